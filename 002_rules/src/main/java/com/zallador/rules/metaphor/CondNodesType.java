package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * List of condition nodes in the decision tree
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "condNodesType", namespace = "http://com.zallador.rules/dtree", 
	propOrder = {"conditionNode"})
public class CondNodesType implements Serializable  {

	// Shared serialVersionUID; changing it breaks reading of instances serialized earlier.
	private static final long serialVersionUID = -6026937020915831338L;
    // There is no setter. JAXB fills this field directly, and callers change the list in place
    // through the getter.
    protected List<CondNodeType> conditionNode;

    /**
     * Gets the value of the conditionNode property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the conditionNode property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConditionNode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CondNodeType }
     * 
     * 
     */
    public List<CondNodeType> getConditionNode() {
        // Created lazily, so the getter never returns null. An empty list marshals as no
        // conditionNode elements at all.
        if (conditionNode == null) {
            conditionNode = new ArrayList<CondNodeType>();
        }
        return this.conditionNode;
    }

}
