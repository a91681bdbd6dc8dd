/*
 * Describes the integer data type: it passes INTEGER_TYPE to the DataTypeModel constructor and
 * takes readable names, list or scalar and optionally for a locale, from DataModelStrings. It
 * reports int, Integer and java.lang.Integer as its Java type names, and it decides whether a
 * literal string is a whole number that fits an int.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * IntegerDataTypeModel class
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "integerdatatype")
public class IntegerDataTypeModel extends DataTypeModel {
	protected static final String INT_CLASS_NAME_PRIMITIVE = int.class.getName();
	protected static final String INT_CLASS_NAME = Integer.class.getName();
	protected static final String INT_CLASS_NAME_SIMPLE = Integer.class
			.getSimpleName();

	public IntegerDataTypeModel() {
		super(IDataModelConstants.INTEGER_TYPE);
	}

	@Override
	public String getReadableDataType(boolean isList) {
		if (!isList) {
			return DataModelStrings.INTEGER_TXT();
		} else {
			return DataModelStrings.INTEGER_LIST_TXT();
		}
	}

	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (!isList) {
			return DataModelStrings.INTEGER_TXT(locale);
		} else {
			return DataModelStrings.INTEGER_LIST_TXT(locale);
		}
	}

	@Override
	public String getJavaDataType() {
		return INT_CLASS_NAME_PRIMITIVE;
	}

	@Override
	public String getJavaDataTypeObject() {
		return INT_CLASS_NAME_SIMPLE;
	}

	@Override
	public String getFullJavaDataTypeObject() {
		return INT_CLASS_NAME;
	}

	@Override
	public boolean isPrimitiveType() {
		return true;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public boolean isLiteralValueCompatible(DataTypeModel dataTypeModel,
			String value) {
		// Parses as a double, so 3.0 and 1e3 pass while 3.5 fails, because intValue 3 differs from
		// 3.5. 3000000000 fails because intValue saturates at 2147483647. A null value raises
		// NullPointerException, which is not caught here.
		try {
			Double dVal = Double.valueOf(value);
			if (dVal.intValue() != dVal.doubleValue()) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
