package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the assignment expressions that form a rule's results.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resultType", propOrder = {
    "result"
})
public class ResultType
    implements Serializable
{

    // Shared value across this package. Changing it breaks deserialization of existing streams.
    private final static long serialVersionUID = -6026937020915831338L;
    @XmlElement(required = true)
    protected List<AssignmentExpressionType> result;

    /**
     * Gets the value of the result property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the result property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getResult().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AssignmentExpressionType }
     * 
     * 
     */
    public List<AssignmentExpressionType> getResult() {
        // Created on first access, so getResult never returns null and an absent element still
        // gives an empty, modifiable list.
        if (result == null) {
            result = new ArrayList<AssignmentExpressionType>();
        }
        return this.result;
    }

}
