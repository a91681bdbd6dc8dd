/*
 * Binds a defglobal: a required name element, then a value element and a funcall element, in that
 * order.
 */
package com.zallador.rules.jess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A defglobal of a rulebase: its name and either a value or a function call giving the value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "globalType", propOrder = {
    "name",
    "value",
    "funcall"
})
public class GlobalType {

    @XmlElement(required = true)
    protected String name;
    // value and funcall are separate fields, so the binding accepts either, both or neither of
    // them, and a reader has to check each one for null.
    protected Value value;
    protected FuncallType funcall;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public FuncallType getFuncall() {
        return funcall;
    }

    public void setFuncall(FuncallType value) {
        this.funcall = value;
    }

}
