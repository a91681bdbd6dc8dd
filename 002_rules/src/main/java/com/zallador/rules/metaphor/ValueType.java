/*
 * Maps the valueType schema enumeration of six value kinds to constants holding their XML text,
 * and converts both ways through value() and fromValue.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "valueType")
@XmlEnum
public enum ValueType {

    @XmlEnumValue("literal")
    LITERAL("literal"),
    @XmlEnumValue("parameter")
    PARAMETER("parameter"),
    @XmlEnumValue("action")
    ACTION("action"),
    @XmlEnumValue("constant")
    CONSTANT("constant"),
    @XmlEnumValue("functionInline")
    FUNCTION_INLINE("functionInline"),
    @XmlEnumValue("undef")
    UNDEF("undef");
    private final String value;

    ValueType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches each constant's text exactly and case-sensitively. For example, "functionInline"
     * gives FUNCTION_INLINE, while unknown text or null throws IllegalArgumentException.
     */
    public static ValueType fromValue(String v) {
        for (ValueType c: ValueType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
