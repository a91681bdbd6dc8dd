/*
 * Enum with the single event type DATA_CHANGED, serialized as its constant name. fromValue throws
 * IllegalArgumentException for unknown names.
 */
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eventTypeType", namespace = "http://com.zallador.rules/er")
@XmlEnum
public enum EventTypeType {

    DATA_CHANGED;

    public String value() {
        return name();
    }

    public static EventTypeType fromValue(String v) {
        return valueOf(v);
    }

}
