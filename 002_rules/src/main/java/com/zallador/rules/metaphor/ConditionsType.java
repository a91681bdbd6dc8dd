package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionsType", propOrder = {
    "condition" })
public class ConditionsType implements Serializable {
	// Shared serialVersionUID; changing it breaks reading of instances serialized earlier.
	private static final long serialVersionUID = -6026937020915831338L;
	// required sets a schema minimum of one element, but an empty list is accepted here and
	// marshals as nothing.
	@XmlElement(required = true)
    protected List<ConditionExpressionType> condition;

	/**
     * Gets the value of the condition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the condition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConditionExpressionType }
     * 
     * 
     */
    public List<ConditionExpressionType> getCondition() {
        // Created lazily, so the getter never returns null and edits go straight into this object.
        if (condition == null) {
            condition = new ArrayList<ConditionExpressionType>();
        }
        return this.condition;
    }
}
