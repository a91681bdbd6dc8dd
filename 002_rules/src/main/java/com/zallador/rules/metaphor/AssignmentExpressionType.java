package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * All three elements are required and are written in the order operatorType, value,
 * expressionProperties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assignmentExpressionType", propOrder = {"operatorType", "value", "expressionProperties"})
public class AssignmentExpressionType implements Serializable, AbstractExpression {

    private final static long serialVersionUID = -6026937020915831338L;
    // Written to XML as the enum constant's name.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected AssignmentOperatorType operatorType;
    @XmlElement(required = true)
    protected ExprValueType value;
    // Required here, and reachable through AbstractExpression as well.
    @XmlElement(required = true)
    protected ExpressionProperties expressionProperties;

    /**
     * Gets the value of the operatorType property.
     *
     * @return possible object is {@link AssignmentOperatorType }
     */
    public AssignmentOperatorType getOperatorType() {
        return operatorType;
    }

    /**
     * Sets the value of the operatorType property.
     *
     * @param value allowed object is {@link AssignmentOperatorType }
     */
    public void setOperatorType(AssignmentOperatorType value) {
        this.operatorType = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link ExprValueType }
     */
    public ExprValueType getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link ExprValueType }
     */
    public void setValue(ExprValueType value) {
        this.value = value;
    }

    /**
     * Gets the expressionProperties property.
     *
     * @return possible object is {@link ExpressionProperties }
     */
    public ExpressionProperties getExpressionProperties() {
        return expressionProperties;
    }

    /**
     * Sets the expressionProperties property.
     *
     * @param value allowed object is {@link ExpressionProperties }
     */
    public void setExpressionProperties(ExpressionProperties value) {
        this.expressionProperties = value;
    }

}
