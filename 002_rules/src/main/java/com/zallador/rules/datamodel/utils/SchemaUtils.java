/*
 * Derives UI and validation metadata from schema field definitions. getUiTypeForField picks an
 * editor label from a field's hints, falling back to a pick list when string options exist. Those
 * options come from the field itself or, failing that, from the enumeration facet of its simple
 * content type. toIDataFacets builds that facet document either from the type's own facets or from
 * its constraints, putting the primitive type names in front. displayName renders a qualified name
 * as plain text for those primitive type entries.
 */
package com.zallador.rules.datamodel.utils;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.utils.StringUtil;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSField;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.util.QName;
import com.wm.util.Values;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class SchemaUtils implements Datatype2Keys
{
	static ResourceBundle messages = ResourceBundle.getBundle("com.zallador.rules.datamodel.l10n.messages");

    public static final String KEY_LARGEREDITOR = "field_largerEditor";

    public static final String KEY_PASSWORD = "password";

    public static final String NAME_URI_SEP = " {";

    public static final String KEY_PRIMITIVETYPE = "primitiveType";

    public static final String NAME_URI_END_SEP = "}";

    /**
     * Returns true for every non-proxy "dtVersion2" type. A proxy of that version uses constraints
     * only when it has no facets but does have constraints. Every other case returns false, so the
     * facets path is used.
     */
    private static boolean usesConstraints(SimpleType aSimpleType) {
        //assumes aSimpleType is a valid simple type object;
        if (    aSimpleType.getVersion().equals("dtVersion2"))
        {
            if (!aSimpleType.isProxy())
            {
                return true;
            } else
            {                           
                if (aSimpleType.getFacets() != null)
                {
                    return false;
                } else if (aSimpleType.getConstraints() != null)
                {                               
                    return true;
                }
                
            }
        }
        return false;
    }

    private static IData toIDataFacets(SimpleType aSimpleType) {
        Constraint[] someConstraints;
        String[] newValue;
        
        IData facets = IDataFactory.create();
        
        // On the facets path, the freshly created document is replaced by the type's own facets,
        // which may be null; the null check below covers that.
        if (!usesConstraints(aSimpleType))
        {
            facets = aSimpleType.getFacets();
        } else
        {            
            
            someConstraints = aSimpleType.getConstraints();
            if (someConstraints != null)
            {
                // On a fresh cursor, each insertAfter appends after the previous entry, so the
                // facets keep the order of the constraints array.
                IDataCursor cursor = facets.getCursor();
                for (int i = 0; i < someConstraints.length; i++)
                {
                    Constraint each = someConstraints[i];

                    // facet types 4 and 3 keep all their values
                    if (each.getFacetType() != 4
                            && each.getFacetType() != 3)
                    {
                        // Only the first value is kept, and a constraint with no values adds no
                        // entry.
                        newValue = each.getValue();
                        if (newValue != null && newValue.length > 0){

                            // whiteSpace is stored as a number string and converted to its
                            // keyword, so "2" becomes "replace".
                            if (each.getName().equals("whiteSpace")){
                                newValue[0] = getWhiteSpaceValue(newValue[0]);
                            }
                            
                            cursor.insertAfter(each.getName(), newValue[0]);
                        }
                    } else
                    {
                        cursor.insertAfter(each.getName(), each.getValue());

                    }
                }
                cursor.destroy();
            }
        }
        if (facets != null)
        {
            // first() puts the cursor on the first entry so insertBefore places primitiveType at
            // the head of the facets. A single name is stored as a String and several as a
            // String[].
            IDataCursor fCursor = facets.getCursor();
            fCursor.first();
            String[] primTypes = getPrimitiveTypeQNameStrings( aSimpleType);
           
                    
            if (primTypes != null)
            {
                 if(primTypes.length==1){
                     fCursor.insertBefore(KEY_PRIMITIVETYPE, primTypes[0]);
                 }
                 else{
                     fCursor.insertBefore(KEY_PRIMITIVETYPE, primTypes);
       
                 }
            }
            fCursor.destroy();
        }
        
        return facets;
    }

    /**
     * Maps "3" to "preserve" and "2" to "replace", while any other integer, such as "1" or "7",
     * maps to "collapse". Null, empty or non-numeric input yields the empty string.
     */
    private static String getWhiteSpaceValue(String value) {
        String returnValue = "";
        if (value != null && !value.equals("")){
            
            try{
                int intValue = Integer.parseInt(value);
                switch (intValue) {
                    case 3:
                        returnValue = "preserve";
                        break;
                    case 2:
                        returnValue = "replace";
                        break;
                    default:
                        returnValue = "collapse";
    
                }
            } catch (NumberFormatException e){
                //do nothing 
            }
        } 
        return returnValue;
    }
    
    private static QName[] getPrimitiveTypeQNames(SimpleType simpletype) {
        QName[] qNames = null;
        qNames = simpletype.getPrimitiveQNames();
        return qNames;
    }
    
    private static String[] getPrimitiveTypeQNameStrings(SimpleType simpletype) {
        QName[] qNames = getPrimitiveTypeQNames( simpletype);
        return getDisplayNames(qNames);
    }
    
    /**
     * Returns null rather than an empty array when there are no names, so callers add no
     * primitiveType entry.
     */
    private static String[] getDisplayNames(QName[] qNames) {
        if (qNames != null && qNames.length != 0){
            String[] displayNames = new String[qNames.length];
            for (int i = 0; i < qNames.length; i++){
                displayNames[i] = displayName(qNames[i]);
            }
            return displayNames;
        } else {
            return null;
        }
    }
    
    public static String displayName(QName qName) {
        if (qName == null)
            return null;
        // A name with no namespace is returned as is.
        return displayName(qName.getNCName(), qName.getNamespace());
    }

    private static String displayName(String name, String targetNameSpace) {
        if (name == null) {
            return null;
        } else if (targetNameSpace == null) {
            return name;
        } else {
        	// The pattern simply concatenates its four arguments: name "id" with namespace "urn:x"
        	// gives "id {urn:x}".
        	MessageFormat formatter = new MessageFormat("");
     	   	Object[] messageArguments = {name,NAME_URI_SEP,targetNameSpace, NAME_URI_END_SEP};
     	    formatter.applyPattern( "{0}{1}{2}{3}" ); 
    	    return formatter.format( messageArguments );
            
        }
    }


    /**
     * The field's own string options take precedence. Only when they are null is the enumeration
     * facet of a simple content type used, and null is returned if neither source has one.
     */
    private static String[] getStringOptions(NSField field) {
        String[] options = field.getStringOptions();
        if (options == null)
        {
            IData facets = null;
            ContentType contentType = field.getContentType();
            
            if (contentType!= null && contentType instanceof SimpleType)
            {
            	facets = toIDataFacets((SimpleType) contentType);
            }
            if (facets != null)
            {
                IDataCursor c = facets.getCursor();                
                if (c.first("enumeration"))
                {
                    options = (String[]) c.getValue();
                }
            }
        }
        return options;
    }
    
	public static String getUiTypeForField(NSField aField) 
	{
		if(aField == null)
			return null;
		Values hints = aField.getHints();
		// Null is returned only when the field is both not a string and not scalar.
		if(aField.getType() != NSField.FIELD_STRING && aField.getDimensions() != NSField.DIM_SCALAR)
			return null;
		// The checks run in a fixed order, so a field hinted as both larger editor and password
		// gets the larger editor. Without any hints, even a field with options is shown as a text
		// field.
		if(hints != null)
		{
			String tmpHintsString = hints.getString(SchemaUtils.KEY_LARGEREDITOR);
			// A hint counts only when its text equals "true".
			if(tmpHintsString != null && StringUtil.equals(tmpHintsString, String.valueOf(true)))
				return IDataModelConstants.LABEL_LARGEREDITOR;
			tmpHintsString = hints.getString(SchemaUtils.KEY_PASSWORD);			
			if(tmpHintsString != null && StringUtil.equals(tmpHintsString, String.valueOf(true)))
				return IDataModelConstants.LABEL_PASSWORD;
			if(SchemaUtils.getStringOptions(aField)!=null)
				return IDataModelConstants.LABEL_PICKLIST;
		}
		return IDataModelConstants.LABEL_TEXTFIELD;
	}
    
   
}
