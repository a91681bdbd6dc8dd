package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A result cell of a decision-table row. It uses the table namespace instead of the package
 * default and extends AbstractCellType with one required assignment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resultCellType", namespace = "http://com.zallador.rules/dt", propOrder = {
    "result"
})
public class ResultCellType
    extends AbstractCellType
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;
    // Nothing creates this lazily, so getResult returns null until it is set or read from XML.
    @XmlElement(required = true)
    protected AssignmentExpressionType result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link AssignmentExpressionType }
     *     
     */
    public AssignmentExpressionType getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link AssignmentExpressionType }
     *     
     */
    public void setResult(AssignmentExpressionType value) {
        this.result = value;
    }

}
