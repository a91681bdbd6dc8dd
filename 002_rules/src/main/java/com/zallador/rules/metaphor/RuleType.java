package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One decision-table row. propOrder fixes the output element order: id, conditions, results,
 * effectiveDate, suppressWarnings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ruleType", namespace = "http://com.zallador.rules/dt", propOrder = {
    "id",
    "conditions",
    "results",
    "effectiveDate",
    "suppressWarnings"
})
public class RuleType
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;
    // Written as a string element; Adapter1 converts between that string and the UUID.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected UUID id;
    // None of these fields is created lazily, so each getter returns null until the value is set
    // or read from XML.
    @XmlElement(required = true)
    protected ConditionCellsType conditions;
    @XmlElement(required = true)
    protected ResultCellsType results;
    // This has no required flag, which makes it the only optional element of the row.
    protected ConditionType effectiveDate;
    @XmlElement(required = true)
    protected SuppressWarningsInRow suppressWarnings;

    /**
     * Gets the value of the id property.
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
     * Sets the value of the id property.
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
     * Gets the value of the conditions property.
     * 
     * @return
     *     possible object is
     *     {@link ConditionCellsType }
     *     
     */
    public ConditionCellsType getConditions() {
        return conditions;
    }

    /**
     * Sets the value of the conditions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConditionCellsType }
     *     
     */
    public void setConditions(ConditionCellsType value) {
        this.conditions = value;
    }

    /**
     * Gets the value of the results property.
     * 
     * @return
     *     possible object is
     *     {@link ResultCellsType }
     *     
     */
    public ResultCellsType getResults() {
        return results;
    }

    /**
     * Sets the value of the results property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResultCellsType }
     *     
     */
    public void setResults(ResultCellsType value) {
        this.results = value;
    }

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
     *     allowed object is
     *     {@link ConditionType }
     *     
     */
    public void setEffectiveDate(ConditionType value) {
        this.effectiveDate = value;
    }

    /**
     * Gets the value of the suppressWarnings property.
     * 
     * @return
     *     possible object is
     *     {@link SuppressWarningsInRow }
     *     
     */
    public SuppressWarningsInRow getSuppressWarnings() {
        return suppressWarnings;
    }

    /**
     * Sets the value of the suppressWarnings property.
     * 
     * @param value
     *     allowed object is
     *     {@link SuppressWarningsInRow }
     *     
     */
    public void setSuppressWarnings(SuppressWarningsInRow value) {
        this.suppressWarnings = value;
    }

}
