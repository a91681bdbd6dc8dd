package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "suppressWarningsInCell")
public class SuppressWarningsInCell
    extends SuppressWarnings
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;
    /**
     * Both attributes are optional and live in the metaphor namespace. A null value leaves the
     * attribute out of the XML.
     */
    @XmlAttribute(name = "suppressEmptyCell", namespace = "http://com.zallador.rules/metaphor")
    protected Boolean suppressEmptyCell;
    @XmlAttribute(name = "suppressPrecisionLoss", namespace = "http://com.zallador.rules/metaphor")
    protected Boolean suppressPrecisionLoss;

    /**
     * Gets the value of the suppressEmptyCell property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSuppressEmptyCell() {
        // An absent attribute reads as false, so setting null and setting false give the same
        // getter result.
        if (suppressEmptyCell == null) {
            return false;
        } else {
            return suppressEmptyCell;
        }
    }

    /**
     * Sets the value of the suppressEmptyCell property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSuppressEmptyCell(Boolean value) {
        this.suppressEmptyCell = value;
    }

    /**
     * Gets the value of the suppressPrecisionLoss property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSuppressPrecisionLoss() {
        if (suppressPrecisionLoss == null) {
            return false;
        } else {
            return suppressPrecisionLoss;
        }
    }

    /**
     * Sets the value of the suppressPrecisionLoss property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSuppressPrecisionLoss(Boolean value) {
        this.suppressPrecisionLoss = value;
    }

}
