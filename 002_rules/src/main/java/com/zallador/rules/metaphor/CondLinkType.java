package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A link in a decision tree. Only id is required; condition, label, conditionNode and endResults
 * may each be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "condLinkType", namespace = "http://com.zallador.rules/dtree", propOrder = {"condition", "label",
        "id", "conditionNode", "endResults"})
public class CondLinkType implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    // Optional; null when the link carries no condition.
    protected ConditionExpressionType condition;
    protected String label;
    // Required in the schema and written as a string through Adapter1.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected UUID id;
    // Either of these may be null. Both may be set, since nothing in this class enforces which one
    // a link uses.
    protected CondNodeType conditionNode;
    protected EndResultsType endResults;

    /**
     * Gets the value of the condition property.
     *
     * @return possible object is {@link ConditionExpressionType }
     */
    public ConditionExpressionType getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     *
     * @param value allowed object is {@link ConditionExpressionType }
     */
    public void setCondition(ConditionExpressionType value) {
        this.condition = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is {@link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link UUID }
     */
    public UUID getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link UUID }
     */
    public void setId(UUID value) {
        this.id = value;
    }

    /**
     * Gets the value of the conditionNode property.
     *
     * @return possible object is {@link CondNodeType }
     */
    public CondNodeType getConditionNode() {
        return conditionNode;
    }

    /**
     * Sets the value of the conditionNode property.
     *
     * @param value allowed object is {@link CondNodeType }
     */
    public void setConditionNode(CondNodeType value) {
        this.conditionNode = value;
    }

    /**
     * Gets the value of the endResults property.
     *
     * @return possible object is {@link EndResultsType }
     */
    public EndResultsType getEndResults() {
        // Null when the element was absent.
        return endResults;
    }

    /**
     * Sets the value of the endResults property.
     *
     * @param value allowed object is {@link EndResultsType }
     */
    public void setEndResults(EndResultsType value) {
        this.endResults = value;
    }

}
