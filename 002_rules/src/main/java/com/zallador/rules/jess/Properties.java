package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The declared properties of a template, rule, query or module (for example salience or
 * auto-focus), each a name with a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "property"
})
public class Properties {

    protected List<Properties.Property> property;

    /**
     * Gets the live list of properties, created on first use.
     */
    public List<Properties.Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Properties.Property>();
        }
        return this.property;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "value"
    })
    public static class Property {

        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected Value value;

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

    }

}
