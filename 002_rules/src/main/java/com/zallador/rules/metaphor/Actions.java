package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actions", propOrder = {"action"})
public class Actions implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    // Stays null until getAction is first called or data is unmarshalled into it.
    protected List<Action> action;

    /**
     * Gets the value of the action property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the action property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     * getAction().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Action }
     *
     *
     */
    public List<Action> getAction() {
        // Created on demand, so getAction never returns null. Callers edit this live list
        // directly.
        if (action == null) {
            action = new ArrayList<Action>();
        }
        return this.action;
    }

}
