package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Belongs to the event-rule namespace, not the decision-tree one. The field id comes before the
 * operator type in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "eventExpression", namespace = "http://com.zallador.rules/er", propOrder = {
    "fieldId",
    "operatorType"
})
public class EventExpression implements Serializable
{

    private static final long serialVersionUID = -6026937020915831338L;

    
    // Required. The UUID is written as a string through Adapter1.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected UUID fieldId;
    // Required. Written as the enum constant name; DATA_CHANGED is the only value.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected EventTypeType operatorType;
    
    
    /**
     * Ruft den Wert der fieldId-Eigenschaft ab.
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
     * Legt den Wert der fieldId-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link UUID }
     *     
     */
    public void setFieldId(UUID value) {
        this.fieldId = value;
    }

    /**
     * Ruft den Wert der operatorType-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link EventTypeType }
     *     
     */
    public EventTypeType getOperatorType() {
        return operatorType;
    }

    /**
     * Legt den Wert der operatorType-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link EventTypeType }
     *     
     */
    public void setOperatorType(EventTypeType value) {
        this.operatorType = value;
    }

}
