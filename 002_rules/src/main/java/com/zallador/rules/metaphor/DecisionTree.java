package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous type of the root element decisionTree in the dtree namespace. Only effectiveDate
 * and conditionNodes are elements; the other two fields are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "effectiveDate", "conditionNodes" })
@XmlRootElement(name = "decisionTree", namespace = "http://com.zallador.rules/dtree")
public class DecisionTree extends Metaphor implements Serializable {

	// Shared serialVersionUID; changing it breaks reading of instances serialized earlier.
	private static final long serialVersionUID = -6026937020915831338L;
	@XmlElement(namespace = "http://com.zallador.rules/dtree")
	protected ConditionType effectiveDate;
	
    // Required only in the schema. If the element is missing this is null, unlike the lazily
    // created list inside CondNodesType.
    @XmlElement(name = "conditionNodes", namespace = "http://com.zallador.rules/dtree", required = true)
    protected CondNodesType conditionNodes;
    
    // No default is applied, so the getter returns null when the attribute is absent.
    @XmlAttribute(name = "processingMode", required = true)
    protected ProcessingModeType processingMode;
    // An optional attribute. A null field means it is absent from the XML and the getter falls
    // back to a default.
    @XmlAttribute(name = "missingValueApproach")
    protected MissingValueApproach missingValueApproach;
    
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
     * Gets the value of the conditionNodes property.
     * 
     * @return
     *     possible object is
     *     {@link CondNodesType }
     *     
     */
    public CondNodesType getConditionNodes() {
        return conditionNodes;
    }

    /**
     * Sets the value of the conditionNodes property.
     * 
     * @param value
     *     allowed object is {@link CondNodesType }
     */
    public void setConditionNodes(CondNodesType value) {
        this.conditionNodes = value;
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

    /**
	 * Get the value of the missingValueApproach property. The default value is 'NULL_RESOLVES_TO_FALSE'.
	 * @return	the missingValueApproach
	 */
	public MissingValueApproach getMissingValueApproach() {
		// The default is applied on read only and the field stays null, so marshalling leaves the
		// attribute out unless it was set explicitly.
		if (missingValueApproach == null)
			return MissingValueApproach.NULL_RESOLVES_TO_FALSE;
		return missingValueApproach;
	}

	/**
	 * Set the value of missingValueApproach
	 * @param missingValueApproach	the missingValueApproach
	 */
	public void setMissingValueApproach(MissingValueApproach missingValueApproach) {
		// Passing null restores the NULL_RESOLVES_TO_FALSE default on later reads.
		this.missingValueApproach = missingValueApproach;
	}
	
	
}
