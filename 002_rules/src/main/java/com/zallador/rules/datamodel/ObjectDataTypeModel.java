/*
 * Describes slots whose type is plain java.lang.Object. The constructor tags the model with
 * OBJECT_TYPE, the readable names come from DataModelStrings in single or list form, and every
 * Java type name resolves to Object's name.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes fields directly and names the XML type "objectdatatype".
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name="objectdatatype")
public class ObjectDataTypeModel extends DataTypeModel {
    /**
     * Default constructor initialize super with type value. 
     */
    public ObjectDataTypeModel() {
	super(IDataModelConstants.OBJECT_TYPE);
    }

    /**
     * @see DataTypeModel#getReadableDataType(boolean)
     */
    public String getReadableDataType(final boolean isMultiSlot){
	// A multi-slot gets the list label rather than the single-object label.
	if ( !isMultiSlot ) {
	    return DataModelStrings.OBJECT_TXT();
	}
	return DataModelStrings.OBJECT_LIST_TXT();
    }
    
    /**
     * @see DataTypeModel#getReadableDataType(boolean, java.util.Locale)
     */
    public String getReadableDataType(final boolean isMultiSlot, final Locale locale){
	
	if ( !isMultiSlot ) {
	    return DataModelStrings.OBJECT_TXT( locale );
	}
	return DataModelStrings.OBJECT_LIST_TXT( locale );
    }

    
    protected static final String OBJECT_CLASS_NAME = Object.class.getName();
    protected static final String OBJECT_CLASS_SIMPLE_NAME = Object.class.getSimpleName();
    public String	 getJavaDataType(){
	return OBJECT_CLASS_NAME;
    }
    
    public String	 getJavaDataTypeSimple(){
	return OBJECT_CLASS_SIMPLE_NAME;
    }
    // Object is already a reference type, so this equals getJavaDataType(); createObjectField
    // passes it to Class.forName.
    public String getFullJavaDataTypeObject() {
	return getJavaDataType();
    }

}
