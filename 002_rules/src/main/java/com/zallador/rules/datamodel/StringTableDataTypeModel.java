/*
 * Data type model for a string table: it reports the string-table readable text whatever the
 * isList flag says and uses the same Java class names as the string type, so isString is true.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stringtabledatatype")

public class StringTableDataTypeModel extends DataTypeModel {
	public StringTableDataTypeModel() {
		super(IDataModelConstants.STRING_TABLE_TYPE); // string table data type
	}

	/**
	 * isList is ignored, so a string table reads the same as a list or a scalar.
	 */
	public String getReadableDataType(boolean isList) {
		return DataModelStrings.STRING_TABLE_TXT();
	}
	
	public String getReadableDataType(boolean isList, Locale locale) {
		return DataModelStrings.STRING_TABLE_TXT(locale);
	}

	public String getJavaDataType() {
		return StringDataTypeModel.STRING_CLASS_NAME;
	}
	
	public String getJavaDataTypeSimple() {
		return STRING_CLASS_SIMPLE_NAME;
	}

	public boolean isString() {
		return true;
	}
}
