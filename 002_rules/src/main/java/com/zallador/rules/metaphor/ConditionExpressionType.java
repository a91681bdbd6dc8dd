/*
 * Binds a condition that also carries expression properties: the operator, value and range fields
 * come from ConditionType, and the one expressionProperties element is read and written through
 * the AbstractExpression accessors.
 */
package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionExpressionType", propOrder = {
    "expressionProperties" })
public class ConditionExpressionType extends ConditionType implements Serializable, AbstractExpression {
	private static final long serialVersionUID = -6026937020915831338L;
    // Marked required in the schema, but the setter still accepts null.
    @XmlElement(required = true)
    protected ExpressionProperties expressionProperties;
	
	/* (non-Javadoc)
	 * @see com.zallador.rules.metaphor.AbstractExpression#getExpressionProperties()
	 */
	@Override
	public ExpressionProperties getExpressionProperties() {
		// Returns the field as held, with no default when it is unset.
		return expressionProperties;
	}
	
	/**
	 * Sets the value of the expressionProperties property.
	 * 
	 * @param value
	 *            allowed object is {@link ExpressionProperties }
	 */
	@Override
	public void setExpressionProperties(ExpressionProperties value) {
		this.expressionProperties = value;
	}
}
