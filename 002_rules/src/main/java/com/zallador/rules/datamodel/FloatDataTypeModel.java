/*
 * Models a single-precision numeric type that maps to the Java primitive float, with Float as its
 * wrapper, and uses the float labels for single and list values.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "floatdatatype")
public class FloatDataTypeModel extends DataTypeModel {
	
	protected static final String FLOAT_CLASS_NAME_PRIMITIVE = float.class.getName();
	protected static final String FLOAT_CLASS_NAME = Float.class.getName();
	protected static final String FLOAT_CLASS_NAME_SIMPLE = Float.class.getSimpleName();

	public FloatDataTypeModel() {
		super(IDataModelConstants.FLOAT_TYPE);
	}
	
	@Override
	public String getReadableDataType(boolean isList) {
		if (!isList) {
			return DataModelStrings.FLOAT_TXT();
		} else {
			return DataModelStrings.FLOAT_LIST_TXT();
		}
	}
	
	
	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (!isList) {
			return DataModelStrings.FLOAT_TXT(locale);
		} else {
			return DataModelStrings.FLOAT_LIST_TXT(locale);
		}
	}
	@Override
	public String getJavaDataType() {
		return FLOAT_CLASS_NAME_PRIMITIVE;
	}


	@Override
	public String getJavaDataTypeObject() {
		return FLOAT_CLASS_NAME_SIMPLE;
	}


	@Override
	public String getFullJavaDataTypeObject() {
		return FLOAT_CLASS_NAME;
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
	public boolean isLiteralValueCompatible(DataTypeModel dataTypeModel, String value) {
		try {
			// The text is parsed as a double and then narrowed. "1e39" is finite as a double but
			// becomes infinite as a float, so it is rejected, while "Infinity" is accepted because
			// it was already infinite. Values too small for float, such as "1e-50", narrow to zero
			// and are accepted.
			Double dVal = Double.valueOf(value);
			// value must lie within the float range
			if (Float.isInfinite(dVal.floatValue()) && !dVal.isInfinite()) {
				return false;
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

}
