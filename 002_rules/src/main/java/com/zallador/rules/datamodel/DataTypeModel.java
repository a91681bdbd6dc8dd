/*
 * Maps integer data-type codes to and from localized labels, Java type names, com.wm namespace
 * fields and their schema content types, and builds the model object for each code. An instance
 * holds one code in its value field, which JAXB writes as an XML attribute. The instance methods
 * give base answers (not numeric, not a string, no Java type), and the compatibility checks are
 * built on those answers. For condition and assignment expressions, literal values are checked
 * first. NSField conversion runs getDataTypeModelForNSField, then correctDataTypeForContentType
 * for string fields, then getDataTypeModelForDataType. Static tables list the types an argument or
 * column accepts, and correctLiteral rewrites literal text when the target type changes.
 */
package com.zallador.rules.datamodel;

import com.zallador.rules.datamodel.utils.SchemaUtils;
import com.zallador.rules.metaphor.AbstractExpression;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.utils.DateFormatter;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.datatype.WmInt;
import com.wm.lang.schema.datatype.WmInteger;
import com.wm.lang.schema.datatype.WmLong;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.schema.datatypev2.WmBoolean;
import com.wm.lang.schema.datatypev2.WmDouble;
import com.wm.lang.schema.datatypev2.WmFloat;
import com.wm.lang.schema.datatypev2.gcType.WmDate;
import com.wm.lang.schema.datatypev2.gcType.WmDateTime;
import com.wm.lang.schema.datatypev2.gcType.WmTime;
import com.wm.util.QName;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A model for the supported data types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="datatype")
public class DataTypeModel implements IDataModelConstants {
    /**
     * Field access is declared on the class, so JAXB serializes this data-type code as an
     * attribute named value. It defaults to 0 when the no-argument constructor is used, as it is
     * during unmarshalling.
     */
    @XmlAttribute
    private int value=0;

    public DataTypeModel() {
    }

    /**
     * Stores the code as given without checking it against the known constants, so any int is
     * accepted.
     */
    public DataTypeModel(final int dataType) {
        value=dataType;
    }

    public int getDataType() {
        return value;
    }

    public void setDataType(final int value) {
        this.value=value;
    }

    public static String[] getDataTypeArray() {
        return DataModelStrings.DATA_TYPE_ARRAY();
    }

    public static String[] getDataTypeArray(final Locale locale) {
        return DataModelStrings.DATA_TYPE_ARRAY(locale);
    }

    /**
     * Uses the singular form of the label.
     */
    public String getReadableDataType() {
        return getReadableDataType(false);
    }

    public String getReadableDataType(final Locale locale) {
        return getReadableDataType(false, locale);
    }

    /**
     * In this class the result is always the String label, singular or list, whatever the stored
     * code is. Type-specific labels come only from models that override this method.
     */
    public String getReadableDataType(final boolean isList) {
        if(!isList) {
            return DataModelStrings.STRING_TXT();
        } else {
            return DataModelStrings.STRING_LIST_TXT();
        }
    }

    /**
     * Same as the boolean overload, but the label is looked up for the given locale instead of the
     * default one.
     */
    public String getReadableDataType(final boolean isList, final Locale locale) {
        if(!isList) {
            return DataModelStrings.STRING_TXT(locale);
        } else {
            return DataModelStrings.STRING_LIST_TXT(locale);
        }
    }
    
    /**
     * Resolves against the labels of the JVM default locale. A label from another locale falls
     * through to DEFTEMPLATE_TYPE.
     */
    public static int getDataTypeForSelection(String selDataType) {
        return getDataTypeForSelection(selDataType, Locale.getDefault());
    }

    /**
     * Reverses the label lookup by comparing the selection with each localized label in turn and
     * returning the first match. Any text that matches none of them, including null, yields
     * DEFTEMPLATE_TYPE. For example, the localized Integer label gives INTEGER_TYPE, and a
     * document name gives DEFTEMPLATE_TYPE.
     */
    public static int getDataTypeForSelection(String selDataType, final Locale locale) {
        if(DataModelStrings.BOOLEAN_TXT(locale).equals(selDataType)) {
            return BOOLEAN_TYPE;
        } else if(DataModelStrings.BYTE_TXT(locale).equals(selDataType)) {
            return BYTE_TYPE;
        } else if(DataModelStrings.BYTE_ARRAY_TXT(locale).equals(selDataType)) {
            return BYTE_ARRAY_TYPE;
        } else if(DataModelStrings.CHARACTER_TXT(locale).equals(selDataType)) {
            return CHARACTER_TYPE;
        } else if(DataModelStrings.DATE_TXT(locale).equals(selDataType)) {
            return DATE_TYPE;
        } else if(DataModelStrings.DOUBLE_TXT(locale).equals(selDataType)) {
            return DOUBLE_TYPE;
        } else if(DataModelStrings.FLOAT_TXT(locale).equals(selDataType)) {
            return FLOAT_TYPE;
        } else if(DataModelStrings.INTEGER_TXT(locale).equals(selDataType)) {
            return INTEGER_TYPE;
        } else if(DataModelStrings.LONG_TXT(locale).equals(selDataType)) {
            return LONG_TYPE;
        } else if(DataModelStrings.OBJECT_TXT(locale).equals(selDataType)) {
            return OBJECT_TYPE;
        } else if(DataModelStrings.SHORT_TXT(locale).equals(selDataType)) {
            return SHORT_TYPE;
        } else if(DataModelStrings.STRING_TXT(locale).equals(selDataType)) {
            return STRING_TYPE;
        } else if(DataModelStrings.STRING_TABLE_TXT(locale).equals(selDataType)) {
            return STRING_TABLE_TYPE;
        }
        return DEFTEMPLATE_TYPE;
    }
    
    /**
     * The base model names no Java type, so this returns null. getJavaImports,
     * getJavaDataTypeSimple and getJavaDataTypeObject all pass this value on.
     */
    public String getJavaDataType() {
        return null;
    }

    /**
     * A non-primitive type contributes a one-element import list holding getJavaDataType(). A
     * primitive type needs no import and gets an empty list. Both list kinds are immutable, so
     * callers must copy a result before adding to it.
     */
    public List<String> getJavaImports() {
        if(!isPrimitiveType()) {
            return Collections.singletonList(getJavaDataType());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * @return The Java identifier for the data type excluding any package name.
     */
    public String getJavaDataTypeSimple() {
        return getJavaDataType();
    }
    
    /**
     * Falls back to the plain Java type name; the base model has no separate boxed form.
     */
    public String getJavaDataTypeObject() {
        return getJavaDataType();
    }

    /**
     * @return The Java identifier for the fully qualified data type if this is not part of Java SE.
     */
    public String getFullJavaDataTypeObject() {
        // The base model has no qualified type outside Java SE to report.
        return null;
    }

    public boolean isPrimitiveType() {
        return false;
    }

    /**
     * The base model never asks for an import, whatever template path is passed.
     */
    public boolean isImportStatementRequired(String deftemplatePath) {
        return false;
    }

    public boolean isString() {
        return false;
    }
    
    /**
     * The instance form answers false here. The static isNumeric(int) decides from the code alone.
     */
    public boolean isNumeric() {
        return false;
    }

    /**
     * Treats byte, character, double, float, integer, long and short codes as numeric, so
     * CHARACTER_TYPE counts as numeric here.
     */
    public static boolean isNumeric(int dataType) {
        return dataType==BYTE_TYPE ||
               dataType==CHARACTER_TYPE ||
               dataType==DOUBLE_TYPE ||
               dataType==FLOAT_TYPE ||
               dataType==INTEGER_TYPE ||
               dataType==LONG_TYPE ||
               dataType==SHORT_TYPE;
    }

    /**
     * A narrower numeric set than isNumeric(int) that leaves out BYTE_TYPE and CHARACTER_TYPE. For
     * example, isNumeric(BYTE_TYPE) is true but isNumeric2(BYTE_TYPE) is false.
     */
    public static boolean isNumeric2(int dataType) {
        return dataType==DOUBLE_TYPE ||
               dataType==FLOAT_TYPE ||
               dataType==INTEGER_TYPE ||
               dataType==LONG_TYPE ||
               dataType==SHORT_TYPE;
    }

    public boolean isDate() {
        return false;
    }

    public boolean isComplexType() {
        return false;
    }

    /**
     * Literal values win over declared types. For a condition with a range, the lower bound is
     * checked first, and the upper bound only if the lower one passed, so an incompatible lower
     * literal returns false at once. Once any bound or value is not a literal (null or blank), the
     * result comes from the type-to-type check alone. For a single condition value or an
     * assignment value, the one literal decides. Any other expression type, null included, leaves
     * both flags true and returns true.
     */
    public boolean isDataTypeCompatible(final DataTypeModel dataTypeModel, final AbstractExpression exprType) {
        boolean isLiteral=true;
        boolean literalIsCompatible=true;
        RangeType rangeType=null;
        // Only condition expressions can carry a range; when getRangeValue() is null, the plain
        // value is checked instead.
        if(exprType instanceof ConditionExpressionType) {
            rangeType=((ConditionExpressionType)exprType).getRangeValue();
            if(rangeType!=null) {
                final ExprValueType lower=rangeType.getLowerLimit();
                final String lLit=getLiteralFromExprValue(lower);
                if(lLit!=null) {
                    literalIsCompatible=isLiteralValueCompatible(dataTypeModel, lLit);
                } else {
                    isLiteral=false;
                }
                // Skipped when the lower literal already failed, so the false result is kept and
                // returned below.
                if(literalIsCompatible) {
                    final String uLit=getLiteralFromExprValue(rangeType.getUpperLimit());
                    if(uLit!=null) {
                        literalIsCompatible=isLiteralValueCompatible(dataTypeModel, uLit);
                    } else {
                        isLiteral=false;
                    }
                }
            } else {
                final ExprValueType val=((ConditionExpressionType)exprType).getValue();
                final String lit=getLiteralFromExprValue(val);
                if(lit!=null) {
                    literalIsCompatible=isLiteralValueCompatible(dataTypeModel, lit);
                } else {
                    isLiteral=false;
                }
            }
        } else if(exprType instanceof AssignmentExpressionType) {
            final ExprValueType val=((AssignmentExpressionType)exprType).getValue();
            final String lit=getLiteralFromExprValue(val);
            if(lit!=null) {
                literalIsCompatible=isLiteralValueCompatible(dataTypeModel, lit);
            } else {
                isLiteral=false;
            }
        }
        if(isLiteral) {
            return literalIsCompatible;
        }
        //The value is not a literal so test that the source and target are compatible data types
        return isDataTypeCompatible(dataTypeModel);
    }

    /**
     * Symmetric pairwise check on the two codes. In this class isNumeric and isString return
     * false, so the first two tests pass only for models that override them. All other codes must
     * be equal to match, apart from DEFTEMPLATE_TYPE, where the full template paths must also be
     * equal. Any mismatch, including OBJECT_TYPE against OBJECT_TYPE, returns false.
     */
    public boolean isDataTypeCompatible(final DataTypeModel dataTypeModel) {
        if(isNumeric() && dataTypeModel.isNumeric()) {
            return true;
        }
        if(isString() && dataTypeModel.isString()) {
            return true;
        }
        if(getDataType()==BOOLEAN_TYPE && dataTypeModel.getDataType()==BOOLEAN_TYPE) {
            return true;
        }
        if(getDataType()==BYTE_TYPE && dataTypeModel.getDataType()==BYTE_TYPE) {
            return true;
        }
        if(getDataType()==CHARACTER_TYPE && dataTypeModel.getDataType()==CHARACTER_TYPE) {
            return true;
        }
        if(getDataType()==DATE_TYPE && dataTypeModel.getDataType()==DATE_TYPE) {
            return true;
        }
        if(getDataType()==BYTE_ARRAY_TYPE && dataTypeModel.getDataType()==BYTE_ARRAY_TYPE) {
            return true;
        }
        if(getDataType()==VOID_TYPE && dataTypeModel.getDataType()==VOID_TYPE) {
            return true;
        }
        // Precondition: both models carrying DEFTEMPLATE_TYPE must be DeftemplateDataTypeModel
        // instances, otherwise the casts throw ClassCastException. A null full path on this side
        // throws NullPointerException.
        if(getDataType()==DEFTEMPLATE_TYPE && dataTypeModel.getDataType()==DEFTEMPLATE_TYPE) {
            final String fullPath1=((DeftemplateDataTypeModel)this).getDeftemplateFullPath();
            final String fullPath2=((DeftemplateDataTypeModel)dataTypeModel).getDeftemplateFullPath();
            return fullPath1.equals(fullPath2);
        }
        return false;
    }

    //Returns the literal of the value, or null if there is none or it is blank
    private final static String getLiteralFromExprValue(final ExprValueType val) {
        if(val!=null) {
            final String lit=val.getLiteral();
            if(lit!=null&&lit.trim().length()>0) {
                return lit;
            }
        }
        return null;
    }

    /**
     * A field is multi-slot when it holds a list. String arrays and string tables qualify. A
     * record inside a record reference takes the dimension of that parent reference, and any other
     * record takes its own. Object and record-reference fields qualify only as arrays. Scalars and
     * unknown field types return false.
     */
    public static boolean isMultiSlot(final NSField field) {
        final int type=field.getType();
        final int dim=field.getDimensions();
        switch (type) {
            case NSField.FIELD_STRING:
                switch (dim) {
                    case NSField.DIM_SCALAR:
                        return false;
                    case NSField.DIM_ARRAY:
                        return true;
                    case NSField.DIM_TABLE:
                        return true;
                    default:
                        return false;
                }
            case NSField.FIELD_RECORD:
                final NSRecord parent=field.getParentRecord();
                // A record whose parent is a record reference follows the parent's dimension, so
                // the field's own dim is ignored in that case.
                if(parent!=null&&parent.getType()==NSField.FIELD_RECORDREF) {
                    if(parent.getDimensions()==NSField.DIM_ARRAY) {
                        return true;
                    }
                } else {
                    if(dim==NSField.DIM_ARRAY) {
                        return true;
                    }
                }
                break;
            case NSField.FIELD_OBJECT:
                if(dim==NSField.DIM_ARRAY) {
                    return true;
                }
                break;
            case NSField.FIELD_RECORDREF:
                if(dim==NSField.DIM_ARRAY) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Starts from OBJECT_TYPE and picks a code from the field type. Strings become STRING_TYPE for
     * scalars and arrays, and STRING_TABLE_TYPE for tables. Records and record references become
     * DEFTEMPLATE_TYPE. Objects map through their Java wrapper code. The empty inner dimension
     * switches change nothing, so list-ness is not part of the code; isMultiSlot reports it
     * separately.
     */
    public static DataTypeModel getDataTypeModelForNSField(final NSField field) {
        int dataType=OBJECT_TYPE;
        final int type=field.getType();
        final int dim=field.getDimensions();
        switch (type) {
            case NSField.FIELD_STRING:
                // An unexpected string dimension matches no case and leaves the code at
                // OBJECT_TYPE.
                switch (dim) {
                    case NSField.DIM_SCALAR:
                        dataType=STRING_TYPE;
                        break;
                    case NSField.DIM_ARRAY:
                        dataType=STRING_TYPE;
                        break;
                    case NSField.DIM_TABLE:
                        dataType=STRING_TABLE_TYPE;
                        break;
                }
                break;
            case NSField.FIELD_RECORD:
                final NSRecord parent=field.getParentRecord();
                dataType=DEFTEMPLATE_TYPE;
                if(parent!=null&&parent.getType()==NSField.FIELD_RECORDREF) {
                    switch (parent.getDimensions()) {
                        case NSField.DIM_SCALAR:
                            break;
                        case NSField.DIM_ARRAY:
                            break;
                    }
                } else {
                    switch (dim) {
                        case NSField.DIM_SCALAR:
                            break;
                        case NSField.DIM_ARRAY:
                            break;
                    }
                }
                break;
            case NSField.FIELD_OBJECT:
                final int javaWrapperType=field.getJavaWrapperType();
                dataType=getDataTypeForJavaWrapper(javaWrapperType);
                switch (dim) {
                    case NSField.DIM_SCALAR:
                        break;
                    case NSField.DIM_ARRAY:
                        break;
                }
                break;
            case NSField.FIELD_RECORDREF:
                dataType=DEFTEMPLATE_TYPE;
                switch (dim) {
                    case NSField.DIM_SCALAR:
                        break;
                    case NSField.DIM_ARRAY:
                        break;
                }
                break;
        }
        // Only STRING_TYPE is refined, because a string field can carry a schema content type that
        // names a more specific type. A string table keeps its code.
        if (dataType == STRING_TYPE) {
        	//if we come here, we should correct the datatype.
        	dataType = correctDataTypeForContentType(field);
        }
        // Called with no template path, so a DEFTEMPLATE_TYPE model built here has no template
        // path or name set.
        return getDataTypeModelForDataType(dataType);
    }

    /**
     * Refines a string field from its schema content type. Both DatatypeRef families are tried,
     * the datatypev2 one and the older datatype one. When the reference has a resolved target,
     * that target's class gives the code directly. When the target is null, the content type's own
     * display name is matched against the built-in XML Schema names. If none of these match, or no
     * content type is present, the field stays STRING_TYPE.
     */
    private static int correctDataTypeForContentType(NSField field) {
    	int dataType = STRING_TYPE;
    	// now, lets check on the datatype, examine the schema itself
    	final ContentType ct = field.getContentType();
    	if (ct != null) {
    		String displayName = null;
    		// This family recognizes dateTime, date and time targets as DATE_TYPE, double and
    		// float targets as DOUBLE_TYPE, and boolean targets as BOOLEAN_TYPE. Other targets
    		// fall through with no display name set.
    		if (ct instanceof DatatypeRef) {
    			final SimpleType targetType = ((DatatypeRef)ct).getTargetType();
    			if (targetType == null) {
    				displayName = getSchemaElementDisplayName((SimpleType)ct);
    			} else {
    				if (targetType instanceof WmDateTime 
    						|| targetType instanceof WmDate 
    						|| targetType instanceof WmTime) {
    					return DATE_TYPE;
    				}
    				if (targetType instanceof WmDouble 
    						|| targetType instanceof WmFloat ) {
    					return DOUBLE_TYPE;
    				}
    				if (targetType instanceof WmBoolean ) {
    					return BOOLEAN_TYPE;
    				}
    			}
    		} 
    		// This older family recognizes time, double, float, int, integer, long and boolean
    		// targets. For example, a WmLong target yields LONG_TYPE, while the other family has
    		// no long case.
    		if (ct instanceof com.wm.lang.schema.datatype.DatatypeRef) {
    			final SimpleType targetType = ((com.wm.lang.schema.datatype.DatatypeRef)ct).getTargetType();
    			if (targetType == null) {
    				displayName = getSchemaElementDisplayName((SimpleType)ct);
    			} else {
    				if (targetType instanceof com.wm.lang.schema.datatype.WmTime ) {
    					return DATE_TYPE;
    				}
    				if (targetType instanceof com.wm.lang.schema.datatype.WmDouble 
    						|| targetType instanceof com.wm.lang.schema.datatype.WmFloat) {
    					return DOUBLE_TYPE;
    				}
    				if (targetType instanceof WmInt 
    						|| targetType instanceof WmInteger ) {
    					return INTEGER_TYPE;
    				}
    				if (targetType instanceof WmLong ) {
    					return LONG_TYPE;
    				}
    				if (targetType instanceof com.wm.lang.schema.datatype.WmBoolean ) {
    					return BOOLEAN_TYPE;
    				}
    			}
    		}
    		// Names have the form local name followed by the namespace in braces. For example, a
    		// short type in the XML Schema namespace yields SHORT_TYPE, and any non-schema or
    		// unlisted name leaves STRING_TYPE.
    		if (displayName != null) {
    			if ("dateTime {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return DATE_TYPE;
    			}
    			if ("double {http://www.w3.org/2001/XMLSchema}".equals(displayName)
    					|| "float {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return DOUBLE_TYPE;
    			}
    			if ("integer {http://www.w3.org/2001/XMLSchema}".equals(displayName)
    					|| "int {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return INTEGER_TYPE;
    			}
    			if ("long {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return LONG_TYPE;
    			}
    			if ("short {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return SHORT_TYPE;
    			}
    			if ("byte {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return BYTE_TYPE;
    			}
    			if ("boolean {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return BOOLEAN_TYPE;
    			}
    		}
    	}
    	return dataType;
    }
    
    /**
     * A proxy type builds its name from its qualified name through SchemaUtils.displayName. A
     * non-proxy type uses its own name. The caller compares the result with the braced-namespace
     * forms.
     */
    private static final String getSchemaElementDisplayName(SimpleType contentType) {
    	String displayName = null;
    	if (contentType.isProxy()) {
    		final QName name = contentType.getQName();
    		displayName = SchemaUtils.displayName(name);
    	} else {
    		displayName = contentType.getName();
    	}
    	return displayName;
    	
    }

    /**
     * Method to retrieve the display name for a DataTypeModel based on a requested locale.
     */
    public static String getDataTypeModelDisplayName(final int dataType, final Locale locale, final boolean isList) {
        // Builds a fresh model for the code only to ask for its label.
        final DataTypeModel model=getDataTypeModelForDataType(dataType);
        return model.getReadableDataType(isList, locale);
    }

    //Convenience method for getting the appropriate data type model for the specified data type
    public static DataTypeModel getDataTypeModelForDataType(final int dataType) {
        return getDataTypeModelForDataType(dataType, null);
    }

    //Convenience method for getting the appropriate data type model for the specified data type
    public static DataTypeModel getDataTypeModelForDataType(final int dataType, final String deftemplatePath) {
        // Every model comes from the marshalling object factory, so models built here match those
        // produced when data-model XML is read.
        final ObjectFactory objFactory=DataModelMarshallingUtil.getInstance().getObjectFactory();
        final DataTypeModel dataTypeModel=objFactory.createDataTypeModel(dataType);
        // Precondition: the template path contains at least one slash; the text after the last
        // slash becomes the template name. For example, a/b/Order gives path a/b and name Order. A
        // path without a slash makes the substring call throw StringIndexOutOfBoundsException, and
        // for other codes the path is ignored.
        if(dataType==DEFTEMPLATE_TYPE&&deftemplatePath!=null) {
            final int lastSlPos=deftemplatePath.lastIndexOf("/");
            final String dataModelPath=deftemplatePath.substring(0, lastSlPos);
            final String dataModelName=deftemplatePath.substring(lastSlPos+1);
            ((DeftemplateDataTypeModel)dataTypeModel).setDeftemplatePath(dataModelPath);
            ((DeftemplateDataTypeModel)dataTypeModel).setDeftemplateName(dataModelName);
        }
        return dataTypeModel;
    }

    /**
     * Maps the field's Java wrapper code to a data-type code. Codes 0 and anything outside 1 to 10
     * give OBJECT_TYPE.
     */
    public static int getDataTypeForJavaWrapper(final int javaWrapperType) {
        switch (javaWrapperType) {
            case 0:
                return OBJECT_TYPE;
            case 1:
                return BOOLEAN_TYPE;
            case 2:
                return BYTE_TYPE;
            case 3:
                return CHARACTER_TYPE;
            case 4:
                return DOUBLE_TYPE;
            case 5:
                return FLOAT_TYPE;
            case 6:
                return INTEGER_TYPE;
            case 7:
                return LONG_TYPE;
            case 8:
                return SHORT_TYPE;
            case 9:
                return DATE_TYPE;
            case 10:
                return BYTE_ARRAY_TYPE;
            default:
                return OBJECT_TYPE;
        }
    }

    /**
     * These overloads fill in the missing defaults: the JVM default locale, and no fallback class
     * name, which means Object.
     */
    public static String getJavaDataTypeForSlotDataType(final int dataType, final int dim) {
        return getJavaDataTypeForSlotDataType(dataType, dim, Locale.getDefault());
    }
    public static String getJavaDataTypeForSlotDataType(final int dataType, final int dim, final String defaultClassName) {
        return getJavaDataTypeForSlotDataType(dataType, dim, defaultClassName, Locale.getDefault());
    }
    public static String getJavaDataTypeForSlotDataType(final int dataType, final int dim, final Locale locale) {
       return getJavaDataTypeForSlotDataType(dataType, dim, null, locale);
    }


    /**
     * Builds a simple Java type name and adds one pair of brackets per dimension, from 0 to 3. For
     * example, INTEGER_TYPE with dim 2 gives Integer[][], and dim 3 gives Integer[][][]. Any other
     * dim adds no brackets. The locale is used only for the void label. Unknown codes use
     * defaultClassName when given, otherwise Object.
     */
    public static String getJavaDataTypeForSlotDataType(final int dataType, final int dim,
                                                        final String defaultClassName, final Locale locale) {
        final StringBuffer sb=new StringBuffer();
        switch (dataType) {
            case VOID_TYPE:
                sb.append(DataModelStrings.VOID_TXT(locale));
                break;
            case STRING_TYPE:
            case STRING_TABLE_TYPE:
                sb.append(String.class.getSimpleName());
                break;
            case BOOLEAN_TYPE:
                sb.append(Boolean.class.getSimpleName());
                break;
            case BYTE_TYPE:
                sb.append(Byte.class.getSimpleName());
                break;
            case CHARACTER_TYPE:
                sb.append(Character.class.getSimpleName());
                break;
            case DOUBLE_TYPE:
                sb.append(Double.class.getSimpleName());
                break;
            case FLOAT_TYPE:
                sb.append(Float.class.getSimpleName());
                break;
            case INTEGER_TYPE:
                sb.append(Integer.class.getSimpleName());
                break;
            case LONG_TYPE:
                sb.append(Long.class.getSimpleName());
                break;
            case SHORT_TYPE:
                sb.append(Short.class.getSimpleName());
                break;
            case DATE_TYPE:
                sb.append(Date.class.getSimpleName());
                break;
            // Byte arrays return early with their own rule: dim 1 gives Byte[], and any other dim
            // gives plain Byte, skipping the general suffix switch below.
            case BYTE_ARRAY_TYPE:
                sb.append(Byte.class.getSimpleName());
                if(dim==1) {
                    sb.append("[]");
                }
                return sb.toString();
            default:
                if(defaultClassName != null) {
                    sb.append(defaultClassName);
                } else {
                    sb.append(Object.class.getSimpleName());
                }
        }
        switch (dim) {
            case 0:
                break;
            case 1:
                sb.append("[]");
                break;
            case 2:
                sb.append("[][]");
                break;
            case 3:
                sb.append("[][]").append("[]");
                break;
        }
        return sb.toString();
    }

    public static int getDataTypeForJavaDataType(String sJavaDataType) {
        return getDataTypeForJavaDataType(sJavaDataType, Locale.getDefault());
    }

    /**
     * Whitespace is removed before matching. Each wrapper and primitive is accepted in simple,
     * qualified and primitive spelling: int, Integer and java.lang.Integer all give INTEGER_TYPE.
     * Up to one [][] and then one [] are stripped before the scalar match. For example, int[][][]
     * loses [][] and then [], and ends as INTEGER_TYPE. Unrecognized names give OBJECT_TYPE, and a
     * null argument throws NullPointerException.
     */
    public static int getDataTypeForJavaDataType(String sJavaDataType, final Locale locale) {
        final String javaDataType=sJavaDataType.replaceAll("\\s+", "");
        // The all-types label is compared in its no-locale form, while the document label further
        // down uses the given locale.
        if(DataModelStrings.ALL_TXT().equals(javaDataType)) {
            return ANY_TYPE;
        } else if((byte.class.getName()+"[]").equals(javaDataType)) {
            return BYTE_ARRAY_TYPE;
        } else if((String.class.getSimpleName()+"[][]").equals(javaDataType)||
                  (String.class.getName()+"[][]").equals(javaDataType)) {
            return STRING_TABLE_TYPE;
        } else {
            sJavaDataType=javaDataType;
            if(sJavaDataType.endsWith("[][]")) {
                sJavaDataType=sJavaDataType.substring(0, sJavaDataType.length()-"[][]".length());
            }
            if(sJavaDataType.endsWith("[]")) {
                sJavaDataType=sJavaDataType.substring(0, sJavaDataType.length()-"[]".length());
            }
            if(String.class.getSimpleName().equals(sJavaDataType)||
               String.class.getName().equals(sJavaDataType)) {
                return STRING_TYPE;
            } else if(boolean.class.getName().equals(sJavaDataType)||
                      Boolean.class.getSimpleName().equals(sJavaDataType)||
                      Boolean.class.getName().equals(sJavaDataType)) {
                return BOOLEAN_TYPE;
            } else if(byte.class.getName().equals(sJavaDataType)||
                      Byte.class.getSimpleName().equals(sJavaDataType)||
                      Byte.class.getName().equals(sJavaDataType)) {
                return BYTE_TYPE;
            } else if((byte.class.getName()+"[]").equals(sJavaDataType)) {
                return BYTE_ARRAY_TYPE;
            } else if(char.class.getName().equals(sJavaDataType)||
                      Character.class.getSimpleName().equals(sJavaDataType)||
                      Character.class.getName().equals(sJavaDataType)) {
                return CHARACTER_TYPE;
            } else if(Date.class.getName().equals(sJavaDataType)||
                      Date.class.getSimpleName().equals(sJavaDataType)) {
                return DATE_TYPE;
            } else if(double.class.getName().equals(sJavaDataType)||
                      Double.class.getSimpleName().equals(sJavaDataType)||
                      Double.class.getName().equals(sJavaDataType)) {
                return DOUBLE_TYPE;
            } else if(float.class.getName().equals(sJavaDataType)||
                      Float.class.getSimpleName().equals(sJavaDataType)||
                      Float.class.getName().equals(sJavaDataType)) {
                return FLOAT_TYPE;
            } else if(int.class.getName().equals(sJavaDataType)||
                      Integer.class.getSimpleName().equals(sJavaDataType)||
                      Integer.class.getName().equals(sJavaDataType)) {
                return INTEGER_TYPE;
            } else if(long.class.getName().equals(sJavaDataType)||
                      Long.class.getSimpleName().equals(sJavaDataType)||
                      Long.class.getName().equals(sJavaDataType)) {
                return LONG_TYPE;
            } else if(short.class.getName().equals(sJavaDataType)||
                      Short.class.getSimpleName().equals(sJavaDataType)||
                      Short.class.getName().equals(sJavaDataType)) {
                return SHORT_TYPE;
            } else if(DataModelStrings.DOCUMENT_TYPE_TXT(locale).replaceAll("\\s+", "").equals(sJavaDataType)) {
                return DEFTEMPLATE_TYPE;
            }
            return OBJECT_TYPE;
        }
    }
    
    //Returns a String[] containing the data types applicable for functions
    public static String[] getDataTypesForFunctions() {
        return getDataTypesForFunctions(Locale.getDefault());
    }

    /**
     * Builds a fresh, alphabetically sorted list of localized type labels. The first entry is a
     * placeholder that sorts ahead of every label and is then overwritten, so the all-types label
     * is always first and the rest stay in order. Each call returns a new array.
     */
    public static String[] getDataTypesForFunctions(final Locale locale) {
        final String[] functionDataTypes={
                "", DataModelStrings.STRING_TXT(locale), DataModelStrings.BOOLEAN_TXT(locale),
                DataModelStrings.BYTE_ARRAY_TXT(locale), DataModelStrings.BYTE_TXT(locale), DataModelStrings.CHARACTER_TXT(locale),
                DataModelStrings.DOUBLE_TXT(locale), DataModelStrings.FLOAT_TXT(locale), DataModelStrings.INTEGER_TXT(locale),
                DataModelStrings.LONG_TXT(locale), DataModelStrings.SHORT_TXT(locale),
                DataModelStrings.DATE_TXT(locale),
                DataModelStrings.DOCUMENT_TYPE_TXT(locale),
        };
        Arrays.sort(functionDataTypes);
        functionDataTypes[0]=DataModelStrings.ALL_TXT(locale);
        return functionDataTypes;
    }
    
    /**
     * Ignores the literal text in this class and falls back to the type-to-type check. The
     * expression check calls this through the instance, so an override can inspect the literal
     * itself.
     */
    public boolean isLiteralValueCompatible(final DataTypeModel dataTypeModel, final String v) {
        return isDataTypeCompatible(dataTypeModel);
    }

    /**
     * Lists the value types an argument of the given type accepts, with narrower types allowed to
     * widen. For example, a LONG_TYPE argument takes long, integer, short or object, and a
     * BOOLEAN_TYPE argument takes only boolean. ANY_TYPE and OBJECT_TYPE accept every listed
     * scalar type, and unknown codes accept only OBJECT_TYPE. Each call returns a new array, so
     * callers may change it.
     */
    public static int[] getAllowableTypesForArgType(final int argType) {
        switch (argType) {
            case ANY_TYPE:
            case OBJECT_TYPE:
                return new int[] { OBJECT_TYPE, STRING_TYPE, BOOLEAN_TYPE, BYTE_TYPE, BYTE_ARRAY_TYPE, CHARACTER_TYPE,
                                   DATE_TYPE, DOUBLE_TYPE, FLOAT_TYPE, INTEGER_TYPE, LONG_TYPE,
                                   SHORT_TYPE };
            case STRING_TYPE:
                return new int[] { STRING_TYPE, OBJECT_TYPE };
            case BOOLEAN_TYPE:
                return new int[] { BOOLEAN_TYPE };
            case BYTE_ARRAY_TYPE:
                return new int[] { BYTE_ARRAY_TYPE };
            case BYTE_TYPE:
                return new int[] { BYTE_TYPE };
            case CHARACTER_TYPE:
                return new int[] { CHARACTER_TYPE };
            case DOUBLE_TYPE:
                return new int[] { DOUBLE_TYPE, FLOAT_TYPE, OBJECT_TYPE };
            case FLOAT_TYPE:
                return new int[] { FLOAT_TYPE, OBJECT_TYPE };
            case DATE_TYPE:
                return new int[] { DATE_TYPE, OBJECT_TYPE };
            case SHORT_TYPE:
                return new int[] { SHORT_TYPE, OBJECT_TYPE };
            case INTEGER_TYPE:
                return new int[] { INTEGER_TYPE, SHORT_TYPE, OBJECT_TYPE };
            case LONG_TYPE:
                return new int[] { LONG_TYPE, INTEGER_TYPE, SHORT_TYPE, OBJECT_TYPE };
            case DEFTEMPLATE_TYPE:
                return new int[] { DEFTEMPLATE_TYPE, OBJECT_TYPE };
        }
        return new int[] { OBJECT_TYPE };
    }
    
    /**
     * Gives the column types that can hold a value of the given type, going toward wider types.
     * For example, SHORT_TYPE fits short, integer or long columns, and FLOAT_TYPE fits float or
     * double. Codes not listed, such as ANY_TYPE, get every scalar type, whereas OBJECT_TYPE gets
     * only itself.
     */
    public static int[] getAllowableTypesForColType(final int argType) {
        switch (argType) {
            case STRING_TYPE:
                return new int[] { STRING_TYPE };
            case BOOLEAN_TYPE:
                return new int[] { BOOLEAN_TYPE };
            case BYTE_TYPE:
                return new int[] { BYTE_TYPE, SHORT_TYPE, INTEGER_TYPE, LONG_TYPE };
            case CHARACTER_TYPE:
                return new int[] { CHARACTER_TYPE };
            case DOUBLE_TYPE:
                return new int[] { DOUBLE_TYPE };
            case FLOAT_TYPE:
                return new int[] { FLOAT_TYPE, DOUBLE_TYPE };
            case DATE_TYPE:
                return new int[] { DATE_TYPE };
            case SHORT_TYPE:
                return new int[] { SHORT_TYPE, INTEGER_TYPE, LONG_TYPE };
            case INTEGER_TYPE:
                return new int[] { INTEGER_TYPE, LONG_TYPE };
            case LONG_TYPE:
                return new int[] { LONG_TYPE };
            case BYTE_ARRAY_TYPE:
                return new int[] { BYTE_ARRAY_TYPE };
            case DEFTEMPLATE_TYPE:
                return new int[] { DEFTEMPLATE_TYPE, OBJECT_TYPE };
            case OBJECT_TYPE:
                return new int[] { OBJECT_TYPE };
        }
        return new int[] { OBJECT_TYPE, STRING_TYPE, BOOLEAN_TYPE, BYTE_TYPE, BYTE_ARRAY_TYPE, CHARACTER_TYPE,
                           DATE_TYPE, DOUBLE_TYPE, FLOAT_TYPE, INTEGER_TYPE, LONG_TYPE,
                           SHORT_TYPE };
    }
    
    /**
     * Returns the concrete model class for each scalar code and void. Codes with no dedicated
     * class, such as DEFTEMPLATE_TYPE, OBJECT_TYPE or unknown values, get a plain DataTypeModel
     * that carries the code.
     */
    public static DataTypeModel create(final int dataType) {
        switch (dataType) {
            case VOID_TYPE:
                return new VoidDataTypeModel();
            case STRING_TYPE:
                return new StringDataTypeModel();
            case STRING_TABLE_TYPE:
                return new StringTableDataTypeModel();
            case BOOLEAN_TYPE:
                return new BooleanDataTypeModel();
            case BYTE_TYPE:
                return new ByteDataTypeModel();
            case CHARACTER_TYPE:
                return new CharacterDataTypeModel();
            case DOUBLE_TYPE:
                return new DoubleDataTypeModel();
            case FLOAT_TYPE:
                return new FloatDataTypeModel();
            case DATE_TYPE:
                return new DateDataTypeModel();
            case INTEGER_TYPE:
                return new IntegerDataTypeModel();
            case LONG_TYPE:
                return new LongDataTypeModel();
            case SHORT_TYPE:
                return new ShortDataTypeModel();
            case BYTE_ARRAY_TYPE:
                return new ByteArrayDataTypeModel();
        }
        return new DataTypeModel(dataType);
    }
    
    /**
     * Uses this model's own code as the conversion target.
     */
    public String correctLiteral(final String sourceLiteral, final int sourceDataType) {
        return correctLiteral(sourceLiteral, sourceDataType, getDataType());
    }

    /**
     * Rewrites a literal for a new target type. A date-to-string change is formatted as date text.
     * Otherwise numeric text is parsed as a double and narrowed to the target. For example, 3.7
     * gives 3 for INTEGER_TYPE, LONG_TYPE and SHORT_TYPE, and 3.7 for DOUBLE_TYPE. Numeric text
     * bound for any other target comes back unchanged.
     */
    public static String correctLiteral(final String literal, final int sourceDataType, final int targetDataType) {
        if (sourceDataType==DATE_TYPE&&targetDataType==STRING_TYPE) {
            // format the date literal as text
            return DateFormatter.getFormattedDateText(literal);
        } else {
            try {
                // Narrowing uses Java primitive conversion, so fractions are truncated toward
                // zero. Out-of-range values clamp for int and long but wrap for short; for
                // example, 40000 gives -25536.
                final Double dVal=new Double(literal);
                switch (targetDataType) {
                    case DOUBLE_TYPE:
                        return Double.toString(dVal.doubleValue());
                    case FLOAT_TYPE:
                        return Float.toString(dVal.floatValue());
                    case INTEGER_TYPE:
                        return Integer.toString(dVal.intValue());
                    case LONG_TYPE:
                        return Long.toString(dVal.longValue());
                    case SHORT_TYPE:
                        return Short.toString(dVal.shortValue());
                }
            } catch (NumberFormatException nfe) {
                // Non-numeric text bound for a date is parsed with the default locale's date-time
                // format and returned as epoch milliseconds. Text that cannot be parsed, and
                // non-numeric text for other targets, is returned as given.
                if(targetDataType == DATE_TYPE) {
                    try {
                        final DateFormat datefs = DateFormat.getDateTimeInstance();
                        return Long.toString(datefs.parse(literal).getTime());
                    } catch (ParseException pe) {
                        return literal;
                    }                     
                } else {
                    return literal;
                }
            }
        }
        return literal;
    }    
}
