package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One expression value. The type attribute says which single value field DecisionTreeHelper
 * filled; the other fields stay null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exprValueType", propOrder = {
	"literal",
	"parameter",
	"constant",
	"actionCall",
	"functionCallInline"
})
public class ExprValueType implements Serializable
{

	private static final long serialVersionUID = -6026937020915831338L;
	
	protected String literal;
	// The UUID is written as a string through Adapter1.
	@XmlElement(type = String.class)
	@XmlJavaTypeAdapter(Adapter1 .class)
	protected UUID parameter;
	protected String constant;
	protected ActionCall actionCall;
	protected String functionCallInline;
	// Required XML attribute. The helpers always set it, even when no value field is filled.
	@XmlAttribute(name = "type", required = true)
	protected ValueType type;

	public String getLiteral() {
		return literal;
	}

	public void setLiteral(String value) {
		this.literal = value;
	}

	public UUID getParameter() {
		return parameter;
	}

	public void setParameter(UUID value) {
		this.parameter = value;
	}

	public String getConstant() {
		return constant;
	}

	public void setConstant(String value) {
		this.constant = value;
	}

	/**
	 * Ruft den Wert der actionCall-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ActionCall }
	 *     
	 */
	public ActionCall getActionCall() {
		return actionCall;
	}

	/**
	 * Legt den Wert der actionCall-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ActionCall }
	 *     
	 */
	public void setActionCall(ActionCall value) {
		this.actionCall = value;
	}

	/**
	 * Ruft den Wert der functionCallInline-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFunctionCallInline() {
		return functionCallInline;
	}

	/**
	 * Legt den Wert der functionCallInline-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFunctionCallInline(String value) {
		this.functionCallInline = value;
	}

	/**
	 * Ruft den Wert der type-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ValueType }
	 *     
	 */
	public ValueType getType() {
		return type;
	}

	/**
	 * Legt den Wert der type-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ValueType }
	 *     
	 */
	public void setType(ValueType value) {
		this.type = value;
	}
	
}
