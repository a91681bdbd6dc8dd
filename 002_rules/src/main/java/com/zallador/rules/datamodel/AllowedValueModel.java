/*
 * Holds one allowed value of a slot, which JAXB binds to an attribute of the same name.
 */
package com.zallador.rules.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One allowed value of a slot, like
 *   <pre>&lt;allowedValue allowedValue=&quot;RED&quot;/&gt;</pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "allowed-value")
public class AllowedValueModel {

	/**
	 * With field access JAXB reads and writes this field directly, not through the accessors.
	 */
	@XmlAttribute
	private String allowedValue;

	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public AllowedValueModel() {
	}

	public AllowedValueModel(String allowedValue) {
		this.allowedValue = allowedValue;
	}

	public String getAllowedValue() {
		return allowedValue;
	}

	public void setAllowedValue(String allowedValue) {
		this.allowedValue = allowedValue;
	}
}
