/*
 * The boolean data type. It reports the primitive name "boolean", the wrapper simple name
 * "Boolean" and the full name "java.lang.Boolean", picks singular or list display text from
 * DataModelStrings, and accepts only the literals true and false.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "booleandatatype")
public class BooleanDataTypeModel extends DataTypeModel {
	
	protected static final String BOOLEAN_CLASS_NAME_PRIMITIVE = boolean.class.getName();
	protected static final String BOOLEAN_CLASS_NAME = Boolean.class.getName();
	protected static final String BOOLEAN_CLASS_NAME_SIMPLE = Boolean.class.getSimpleName();

	public BooleanDataTypeModel() {
		super(IDataModelConstants.BOOLEAN_TYPE);
	}
	
	@Override
	public String getReadableDataType(boolean isList) {
		// The isList flag picks the list wording; otherwise the singular boolean text is returned.
		if (isList == false) {
			return DataModelStrings.BOOLEAN_TXT();
		}

		return DataModelStrings.BOOLEAN_LIST_TXT();
	}

	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (isList == false) {
			return DataModelStrings.BOOLEAN_TXT(locale);
		}

		return DataModelStrings.BOOLEAN_LIST_TXT(locale);
	}
	
	@Override
	public String getJavaDataType() {
		return BOOLEAN_CLASS_NAME_PRIMITIVE;
	}
	
	@Override
	public String getJavaDataTypeObject() {
		return BOOLEAN_CLASS_NAME_SIMPLE;
	}
	
	@Override
	public String getFullJavaDataTypeObject() {
		return BOOLEAN_CLASS_NAME;
	}

	@Override
	public boolean isPrimitiveType() {
		return true;
	}
	
	@Override
	public boolean isLiteralValueCompatible(DataTypeModel dataTypeModel, String val) {
		// The comparison ignores case, so "TRUE" and "False" pass, while "1", "yes" and null fail.
		// The target model argument is not used.
		return (Boolean.TRUE.toString().equalsIgnoreCase(val) || Boolean.FALSE.toString().equalsIgnoreCase(val));
	}

}
