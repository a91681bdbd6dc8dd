package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fieldTypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="fieldTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="condition"/>
 *     &lt;enumeration value="result"/>
 *     &lt;enumeration value="reference"/>
 *     &lt;enumeration value="action"/>
 *     &lt;enumeration value="effectiveDate"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "fieldTypeType")
@XmlEnum
public enum FieldTypeType {

    @XmlEnumValue("condition")
    CONDITION("condition"),
    @XmlEnumValue("result")
    RESULT("result"),
    @XmlEnumValue("reference")
    REFERENCE("reference"),
    @XmlEnumValue("action")
    ACTION("action"),
    @XmlEnumValue("effectiveDate")
    EFFECTIVE_DATE("effectiveDate");
    
    private final String value;

    FieldTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive on the XML text. Unknown text and null both end in
     * IllegalArgumentException.
     */
    public static FieldTypeType fromValue(String v) {
        for (FieldTypeType c: FieldTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
