package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "condLinksType", namespace = "http://com.zallador.rules/dtree", propOrder = {"conditionLink"})
public class CondLinksType implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    // Stays null until getConditionLink is first called or data is unmarshalled into it.
    protected List<CondLinkType> conditionLink;

    /**
     * Gets the value of the conditionLink property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the conditionLink property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     * getConditionLink().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link CondLinkType }
     *
     *
     */
    public List<CondLinkType> getConditionLink() {
        // Created on demand, so the getter never returns null. Changes to the returned list change
        // this object.
        if (conditionLink == null) {
            conditionLink = new ArrayList<CondLinkType>();
        }
        return this.conditionLink;
    }

}
