/*
 * Maps three data model kinds to XML text that differs from the constant names, so DATA_MODEL is
 * written as "data model".
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dataModelType")
@XmlEnum
public enum DataModelType {

    @XmlEnumValue("java")
    JAVA("java"),
    @XmlEnumValue("data model")
    DATA_MODEL("data model"),
    @XmlEnumValue("action")
    ACTION("action");
    
    
    private final String value;

    DataModelType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in order and compares the exact text, so an unmatched string, or null, throws
     * IllegalArgumentException.
     */
    public static DataModelType fromValue(String v) {
        for (DataModelType c: DataModelType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
