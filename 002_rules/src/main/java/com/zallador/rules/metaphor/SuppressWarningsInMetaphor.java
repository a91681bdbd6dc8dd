package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "suppressWarningsInMetaphor")
public class SuppressWarningsInMetaphor
    extends SuppressWarnings
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;
    /**
     * Both attributes are optional and live in the metaphor namespace. A null value leaves the
     * attribute out of the XML.
     */
    @XmlAttribute(name = "suppressGaps", namespace = "http://com.zallador.rules/metaphor")
    protected Boolean suppressGaps;
    @XmlAttribute(name = "suppressOverlap", namespace = "http://com.zallador.rules/metaphor")
    protected Boolean suppressOverlap;

    /**
     * Gets the value of the suppressGaps property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSuppressGaps() {
        // An absent attribute reads as false, so setting null and setting false give the same
        // getter result.
        if (suppressGaps == null) {
            return false;
        } else {
            return suppressGaps;
        }
    }

    /**
     * Sets the value of the suppressGaps property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSuppressGaps(Boolean value) {
        this.suppressGaps = value;
    }

    /**
     * Gets the value of the suppressOverlap property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSuppressOverlap() {
        if (suppressOverlap == null) {
            return false;
        } else {
            return suppressOverlap;
        }
    }

    /**
     * Sets the value of the suppressOverlap property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSuppressOverlap(Boolean value) {
        this.suppressOverlap = value;
    }

}
