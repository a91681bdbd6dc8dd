package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A slot of a template or fact: its name, an optional type and its values, each a plain value or
 * a function call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "slotType", propOrder = {
    "name",
    "type",
    "valueOrFuncall"
})
public class SlotType {

    @XmlElement(required = true)
    protected String name;
    protected String type;
    @XmlElements({
        @XmlElement(name = "value", type = Value.class),
        @XmlElement(name = "funcall", type = FuncallType.class)
    })
    protected List<Object> valueOrFuncall;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the live list of values and function calls, created on first use.
     */
    public List<Object> getValueOrFuncall() {
        if (valueOrFuncall == null) {
            valueOrFuncall = new ArrayList<Object>();
        }
        return this.valueOrFuncall;
    }

}
