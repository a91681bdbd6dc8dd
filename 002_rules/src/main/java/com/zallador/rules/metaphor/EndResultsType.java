package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Holds the results of one link and an optional effective date. Elements are written in the order
 * id, endResult, effectiveDate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "endResultsType", namespace = "http://com.zallador.rules/dtree", propOrder = {
	"id",
	"endResult",
	"effectiveDate"
})
public class EndResultsType
	implements Serializable
{

	private static final long serialVersionUID = -6026937020915831338L;
	
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1 .class)
	protected UUID id;
	// There is no setter. Callers add through the live list that getEndResult returns, as
	// createResult does.
	@XmlElement(required = true)
	protected List<EndResultType> endResult;
	// Optional. createResult never sets it.
	protected ConditionType effectiveDate;
	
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
	
	/**
	 * Gets the value of the endResult property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the endResult property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getEndResult().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link EndResultType }
	 * 
	 * 
	 */
	public List<EndResultType> getEndResult() {
		// Created on first access, so the getter never returns null. An object that was never read
		// still holds null here.
		if (endResult == null) {
			endResult = new ArrayList<EndResultType>();
		}
		return this.endResult;
	}

	/**
	 * Ruft den Wert der effectiveDate-Eigenschaft ab.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ConditionType }
	 *     
	 */
	public ConditionType getEffectiveDate() {
		return effectiveDate;
	}

	/**
	 * Legt den Wert der effectiveDate-Eigenschaft fest.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ConditionType }
	 *     
	 */
	public void setEffectiveDate(ConditionType value) {
		this.effectiveDate = value;
	}

}
