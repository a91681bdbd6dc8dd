package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes this an anonymous type of the root element decisionTable in the dt
 * namespace. processingMode is an attribute, so it is not in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "effectiveDate", "rules" })
@XmlRootElement(name="decisionTable", namespace="http://com.zallador.rules/dt")
public class DecisionTable extends Metaphor implements Serializable {

	// Shared serialVersionUID; changing it breaks reading of instances serialized earlier.
	private static final long serialVersionUID = -6026937020915831338L;
	// Optional, so it stays null when the element is missing. It reuses ConditionType, so an
	// operator and a value or range describe the date.
	@XmlElement(namespace = "http://com.zallador.rules/dt")
	protected ConditionType effectiveDate;
	
    @XmlElement(namespace = "http://com.zallador.rules/dt", required = true)
    protected RulesType rules;
    // Required only in the schema. Unlike the tree's missingValueApproach, there is no fallback,
    // so the getter returns null when the attribute is absent.
    @XmlAttribute(name = "processingMode", required = true)
    protected ProcessingModeType processingMode;
	
    /**
     * Gets the value of the effectiveDate property.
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
     * Sets the value of the effectiveDate property.
     * 
     * @param value
     *     allowed object is {@link ConditionType }
     */
    public void setEffectiveDate(ConditionType value) {
        this.effectiveDate = value;
    }    

	/**
     * Gets the value of the rules property.
     * 
     * @return
     *     possible object is
     *     {@link RulesType }
     *     
     */
    public RulesType getRules() {
        return rules;
    }

    /**
     * Sets the value of the rules property.
     * 
     * @param value
     *     allowed object is {@link RulesType }
     */
    public void setRules(RulesType value) {
        this.rules = value;
    }

    /**
     * Gets the value of the processingMode property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessingModeType }
     *     
     */
    public ProcessingModeType getProcessingMode() {
        return processingMode;
    }

    /**
     * Sets the value of the processingMode property.
     * 
     * @param value
     *     allowed object is {@link ProcessingModeType }
     */
    public void setProcessingMode(ProcessingModeType value) {
        this.processingMode = value;
    }    
}
