/*
 * The byte data type. It reports primitive, wrapper and full class names and singular or list
 * display text, and it is numeric. Literal compatibility is delegated to a byte validator from
 * ValidatorFactory.
 */
package com.zallador.rules.datamodel;

import com.wm.validator.Validator;
import com.wm.validator.ValidatorFactory;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bytedatatype")
public class ByteDataTypeModel extends DataTypeModel {
	
	protected static final String BYTE_CLASS_NAME_PRIMITIVE = byte.class.getName();
	protected static final String BYTE_CLASS_NAME = Byte.class.getName();
	protected static final String BYTE_CLASS_NAME_SIMPLE = Byte.class.getSimpleName();
	
	/**
	 * The validator is shared by all instances and created lazily on the first compatibility
	 * check, using the default locale at that moment.
	 */
	private static Validator byteValidator;

	public ByteDataTypeModel() {
		super(IDataModelConstants.BYTE_TYPE);
	}

	@Override
	public String getReadableDataType(boolean isList) {
		if (isList == false) {
			return DataModelStrings.BYTE_TXT();
		}

		return DataModelStrings.BYTE_LIST_TXT();
	}
	
	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (isList == false) {
			return DataModelStrings.BYTE_TXT(locale);
		}

		return DataModelStrings.BYTE_LIST_TXT(locale);		
	}
	
	@Override
	public String getJavaDataType() {
		return BYTE_CLASS_NAME_PRIMITIVE;
	}
	
	@Override
	public String getJavaDataTypeObject() {
		return BYTE_CLASS_NAME_SIMPLE;
	}
	
	@Override
	public String getFullJavaDataTypeObject() {
		return BYTE_CLASS_NAME;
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
		// If creating the validator throws, the check returns false and the field stays null, so
		// the next call tries to create it again.
		if (byteValidator == null) {
			try {
				byteValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BYTE, Locale.getDefault());	
			} catch (Exception e) {
				return false;
			}
		}
		// The verdict comes from the validator's result through didPass(); the target model
		// argument is not used.
		return byteValidator.validate(val).didPass();
	}

}
