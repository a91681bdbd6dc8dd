package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ordered result cells of one row; list order follows document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resultCellsType", namespace = "http://com.zallador.rules/dt", propOrder = {
    "resultCell"
})
public class ResultCellsType
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;
    @XmlElement(required = true)
    protected List<ResultCellType> resultCell;

    /**
     * Gets the value of the resultCell property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resultCell property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResultCell().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ResultCellType }
     * 
     * 
     */
    public List<ResultCellType> getResultCell() {
        // Created on first access so callers can add without a null check. When no resultCell
        // elements were read, this is an empty list, never null.
        if (resultCell == null) {
            resultCell = new ArrayList<ResultCellType>();
        }
        return this.resultCell;
    }

}
