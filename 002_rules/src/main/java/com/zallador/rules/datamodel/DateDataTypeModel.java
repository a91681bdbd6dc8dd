/*
 * Describes the date data type. It reports localized date or date-list labels taken from
 * DataModelStrings, maps to java.util.Date for Java code, and decides whether a literal string can
 * stand for a date. Because the full object type is the fully qualified class name, getJavaImports
 * appends that name to the inherited imports, and isImportStatementRequired asks for the import
 * whatever path it is given.
 */
package com.zallador.rules.datamodel;

import com.zallador.rules.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datedatatype")
public class DateDataTypeModel extends DataTypeModel {

	/**
	 * Taken from Date.class, so the value is java.util.Date and always matches the imported class.
	 */
	protected static final String DATE_CLASS_NAME = Date.class.getName();
	protected static final String DATE_CLASS_SIMPLE_NAME = Date.class.getSimpleName();

	public DateDataTypeModel() {
		super(IDataModelConstants.DATE_TYPE);
	}

	@Override
	public String getReadableDataType(boolean isList) {
		if (!isList) {
			return DataModelStrings.DATE_TXT();
		} else {
			return DataModelStrings.DATE_LIST_TXT();
		}
	}

	@Override
	public String getReadableDataType(boolean isList, Locale locale) {
		if (!isList) {
			return DataModelStrings.DATE_TXT(locale);
		} else {
			return DataModelStrings.DATE_LIST_TXT(locale);
		}
	}

	@Override
	public String getJavaDataType() {
		return DATE_CLASS_NAME;
	}

	@Override
	public String getJavaDataTypeSimple() {
		return DATE_CLASS_SIMPLE_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.rules.datamodel.DataTypeModel#getFullJavaDataTypeObject()
	 */
	@Override
	public String getFullJavaDataTypeObject() {
		return getJavaDataType();
	}

	@Override
	public boolean isImportStatementRequired(String deftemplatePath) {
		// Returns true for any path, because java.util.Date lies outside java.lang and so always
		// needs an import.
		return true;
	}

	@Override
	public List<String> getJavaImports() {
		// Copies the inherited list before appending, so the list returned by the parent is not
		// modified here.
		final List<String> imports = new ArrayList<String>(super.getJavaImports());
		imports.add(getJavaDataType());
		return imports;
	}

	@Override
	public boolean isDate() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.rules.datamodel.DataTypeModel#isLiteralValueCompatible(com
	 * .zallador.rules.datamodel.DataTypeModel, java.lang.String)
	 */
	@Override
	public boolean isLiteralValueCompatible(DataTypeModel dataTypeModel, String value) {
		// compatible when the parser reports no error or the value still parses to a date
		return !DateFormatter.getParserErrorMessage(value).isPresent() || DateFormatter.parseForDate(value) != null;
	}
}
