/*
 * Lists the allowed type attribute values of a Value element, where the XML text equals the
 * constant name exactly.
 */
package com.zallador.rules.jess;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "valueAttributeType")
@XmlEnum
public enum ValueAttributeType {

    SYMBOL,
    STRING,
    INTEGER,
    VARIABLE,
    FACT,
    FLOAT,
    FUNCALL,
    LIST,
    JAVA_OBJECT,
    BINDING,
    MULTIVARIABLE,
    LONG,
    LAMBDA;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException on unknown or differently cased text.
     */
    public static ValueAttributeType fromValue(String v) {
        return valueOf(v);
    }

}
