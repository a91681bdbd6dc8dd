/*
 * Describes the short data type by passing SHORT_TYPE to the base class and returning readable
 * names from DataModelStrings for a single value or a list, optionally for a given locale. It
 * reports the primitive, simple and fully qualified Java type names, counts as primitive and
 * numeric, and accepts a literal only when it parses as a whole number within short range.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for shortdatatype complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "shortdatatype")
public class ShortDataTypeModel extends DataTypeModel{

	protected static final String SHORT_CLASS_NAME_PRIMITIVE =   short.class.getName();
	protected static final String SHORT_CLASS_NAME =   Short.class.getName();
	protected static final String SHORT_CLASS_NAME_SIMPLE =   Short.class.getSimpleName();
	
	public ShortDataTypeModel() {
		super(IDataModelConstants.SHORT_TYPE);
	}

	@Override
	public String getReadableDataType( boolean isList ) {
		if ( !isList ) {
			return DataModelStrings.SHORT_TXT( );
		} 
		else {
			return DataModelStrings.SHORT_LIST_TXT( );
		}

	}

	@Override
	public String getReadableDataType( boolean isList, Locale locale ) {
		if ( !isList ) {
			return DataModelStrings.SHORT_TXT( locale );
		} 
		else {
			return DataModelStrings.SHORT_LIST_TXT( locale );
		}
	}

	@Override
	public String getJavaDataType(){
		return SHORT_CLASS_NAME_PRIMITIVE;
	}
	@Override
	public String getJavaDataTypeObject(){
		return SHORT_CLASS_NAME_SIMPLE;
	}
	@Override
	public String getFullJavaDataTypeObject(){
		return SHORT_CLASS_NAME;
	}
	
	@Override
	public boolean isPrimitiveType(){
		return true;
	}
	@Override
	public boolean isNumeric(){
		return true;
	}
	@Override
	public boolean isLiteralValueCompatible( DataTypeModel dataTypeModel, String value ) {
		// The value is parsed as a double first, so "12.0" and "1e2" pass. "70000" fails because
		// narrowing wraps it to 4464, and "1.5" fails because narrowing drops the fraction; the
		// dataTypeModel argument is not read.
		try{
			Double d = Double.valueOf( value );
			Short i = d.shortValue();
			// compatible only if the value survives narrowing to short unchanged
			if ( i != d.doubleValue() ){
				return false;
			}
		} catch( NumberFormatException e ) { 
			return false;
		}
		return true;
	}
}
