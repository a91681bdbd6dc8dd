/*
 * A JAXB-mapped, field-accessed set of allowed values for a data item, with flags for whether null
 * and the empty string are accepted. Values are added one by one or replaced as a whole list, and
 * toString joins them into one comma-separated display string.
 */
package com.zallador.rules.datamodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "allowed-values", propOrder = {"allowedValue"})
public class AllowedValuesModel {
	
	// JAXB writes this field as an XML attribute named after the field.
	@XmlAttribute
	private boolean isNullAllowed;
	
	@XmlAttribute
	private boolean isEmptyStringAllowed;

	private static final String COMMA_TXT                      = ", ";
	
	// The wrapper element "allowedValues" holds one element per entry, named after the field,
	// which is why propOrder lists "allowedValue".
	@XmlElementWrapper(name = "allowedValues")
	private List<AllowedValueModel> allowedValue;
	
	public List<AllowedValueModel> getAllowedValues() {
		return this.allowedValue;
	}
	
	public void setAllowedValues(List<AllowedValueModel> allowedValues) {
		this.allowedValue = allowedValues;
	}
	
	public void addAllowedValue(AllowedValueModel newAllowedValue) {
		// The list is created on first add, so getAllowedValues returns null until a value has
		// been added or a list has been set.
		if (this.allowedValue == null) {
			this.allowedValue = new ArrayList<AllowedValueModel>();
		}
		this.allowedValue.add(newAllowedValue);
	}

	public boolean isNullAllowed() {
		return isNullAllowed;
	}

	public void setNullAllowed(boolean isNullAllowed) {
		this.isNullAllowed = isNullAllowed;
	}

	public boolean isEmptyStringAllowed() {
		return isEmptyStringAllowed;
	}

	public void setEmptyStringAllowed(boolean isEmptyStringAllowed) {
		this.isEmptyStringAllowed = isEmptyStringAllowed;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		if (allowedValue != null && !allowedValue.isEmpty()) {
			// Values ["A", "B", "C"] give "A, B, C", with no separator after the last one. A null
			// or empty list gives "".
			for (int i = 0; i < allowedValue.size(); i++) {
				AllowedValueModel av = allowedValue.get(i);
				sb.append(av.getAllowedValue());
				if (i < allowedValue.size() - 1) {
					sb.append(COMMA_TXT);
				}
			}
		}
		return sb.toString();
	}
	
}
