package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stringdatatype")
public class StringDataTypeModel extends DataTypeModel {
	
	/**
	 * Shared with StringTableDataTypeModel, so both report java.lang.String.
	 */
	static final protected String STRING_CLASS_NAME = String.class.getName();

	public StringDataTypeModel() {
		// Type code 0. SlotModel.getDimForSlot treats only code 1 specially.
		super(IDataModelConstants.STRING_TYPE); // string data type
	}

	public String getReadableDataType(boolean isList) {
		return (!isList ? DataModelStrings.STRING_TXT() : DataModelStrings.STRING_LIST_TXT());
	}
	
	public String getReadableDataType(boolean isList, Locale locale) {
		return (!isList ? DataModelStrings.STRING_TXT(locale) : DataModelStrings.STRING_LIST_TXT(locale));
	}

	public String getJavaDataType() {
		return STRING_CLASS_NAME;
	}
	
	public String getJavaDataTypeSimple() {
		return STRING_CLASS_SIMPLE_NAME;
	}

	public String getFullJavaDataTypeObject() {
		//since String is not a primitive data type, the full class name is the same as classname
		return getJavaDataType();
	}

	/**
	 * An import is needed only for multi-slot (list) slots. The first argument is ignored.
	 */
	public boolean isImportRequired(String unused, boolean isMultiSlot) {
		return isMultiSlot; //for list type slots
	}

	/*
	 * Any literal value is compatible with a string.
	 * (non-Javadoc)
	 * @see com.zallador.rules.datamodel.DataTypeModel#isLiteralValueCompatible(com.zallador.rules.datamodel.DataTypeModel, java.lang.String)
	 */
	@Override
	public boolean isLiteralValueCompatible(DataTypeModel allowedValuesType,
			String literalValue) {
		// Returns true whatever the allowed values type.
		return true;
	}

	public boolean isString() {
		return true;
	}
	
}
