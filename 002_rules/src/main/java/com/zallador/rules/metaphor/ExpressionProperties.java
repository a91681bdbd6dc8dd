package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Properties shared by condition and assignment expressions. Elements are written in the order
 * fieldId, suppressWarnings, principalTypes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "expressionProperties", propOrder = {
	"fieldId",
	"suppressWarnings",
	"principalTypes"
})
public class ExpressionProperties 
	implements Serializable
{

	private static final long serialVersionUID = -6026937020915831338L;

	// Required. The UUID is written as a string through Adapter1.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1 .class)
	protected UUID fieldId;
	// Required. DecisionTreeHelper always gives each expression a new SuppressWarningsInCell.
	@XmlElement(required = true)
	protected SuppressWarningsInCell suppressWarnings;
	// Optional. DecisionTreeHelper never sets it.
	protected String principalTypes;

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
	 * Ruft den Wert der suppressWarnings-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link SuppressWarningsInCell }
	 *     
	 */
	public SuppressWarningsInCell getSuppressWarnings() {
		return suppressWarnings;
	}

	/**
	 * Legt den Wert der suppressWarnings-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link SuppressWarningsInCell }
	 *     
	 */
	public void setSuppressWarnings(SuppressWarningsInCell value) {
		this.suppressWarnings = value;
	}

	/**
	 * Ruft den Wert der principalTypes-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPrincipalTypes() {
		return principalTypes;
	}

	/**
	 * Legt den Wert der principalTypes-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPrincipalTypes(String value) {
		this.principalTypes = value;
	}

}
