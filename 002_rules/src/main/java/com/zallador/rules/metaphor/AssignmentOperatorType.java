/*
 * JAXB-mapped enum of assignment operators whose XML value is exactly the constant name; fromValue
 * throws IllegalArgumentException for unknown text.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "assignmentOperatorType")
@XmlEnum
public enum AssignmentOperatorType {

    UNDEF, AS, ASPLUS, ASMINUS, ASMULT, ASDIV;

    public String value() {
        return name();
    }

    public static AssignmentOperatorType fromValue(String v) {
        return valueOf(v);
    }
}
