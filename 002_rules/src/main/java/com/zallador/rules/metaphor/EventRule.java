package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element eventRule in the event-rule namespace. The empty type name makes the XML type
 * anonymous. Elements are written in the order event, results, effectiveDate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "event",
    "results",
    "effectiveDate"
})
@XmlRootElement(name = "eventRule", namespace = "http://com.zallador.rules/er")

public class EventRule 
	extends Metaphor 
	implements Serializable
{

    private static final long serialVersionUID = -6026937020915831338L;
    
    // Required, like results.
    @XmlElement(namespace = "http://com.zallador.rules/er", required = true)
    protected EventExpression event;
    @XmlElement(namespace = "http://com.zallador.rules/er", required = true)
    protected ResultsType results;
    // The only optional element; it may be null.
    @XmlElement(namespace = "http://com.zallador.rules/er")
    protected ConditionType effectiveDate;

    
    /**
     * Ruft den Wert der event-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link EventExpression }
     *     
     */
    public EventExpression getEvent() {
        return event;
    }

    /**
     * Legt den Wert der event-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link EventExpression }
     *     
     */
    public void setEvent(EventExpression value) {
        this.event = value;
    }

    /**
     * Ruft den Wert der results-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ResultsType }
     *     
     */
    public ResultsType getResults() {
        return results;
    }

    /**
     * Legt den Wert der results-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ResultsType }
     *     
     */
    public void setResults(ResultsType value) {
        this.results = value;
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
