package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One result on a decision-tree link: an assignment, an optional label and an id. propOrder fixes
 * the XML element order as result, label, id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "endResultType", namespace = "http://com.zallador.rules/dtree", propOrder = {
	"result",
	"label",
	"id"
})
public class EndResultType
	implements Serializable
{

	private static final long serialVersionUID = -6026937020915831338L;
	// Required in the schema; createResult sets it from its argument, which may be null.
	@XmlElement(required = true)
	protected AssignmentExpressionType result;
	// Optional; it is left out of the XML when null.
	protected String label;
	
	// The UUID is written as a string through Adapter1.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1 .class)
	protected UUID id;

	/**
	 * Ruft den Wert der result-Eigenschaft ab.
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
	 * Legt den Wert der result-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link AssignmentExpressionType }
	 *     
	 */
	public void setResult(AssignmentExpressionType value) {
		this.result = value;
	}

	/**
	 * Ruft den Wert der label-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Legt den Wert der label-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * Ruft den Wert der id-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link UUID }
	 *     
	 */
	public UUID getId() {
		return id;
	}

	/**
	 * Legt den Wert der id-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link UUID }
	 *     
	 */
	public void setId(UUID value) {
		this.id = value;
	}

}
