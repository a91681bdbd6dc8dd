/*
 * Holds the pick values for a data type as a list of strings, plus a flag for whether other values
 * are allowed. JAXB maps it by field access, with the values nested under a pickListValues wrapper
 * element. The list starts null and is created on the first add.
 */
package com.zallador.rules.datamodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for picklist complex type to store pickvalues against data types
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "picklist", propOrder = { "pickListValue" })
public class PickListModel {

	@XmlAttribute
	private boolean isOtherAllowed;

	private static final String COMMA_TXT = ", ";

	@XmlElementWrapper(name = "pickListValues")
	private List<String> pickListValue;

	public PickListModel() {

	}

	public List<String> getPickListValues() {
		return pickListValue;
	}

	public void setPickListalues( List<String> pickListValues ) {
		pickListValue = pickListValues;
	}

	// Creates the list on first use, so getPickListValues returns null until a value is added or a
	// list is set.
	public void addPickListValue( String newPickListValue ) {
		if ( pickListValue == null ) {
			pickListValue = new ArrayList<String>();
		}

		pickListValue.add( newPickListValue );
	}

	public boolean isOtherAllowed() {
		return isOtherAllowed;
	}

	public void setOtherAllowed( boolean isOtherAllowed ) {
		this.isOtherAllowed = isOtherAllowed;
	}

	// Joins the values in list order with ", " only between items, so [a, b, c] gives "a, b, c"; a
	// null or empty list gives "".
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer( "" );
		if ( pickListValue != null && pickListValue.size() > 0 ) {
			for (int i = 0; i < pickListValue.size(); i++) {
				String pl = pickListValue.get( i );
				sb.append( pl );
				if ( i < pickListValue.size() - 1 ) {
					sb.append( COMMA_TXT );
				}
			}

		}
		return sb.toString();
	}
}
