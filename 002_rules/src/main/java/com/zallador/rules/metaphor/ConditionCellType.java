package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields inherited from AbstractCellType are written before condition, because JAXB emits base
 * type content first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionCellType", namespace = "http://com.zallador.rules/dt", propOrder = {
    "condition" })
public class ConditionCellType extends AbstractCellType implements Serializable {
	private static final long serialVersionUID = -6026937020915831338L;

	// Only the schema enforces this. An absent element unmarshals to null, and marshalling a null
	// writes nothing.
	@XmlElement(required = true)
    protected ConditionExpressionType condition;
	
	/**
	 * Gets the value of the condition property.
	 * 
	 * @return possible object is
	 *         {@link ConditionExpressionType }
	 * 
	 */
	public ConditionExpressionType getCondition() {
		return condition;
	}
	
	/**
	 * Sets the value of the condition property.
	 * 
	 * @param value
	 *            allowed object is {@link ConditionExpressionType }
	 */
	public void setCondition(ConditionExpressionType value) {
		this.condition = value;
	}
}
