/*
 * Models a double-precision numeric type that maps to the Java primitive double, with Double as
 * its wrapper. The cameFromFloat flag can be set by the constructor, the setter or an optional XML
 * attribute, and it only switches the readable labels to the float texts; the Java type names stay
 * double. Literal checks accept anything that Double.parseDouble accepts.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doubledatatype")
public class DoubleDataTypeModel extends DataTypeModel {
	
	protected static final String DOUBLE_CLASS_NAME_PRIMITIVE = double.class.getName();
	protected static final String DOUBLE_CLASS_NAME = Double.class.getName();
	protected static final String DOUBLE_CLASS_NAME_SIMPLE = Double.class.getSimpleName();
	
	/**
	 * Optional, so XML without the attribute leaves it false, the same as the no-argument
	 * constructor.
	 */
	@XmlAttribute (required = false)
	protected boolean cameFromFloat;

	public DoubleDataTypeModel() {
		this(false);
	}
	
	public DoubleDataTypeModel(boolean cameFromFloat) {
		super(IDataModelConstants.DOUBLE_TYPE);
		this.cameFromFloat = cameFromFloat;
	}
	
	@Override
	public String getReadableDataType(boolean isList) {
		// Picks one of four labels: float or double text, each in single or list form.
		if (cameFromFloat()) {
			if (!isList) {
				return DataModelStrings.FLOAT_TXT();
			} else {
				return DataModelStrings.FLOAT_LIST_TXT();
			}
		} else {
			if (!isList) {
				return DataModelStrings.DOUBLE_TXT();
			} else {
				return DataModelStrings.DOUBLE_LIST_TXT();
			}
		}
	}
	
	
	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (cameFromFloat()) {
			if (!isList) {
				return DataModelStrings.FLOAT_TXT(locale);
			} else {
				return DataModelStrings.FLOAT_LIST_TXT(locale);
			}
		} else {
			if (!isList) {
				return DataModelStrings.DOUBLE_TXT(locale);
			} else {
				return DataModelStrings.DOUBLE_LIST_TXT(locale);
			}
		}
	}
	@Override
	public String getJavaDataType() {
		return DOUBLE_CLASS_NAME_PRIMITIVE;
	}


	@Override
	public String getJavaDataTypeObject() {
		return DOUBLE_CLASS_NAME_SIMPLE;
	}


	@Override
	public String getFullJavaDataTypeObject() {
		return DOUBLE_CLASS_NAME;
	}
	
	@Override
	public boolean isPrimitiveType() {
		return true;
	}
	
	@Override
	public boolean isNumeric() {
		return true;
	}

	/**
	 * Has this double just literally come from a float?
	 * @return
	 */
	public boolean cameFromFloat() {
		return cameFromFloat;
	}

	public void setCameFromFloat(boolean cameFromFloat) {
		this.cameFromFloat = cameFromFloat;
	}
	
	@Override
	public boolean isLiteralValueCompatible(DataTypeModel dataTypeModel, String value) {
		// The parsed value is discarded and only whether parsing succeeds matters, so "1e3", "NaN"
		// and "Infinity" are compatible while "abc" is not. The dataTypeModel argument is not
		// consulted.
		try {
			@SuppressWarnings("unused")
			double dVal = Double.parseDouble(value);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
		
	}
	
}
