/*
 * Maps each direction to its XML text, input, output or both, and back.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Direction of a metaphor parameter: read by the rules, written by them, or both.
 */
@XmlType(name = "parameterType")
@XmlEnum
public enum ParameterType {

    @XmlEnumValue("input")
    INPUT("input"),
    @XmlEnumValue("output")
    OUTPUT("output"),
    @XmlEnumValue("both")
    BOTH("both");

    private final String value;

    ParameterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the constant whose text equals v exactly, with case counting: "both" gives BOTH,
     * while "Both", null or any other text throws IllegalArgumentException.
     */
    public static ParameterType fromValue(String v) {
        for (ParameterType c: ParameterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
