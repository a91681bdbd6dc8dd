package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionCellsType", namespace = "http://com.zallador.rules/dt", propOrder = {
    "conditionCell" })
public class ConditionCellsType implements Serializable {

	// Shared serialVersionUID; changing it breaks reading of instances serialized earlier.
	private static final long serialVersionUID = -6026937020915831338L;
	// On a list, required sets a schema minimum of one, but nothing here stops the list being
	// empty. An empty list marshals as no conditionCell elements.
	@XmlElement(required = true)
    protected List<ConditionCellType> conditionCell;

	/**
     * Gets the value of the conditionCell property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the conditionCell property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConditionCell().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConditionCellType }
     * 
     * 
     */
    public List<ConditionCellType> getConditionCell() {
        // Created lazily on first access, so callers always get a live, non-null list.
        if (conditionCell == null) {
            conditionCell = new ArrayList<ConditionCellType>();
        }
        return this.conditionCell;
    }
}
