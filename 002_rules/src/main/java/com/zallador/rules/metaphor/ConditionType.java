package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso lets JAXB know the subclass, so a ConditionExpressionType held in a ConditionType
 * field keeps its own type and elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionType", propOrder = {
    "operatorType", "value", "rangeValue" })
@XmlSeeAlso({ ConditionExpressionType.class })
public class ConditionType implements Serializable {
	private static final long serialVersionUID = -6026937020915831338L;
	// The enum is written as its constant name, typed as a schema string.
	@XmlSchemaType(name = "string")
	@XmlElement(required = true)
	protected ConditionOperatorType operatorType;

	// value and rangeValue are both optional. Nothing here ties which of them is filled to
	// operatorType.
	protected ExprValueType value;
    protected RangeType rangeValue;
	
	public ConditionOperatorType getOperatorType() {
		return operatorType;
	}
	
	/**
	 * Sets the value of the operatorType property.
	 * 
	 * @param value
	 *            allowed object is {@link ConditionOperatorType }
	 */
	public void setOperatorType(ConditionOperatorType value) {
		this.operatorType = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is
	 *         {@link ExprValueType }
	 * 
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
	 * Gets the value of the rangeValue property.
	 * 
	 * @return possible object is {@link RangeType }
	 */
	public RangeType getRangeValue() {
		return rangeValue;
	}

	/**
	 * Sets the value of the rangeValue property.
	 * 
	 * @param value
	 *            allowed object is {@link RangeType }
	 */
	public void setRangeValue(RangeType value) {
		this.rangeValue = value;
	}

}
