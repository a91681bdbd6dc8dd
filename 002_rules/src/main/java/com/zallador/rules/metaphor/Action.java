package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A metaphor's reference to a project action: its id (matched by ActionCall.actionId), the
 * columns that call it, the action asset path, its name and its call text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "action", propOrder = {"actionId", "actionColumn"})
public class Action implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    @XmlElement(required = true)
    protected BigInteger actionId;
    protected List<ActionColumn> actionColumn;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "call")
    protected String call;

    public BigInteger getActionId() {
        return actionId;
    }

    public void setActionId(BigInteger value) {
        this.actionId = value;
    }

    /**
     * Gets the live list of action columns, created on first use.
     */
    public List<ActionColumn> getActionColumn() {
        if (actionColumn == null) {
            actionColumn = new ArrayList<ActionColumn>();
        }
        return this.actionColumn;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String value) {
        this.call = value;
    }

}
