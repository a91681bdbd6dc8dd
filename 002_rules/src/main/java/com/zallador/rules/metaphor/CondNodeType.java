package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *  A single condition node within the decision tree
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "condNodeType", namespace = "http://com.zallador.rules/dtree", 
    propOrder = {"fieldId", "conditions",
    "label", "id", "defaultValue"})
public class CondNodeType implements Serializable {
	// The same serialVersionUID is used by every class here. Changing it makes instances
	// serialized earlier fail to deserialize.
	private static final long serialVersionUID = -6026937020915831338L;
    // Written to XML as a string through Adapter1. Every field must also appear in propOrder, or
    // JAXB rejects the class when it builds its context.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected UUID fieldId;
    // required only shapes the generated schema. Without schema validation, a missing element
    // leaves this field null after unmarshalling.
    @XmlElement(required = true)
    protected CondLinksType conditions;
    // label and defaultValue are optional and stay null when their elements are absent.
    protected String label;
    // Uses the same string adapter as fieldId, so both ids share one textual form.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected UUID id;
    protected String defaultValue;

    /**
     * Gets the value of the fieldId property.
     * 
     * @return
     *     possible object is
     *     {@link UUID }
     *     
     */
    public UUID getFieldId() {
        return fieldId;
    }

    /**
     * Sets the value of the fieldId property.
     * 
     * @param value allowed object is
     *     {@link UUID }
     */
    public void setFieldId(UUID value) {
        this.fieldId = value;
    }

    /**
     * Gets the value of the conditions property.
     * 
     * @return
     *     possible object is
     *     {@link CondLinksType }
     *     
     */
    public CondLinksType getConditions() {
        return conditions;
    }

    /**
     * Sets the value of the conditions property.
     * 
     * @param value
     *     allowed object is {@link CondLinksType }
     */
    public void setConditions(CondLinksType value) {
        this.conditions = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value allowed object is
     *     {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link UUID }
     *     
     */
    public UUID getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value allowed object is
     *     {@link UUID }
     */
    public void setId(UUID value) {
        this.id = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value allowed object is
     *     {@link String }
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }
}
