package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a lower and an upper limit, written in that order as child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rangeType", propOrder = {
    "lowerLimit",
    "upperLimit"
})
public class RangeType
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;
    // The required flag shapes the schema and the XML form only; the setters still accept null.
    @XmlElement(required = true)
    protected ExprValueType lowerLimit;
    @XmlElement(required = true)
    protected ExprValueType upperLimit;

    /**
     * Gets the value of the lowerLimit property.
     * 
     * @return
     *     possible object is
     *     {@link ExprValueType }
     *     
     */
    public ExprValueType getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Sets the value of the lowerLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExprValueType }
     *     
     */
    public void setLowerLimit(ExprValueType value) {
        this.lowerLimit = value;
    }

    /**
     * Gets the value of the upperLimit property.
     * 
     * @return
     *     possible object is
     *     {@link ExprValueType }
     *     
     */
    public ExprValueType getUpperLimit() {
        return upperLimit;
    }

    /**
     * Sets the value of the upperLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExprValueType }
     *     
     */
    public void setUpperLimit(ExprValueType value) {
        this.upperLimit = value;
    }

}
