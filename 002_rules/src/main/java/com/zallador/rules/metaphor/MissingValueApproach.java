package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for missingValueApproach.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="missingValueApproach">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="nullValue"/>
 *     &lt;enumeration value="defaultValue"/>
 *     &lt;enumeration value="nullResolvesToFalse"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "missingValueApproach", namespace = "http://com.zallador.rules/dtree")
@XmlEnum
public enum MissingValueApproach {

	/**
	 * Bound in the dtree namespace, unlike the other types in this package. XML stores the
	 * camel-case strings, not the constant names.
	 */
	@XmlEnumValue("nullValue")
	NULL_VALUE("nullValue"), @XmlEnumValue("defaultValue")
	DEFAULT_VALUE("defaultValue"), @XmlEnumValue("nullResolvesToFalse")
	NULL_RESOLVES_TO_FALSE("nullResolvesToFalse");
	private final String value;

	MissingValueApproach(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive. Unknown text and null both throw
	 * IllegalArgumentException.
	 */
	public static MissingValueApproach fromValue(String v) {
		for (MissingValueApproach c : MissingValueApproach.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
