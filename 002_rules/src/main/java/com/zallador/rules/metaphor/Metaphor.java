package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for metaphor complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="metaphor">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="actions" type="{http://com.zallador.rules/metaphor}actions" minOccurs="0"/>
 *         &lt;element name="parameters" type="{http://com.zallador.rules/metaphor}parameters"/>
 *         &lt;element name="fields" type="{http://com.zallador.rules/metaphor}fieldsType" minOccurs="0"/>
 *         &lt;element name="suppressWarnings" type="{http://com.zallador.rules/metaphor}suppressWarningsInMetaphor"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metaphor", propOrder = {
    "comment",
    "actions",
    "parameters",
    "fields",
    "suppressWarnings"
})
@XmlSeeAlso({
    // Listing the subclasses lets a JAXB context built for Metaphor also bind them.
    // MetaphorXMLHelper casts its loaded results to these three types.
    EventRule.class,
    DecisionTree.class,
    DecisionTable.class
})
public class Metaphor implements Serializable {
	// Base type of EventRule, DecisionTree and DecisionTable. It shares its serialVersionUID with
	// the other serializable types here, and changing the value breaks old serialized streams.
	private static final long serialVersionUID = -6026937020915831338L;

	@XmlElement(required = true)
    protected String comment;
    // Optional element, so this is null when the XML has no actions.
    protected Actions actions;
    @XmlElement(required = true)
    protected Parameters parameters;
    // Optional and, unlike FieldsType.getField, never created lazily. MetaphorFieldTypeCache
    // checks getFields for null before iterating.
    protected FieldsType fields;
    @XmlElement(required = true)
    protected SuppressWarningsInMetaphor suppressWarnings;
    // Required only by the schema. Nothing here checks that a version has been set.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    /**
     * Gets the value of the comment property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the actions property.
     * 
     * @return possible object is
     * {@link Actions }
     *
     */
    public Actions getActions() {
        // May return null, because actions is optional.
        return actions;
    }

    /**
     * Sets the value of the actions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Actions }
     *
     */
    public void setActions(Actions value) {
        this.actions = value;
    }

    /**
     * Gets the value of the parameters property.
     * 
     * @return possible object is
     * {@link Parameters }
     *
     */
    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link Parameters }
     *
     */
    public void setParameters(Parameters value) {
        this.parameters = value;
    }

    /**
     * Gets the value of the fields property.
     * 
     * @return possible object is
     * {@link FieldsType }
     *
     */
    public FieldsType getFields() {
        // Returns null when the XML has no fields element. Check for null before calling getField
        // on the result.
        return fields;
    }

    /**
     * Sets the value of the fields property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldsType }
     *
     */
    public void setFields(FieldsType value) {
        this.fields = value;
    }

    /**
     * Gets the value of the suppressWarnings property.
     * 
     * @return possible object is
     * {@link SuppressWarningsInMetaphor }
     *
     */
    public SuppressWarningsInMetaphor getSuppressWarnings() {
        return suppressWarnings;
    }

    /**
     * Sets the value of the suppressWarnings property.
     * 
     * @param value
     *     allowed object is
     *     {@link SuppressWarningsInMetaphor }
     *
     */
    public void setSuppressWarnings(SuppressWarningsInMetaphor value) {
        this.suppressWarnings = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
