/*
 * Maps the principalType schema enumeration, and each constant's XML text is simply its own name.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "principalType")
@XmlEnum
public enum PrincipalType {

    USER,
    GROUP,
    ROLE;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException.
     */
    public static PrincipalType fromValue(String v) {
        return valueOf(v);
    }

}
