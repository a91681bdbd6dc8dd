package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Right-hand side as one ordered list, so the mixed order of funcalls and values is kept on read
 * and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rhsType", propOrder = {
    "funcallOrValue"
})
public class RhsType {

    // Each entry's element name comes from its runtime class. Only FuncallType and Value map to an
    // element.
    @XmlElements({
        @XmlElement(name = "funcall", type = FuncallType.class),
        @XmlElement(name = "value", type = Value.class)
    })
    protected List<Object> funcallOrValue;

    /**
     * Gets the value of the funcallOrValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the funcallOrValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFuncallOrValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FuncallType }
     * {@link Value }
     * 
     * 
     */
    public List<Object> getFuncallOrValue() {
        // Created on first access. An empty list writes an rhs with no children.
        if (funcallOrValue == null) {
            funcallOrValue = new ArrayList<Object>();
        }
        return this.funcallOrValue;
    }

}
