package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voiddatatype")
public class VoidDataTypeModel extends DataTypeModel {

	public VoidDataTypeModel() {
		// Type code -999 marks the void data type.
		super(IDataModelConstants.VOID_TYPE); // void data type
	}
	
	public String getReadableDataType() {
		return(getReadableDataType(false)); // for void data type, the notion of multi-slot is not applicable
	}

	/**
	 * The multi-slot flag is ignored.
	 */
	public String getReadableDataType(boolean isMultiSlot) {
		return(DataModelStrings.VOID_TXT());
	}
	
	public String getReadableDataType(Locale locale) {
		return(DataModelStrings.VOID_TXT(locale)); // for void data type, the notion of multi-slot is not applicable
	}
	
}
