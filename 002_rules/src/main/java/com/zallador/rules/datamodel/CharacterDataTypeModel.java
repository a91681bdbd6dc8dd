/*
 * The char data type. It reports "char", "Character" and "java.lang.Character", picks singular or
 * list display text, is marked primitive and numeric, and accepts any literal that is exactly one
 * character long.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "characterdatatype")
public class CharacterDataTypeModel extends DataTypeModel {
	
	/**
	 * char.class.getName() is "char", while the following constants give the wrapper's full and
	 * simple names.
	 */
	protected static final String CHAR_CLASS_NAME_PRIMITIVE = char.class.getName();
	protected static final String CHAR_CLASS_NAME = Character.class.getName();
	protected static final String CHAR_CLASS_NAME_SIMPLE = Character.class.getSimpleName();

	public CharacterDataTypeModel() {
		super(IDataModelConstants.CHARACTER_TYPE);
	}

	@Override
	public String getReadableDataType(boolean isList) {
		// The isList flag selects the list wording from DataModelStrings.
		if (isList == false) {
			return DataModelStrings.CHARACTER_TXT();
		}

		return DataModelStrings.CHARACTER_LIST_TXT();
	}
	
	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (isList == false) {
			return DataModelStrings.CHARACTER_TXT(locale);
		}

		return DataModelStrings.CHARACTER_LIST_TXT(locale);
	}
	
	@Override
	public String getJavaDataType() {
		return CHAR_CLASS_NAME_PRIMITIVE;
	}
	
	@Override
	public String getJavaDataTypeObject() {
		return CHAR_CLASS_NAME_SIMPLE;
	}
	
	@Override
	public String getFullJavaDataTypeObject() {
		return CHAR_CLASS_NAME;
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
	public boolean isLiteralValueCompatible (DataTypeModel dataTypeModel, String val) {
		// The test is the UTF-16 length of the string: "a" passes, "" and "ab" fail, and a
		// supplementary character such as an emoji has length two and fails. A null value throws
		// NullPointerException, and the target model is not used.
		return (val.length() == 1);
	}

	
}
