/*
 * The byte-array data type. It reports the source form "byte[]" as both its Java and simple type
 * names, uses one display text for single and list use, needs no imports, and accepts a literal
 * only when the target model is itself a byte array.
 */
package com.zallador.rules.datamodel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bytearraydatatype")
public class ByteArrayDataTypeModel extends DataTypeModel {

	/**
	 * byte[].class.getName() yields the JVM descriptor "[B", whereas the next constant builds the
	 * source-style "byte[]".
	 */
	protected static final String BYTE_ARRAY_CLASS_NAME = byte[].class.getName();
	protected static final String BYTE_ARRAY_CLASS_NAME_PRIMITIVE = byte.class.getName() + "[]";

	public ByteArrayDataTypeModel() {
		super(IDataModelConstants.BYTE_ARRAY_TYPE);
	}

	@Override
	public String getReadableDataType(boolean isList) {
		// isList is ignored, so list and single use show the same text.
		return DataModelStrings.BYTE_ARRAY_TXT();
	}
	
	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		return DataModelStrings.BYTE_ARRAY_TXT(locale);
	}

	@Override
	public String getJavaDataType() {
		return BYTE_ARRAY_CLASS_NAME_PRIMITIVE;
	}

	@Override
	public String getJavaDataTypeSimple() {
		return BYTE_ARRAY_CLASS_NAME_PRIMITIVE;
	}

	@Override
	public String getFullJavaDataTypeObject() {
		return BYTE_ARRAY_CLASS_NAME;
	}

	@Override
	public boolean isPrimitiveType() {
		return false;
	}
	
	@Override
	public List<String> getJavaImports() {
		// No imports are required, because byte arrays need none in generated Java.
		return Collections.emptyList();
	}
	
	@Override
	public boolean isLiteralValueCompatible (DataTypeModel dataTypeModel, String val) {
		// Compatibility depends only on the target model's type code matching the inherited
		// BYTE_ARRAY_TYPE; the literal text is not inspected.
		return (dataTypeModel.getDataType() == BYTE_ARRAY_TYPE);
	}	
	
	@Override
	public boolean isNumeric() {
		return false;
	}


}
