/*
 * Lists the comparison operators a condition can use, and the XML text is exactly the constant
 * name.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "conditionOperatorType")
@XmlEnum
public enum ConditionOperatorType {
    //TODO: reference this model from the AbstractVal class
    UNDEF, EQ, LT, NEQ, LTEQ, GT, GTEQ, LT_LT, LT_LTEQ, LTEQ_LT, LTEQ_LTEQ, OTHERWISE;

    public String value() {
        return name();
    }

    /**
     * Unknown names throw IllegalArgumentException, and null throws NullPointerException.
     */
    public static ConditionOperatorType fromValue(String v) {
        return valueOf(v);
    }

}
