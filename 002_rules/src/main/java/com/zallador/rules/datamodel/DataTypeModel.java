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
     * Type code, serialized as an XML attribute. It uses the same codes that
     * getDataTypeForSelection returns, for example 0 for the string text.
     */
    @XmlAttribute
    private int value=0;

    public DataTypeModel() {
    }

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

    public String getReadableDataType() {
        return getReadableDataType(false);
    }

    public String getReadableDataType(final Locale locale) {
        return getReadableDataType(false, locale);
    }

    /**
     * In this class the text is always the string text, whatever the code.
     */
    public String getReadableDataType(final boolean isList) {
        if(!isList) {
            return DataModelStrings.STRING_TXT();
        } else {
            return DataModelStrings.STRING_LIST_TXT();
        }
    }

    public String getReadableDataType(final boolean isList, final Locale locale) {
        if(!isList) {
            return DataModelStrings.STRING_TXT(locale);
        } else {
            return DataModelStrings.STRING_LIST_TXT(locale);
        }
    }
    
    /**
     * The selection must be in the default locale's text.
     */
    public static int getDataTypeForSelection(String selDataType) {
        return getDataTypeForSelection(selDataType, Locale.getDefault());
    }

    /**
     * Display text is matched by exact equality for the given locale. Unknown or null text gives
     * 999.
     */
    public static int getDataTypeForSelection(String selDataType, final Locale locale) {
        if(DataModelStrings.BOOLEAN_TXT(locale).equals(selDataType)) {
            return 2;
        } else if(DataModelStrings.BYTE_TXT(locale).equals(selDataType)) {
            return 3;
        } else if(DataModelStrings.BYTE_ARRAY_TXT(locale).equals(selDataType)) {
            return 11;
        } else if(DataModelStrings.CHARACTER_TXT(locale).equals(selDataType)) {
            return 4;
        } else if(DataModelStrings.DATE_TXT(locale).equals(selDataType)) {
            return 10;
        } else if(DataModelStrings.DOUBLE_TXT(locale).equals(selDataType)) {
            return 5;
        } else if(DataModelStrings.FLOAT_TXT(locale).equals(selDataType)) {
            return 6;
        } else if(DataModelStrings.INTEGER_TXT(locale).equals(selDataType)) {
            return 7;
        } else if(DataModelStrings.LONG_TXT(locale).equals(selDataType)) {
            return 8;
        } else if(DataModelStrings.OBJECT_TXT(locale).equals(selDataType)) {
            return 998;
        } else if(DataModelStrings.SHORT_TXT(locale).equals(selDataType)) {
            return 9;
        } else if(DataModelStrings.STRING_TXT(locale).equals(selDataType)) {
            return 0;
        } else if(DataModelStrings.STRING_TABLE_TXT(locale).equals(selDataType)) {
            return 1;
        }
        return 999;
    }
    
    public String getJavaDataType() {
        return null;
    }

    /**
     * In this class getJavaDataType returns null, so the list holds one null entry.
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
    
    public String getJavaDataTypeObject() {
        return getJavaDataType();
    }

    /**
     * @return The Java identifier for the fully qualified data type if this is not part of Java SE.
     */
    public String getFullJavaDataTypeObject() {
        return null;
    }

    public boolean isPrimitiveType() {
        return false;
    }

    public boolean isImportStatementRequired(String deftemplatePath) {
        return false;
    }

    public boolean isString() {
        return false;
    }
    
    public boolean isNumeric() {
        return false;
    }

    /**
     * Codes 3 and 4 count as numeric here, while isNumeric2 leaves them out.
     */
    public static boolean isNumeric(int dataType) {
        return dataType==3 ||
               dataType==4 ||
               dataType==5 ||
               dataType==6 ||
               dataType==7 ||
               dataType==8 ||
               dataType==9;
    }

    public static boolean isNumeric2(int dataType) {
        return dataType==5 ||
               dataType==6 ||
               dataType==7 ||
               dataType==8 ||
               dataType==9;
    }

    public boolean isDate() {
        return false;
    }

    public boolean isComplexType() {
        return false;
    }

    /**
     * The literal decides when one is present; otherwise the two types decide. Expressions that
     * are neither conditions nor assignments, including null, keep isLiteral true and so return
     * true without any type check.
     */
    public boolean isDataTypeCompatible(final DataTypeModel dataTypeModel, final AbstractExpression exprType) {
        boolean isLiteral=true;
        boolean literalIsCompatible=true;
        RangeType rangeType=null;
        if(exprType instanceof ConditionExpressionType) {
            rangeType=((ConditionExpressionType)exprType).getRangeValue();
            // A range takes precedence, and getValue is not read when a range is present. If a
            // limit has no non-blank literal, the method falls back to the type check.
            if(rangeType!=null) {
                final ExprValueType lower=rangeType.getLowerLimit();
                final String lLit=getLiteralFromExprValue(lower);
                if(lLit!=null) {
                    literalIsCompatible=isLiteralValueCompatible(dataTypeModel, lLit);
                } else {
                    isLiteral=false;
                }
                // This runs only after the first limit passed. A failed first limit leaves
                // isLiteral true, so the method returns false.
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
     * Any two numeric types match regardless of width, and any two strings match. Every other code
     * matches only the identical code.
     */
    public boolean isDataTypeCompatible(final DataTypeModel dataTypeModel) {
        if(isNumeric() && dataTypeModel.isNumeric()) {
            return true;
        }
        if(isString() && dataTypeModel.isString()) {
            return true;
        }
        if(getDataType()==2 && dataTypeModel.getDataType()==2) {
            return true;
        }
        if(getDataType()==3 && dataTypeModel.getDataType()==3) {
            return true;
        }
        if(getDataType()==4 && dataTypeModel.getDataType()==4) {
            return true;
        }
        if(getDataType()==10 && dataTypeModel.getDataType()==10) {
            return true;
        }
        if(getDataType()==11 && dataTypeModel.getDataType()==11) {
            return true;
        }
        if(getDataType()==-999 && dataTypeModel.getDataType()==-999) {
            return true;
        }
        // Both models must be DeftemplateDataTypeModel instances and the first full path must be
        // non-null. Otherwise the cast or equals throws.
        if(getDataType()==999 && dataTypeModel.getDataType()==999) {
            final String fullPath1=((DeftemplateDataTypeModel)this).getDeftemplateFullPath();
            final String fullPath2=((DeftemplateDataTypeModel)dataTypeModel).getDeftemplateFullPath();
            return fullPath1.equals(fullPath2);
        }
        return false;
    }

    //Returns the literal of the value, or null if there is none or it is blank
    private final static String getLiteralFromExprValue(final ExprValueType val) {
        // Whitespace-only literals count as absent, so they fall back to the type check. The
        // untrimmed literal is returned.
        if(val!=null) {
            final String lit=val.getLiteral();
            if(lit!=null&&lit.trim().length()>0) {
                return lit;
            }
        }
        return null;
    }

    /**
     * A list field is multi-slot. Type 1 qualifies at dimension 1 or 2, and types 3 and 4 only at
     * dimension 1. Type 2 uses its parent's dimension when the parent record is type 4, and its
     * own otherwise. Any other type gives false.
     */
    public static boolean isMultiSlot(final NSField field) {
        final int type=field.getType();
        final int dim=field.getDimensions();
        switch (type) {
            case 1:
                switch (dim) {
                    case 0:
                        return false;
                    case 1:
                        return true;
                    case 2:
                        return true;
                    default:
                        return false;
                }
            case 2:
                final NSRecord parent=field.getParentRecord();
                if(parent!=null&&parent.getType()==4) {
                    if(parent.getDimensions()==1) {
                        return true;
                    }
                } else {
                    if(dim==1) {
                        return true;
                    }
                }
                break;
            case 3:
                if(dim==1) {
                    return true;
                }
                break;
            case 4:
                if(dim==1) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Type 1 gives 0, or 1 at dimension 2. Types 2 and 4 give 999, and type 3 maps through the
     * Java wrapper. Anything else, including type 1 at dimension 3 or more, stays 998.
     */
    public static DataTypeModel getDataTypeModelForNSField(final NSField field) {
        int dataType=998;
        final int type=field.getType();
        final int dim=field.getDimensions();
        switch (type) {
            case 1:
                switch (dim) {
                    case 0:
                        dataType=0;
                        break;
                    case 1:
                        dataType=0;
                        break;
                    case 2:
                        dataType=1;
                        break;
                }
                break;
            case 2:
                final NSRecord parent=field.getParentRecord();
                dataType=999;
                if(parent!=null&&parent.getType()==4) {
                    switch (parent.getDimensions()) {
                        case 0:
                            break;
                        case 1:
                            break;
                    }
                } else {
                    switch (dim) {
                        case 0:
                            break;
                        case 1:
                            break;
                    }
                }
                break;
            case 3:
                final int javaWrapperType=field.getJavaWrapperType();
                dataType=getDataTypeForJavaWrapper(javaWrapperType);
                switch (dim) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
                break;
            case 4:
                dataType=999;
                switch (dim) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
                break;
        }
        // Only code 0 is refined from the schema, so a type 1 field whose content names an int
        // becomes 7. A dimension-2 field keeps 1.
        if (dataType == 0) {
        	//if we come here, we should correct the datatype.
        	dataType = correctDataTypeForContentType(field);
        }
        return getDataTypeModelForDataType(dataType);
    }

    /**
     * The two schema API generations are checked in turn. A reference with no resolved target
     * falls back to its display name. Returns 0 when the content type is null or nothing matches.
     */
    private static int correctDataTypeForContentType(NSField field) {
    	int dataType = 0;
    	// now, lets check on the datatype, examine the schema itself
    	final ContentType ct = field.getContentType();
    	if (ct != null) {
    		String displayName = null;
    		if (ct instanceof DatatypeRef) {
    			final SimpleType targetType = ((DatatypeRef)ct).getTargetType();
    			if (targetType == null) {
    				displayName = getSchemaElementDisplayName((SimpleType)ct);
    			} else {
    				if (targetType instanceof WmDateTime 
    						|| targetType instanceof WmDate 
    						|| targetType instanceof WmTime) {
    					return 10;
    				}
    				if (targetType instanceof WmDouble 
    						|| targetType instanceof WmFloat ) {
    					return 5;
    				}
    				if (targetType instanceof WmBoolean ) {
    					return 2;
    				}
    			}
    		} 
    		// This is not an else-if. A content type that matches neither reference class leaves
    		// displayName null and the result stays 0.
    		if (ct instanceof com.wm.lang.schema.datatype.DatatypeRef) {
    			final SimpleType targetType = ((com.wm.lang.schema.datatype.DatatypeRef)ct).getTargetType();
    			if (targetType == null) {
    				displayName = getSchemaElementDisplayName((SimpleType)ct);
    			} else {
    				if (targetType instanceof com.wm.lang.schema.datatype.WmTime ) {
    					return 10;
    				}
    				if (targetType instanceof com.wm.lang.schema.datatype.WmDouble 
    						|| targetType instanceof com.wm.lang.schema.datatype.WmFloat) {
    					return 5;
    				}
    				if (targetType instanceof WmInt 
    						|| targetType instanceof WmInteger ) {
    					return 7;
    				}
    				if (targetType instanceof WmLong ) {
    					return 8;
    				}
    				if (targetType instanceof com.wm.lang.schema.datatype.WmBoolean ) {
    					return 2;
    				}
    			}
    		}
    		// Names must match the exact "local {namespace}" form produced by
    		// getSchemaElementDisplayName. Double and float both give 5, and int and integer both
    		// give 7.
    		if (displayName != null) {
    			if ("dateTime {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 10;
    			}
    			if ("double {http://www.w3.org/2001/XMLSchema}".equals(displayName)
    					|| "float {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 5;
    			}
    			if ("integer {http://www.w3.org/2001/XMLSchema}".equals(displayName)
    					|| "int {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 7;
    			}
    			if ("long {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 8;
    			}
    			if ("short {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 9;
    			}
    			if ("byte {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 3;
    			}
    			if ("boolean {http://www.w3.org/2001/XMLSchema}".equals(displayName)) {
    				return 2;
    			}
    		}
    	}
    	return dataType;
    }
    
    /**
     * Proxies are named through SchemaUtils from their qualified name, and others by their plain
     * name.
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
        final DataTypeModel model=getDataTypeModelForDataType(dataType);
        return model.getReadableDataType(isList, locale);
    }

    //Convenience method for getting the appropriate data type model for the specified data type
    public static DataTypeModel getDataTypeModelForDataType(final int dataType) {
        return getDataTypeModelForDataType(dataType, null);
    }

    //Convenience method for getting the appropriate data type model for the specified data type
    public static DataTypeModel getDataTypeModelForDataType(final int dataType, final String deftemplatePath) {
        // The concrete class comes from the object factory for this code, not from create.
        final ObjectFactory objFactory=DataModelMarshallingUtil.getInstance().getObjectFactory();
        final DataTypeModel dataTypeModel=objFactory.createDataTypeModel(dataType);
        // For 999 the path is split at its last slash, so "a/b/Order" gives path "a/b" and name
        // "Order". The path must contain a slash, since substring(0, -1) throws. The factory must
        // return a DeftemplateDataTypeModel for this code.
        if(dataType==999&&deftemplatePath!=null) {
            final int lastSlPos=deftemplatePath.lastIndexOf("/");
            final String dataModelPath=deftemplatePath.substring(0, lastSlPos);
            final String dataModelName=deftemplatePath.substring(lastSlPos+1);
            ((DeftemplateDataTypeModel)dataTypeModel).setDeftemplatePath(dataModelPath);
            ((DeftemplateDataTypeModel)dataTypeModel).setDeftemplateName(dataModelName);
        }
        return dataTypeModel;
    }

    /**
     * Wrapper codes 1 to 10 map to type codes one higher, 2 to 11. Code 0 and unknown codes give
     * 998.
     */
    public static int getDataTypeForJavaWrapper(final int javaWrapperType) {
        switch (javaWrapperType) {
            case 0:
                return 998;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            default:
                return 998;
        }
    }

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
     * Appends one bracket pair per dimension up to 3, so (7, 2) gives "Integer[][]". Other
     * dimensions add nothing. Codes 0 and 1 both give String.
     */
    public static String getJavaDataTypeForSlotDataType(final int dataType, final int dim,
                                                        final String defaultClassName, final Locale locale) {
        final StringBuffer sb=new StringBuffer();
        switch (dataType) {
            case -999:
                sb.append(DataModelStrings.VOID_TXT(locale));
                break;
            case 0:
            case 1:
                sb.append(String.class.getSimpleName());
                break;
            case 2:
                sb.append(Boolean.class.getSimpleName());
                break;
            case 3:
                sb.append(Byte.class.getSimpleName());
                break;
            case 4:
                sb.append(Character.class.getSimpleName());
                break;
            case 5:
                sb.append(Double.class.getSimpleName());
                break;
            case 6:
                sb.append(Float.class.getSimpleName());
                break;
            case 7:
                sb.append(Integer.class.getSimpleName());
                break;
            case 8:
                sb.append(Long.class.getSimpleName());
                break;
            case 9:
                sb.append(Short.class.getSimpleName());
                break;
            case 10:
                sb.append(Date.class.getSimpleName());
                break;
            // Code 11 returns early. Dimension 1 gives "Byte[]", and any other dimension gives
            // plain "Byte".
            case 11:
                sb.append(Byte.class.getSimpleName());
                if(dim==1) {
                    sb.append("[]");
                }
                return sb.toString();
            // Codes without a case, such as 998 and 999, use defaultClassName when given and
            // Object otherwise.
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
     * The argument must be non-null. Whitespace is removed first, so "String [ ]" is read as
     * "String[]". Up to two bracket pairs are then stripped, so "int[][]" gives 7.
     */
    public static int getDataTypeForJavaDataType(String sJavaDataType, final Locale locale) {
        final String javaDataType=sJavaDataType.replaceAll("\\s+", "");
        // The all text is compared using the default locale, not the locale argument.
        if(DataModelStrings.ALL_TXT().equals(javaDataType)) {
            return -1;
        } else if((byte.class.getName()+"[]").equals(javaDataType)) {
            return 11;
        } else if((String.class.getSimpleName()+"[][]").equals(javaDataType)||
                  (String.class.getName()+"[][]").equals(javaDataType)) {
            return 1;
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
                return 0;
            } else if(boolean.class.getName().equals(sJavaDataType)||
                      Boolean.class.getSimpleName().equals(sJavaDataType)||
                      Boolean.class.getName().equals(sJavaDataType)) {
                return 2;
            } else if(byte.class.getName().equals(sJavaDataType)||
                      Byte.class.getSimpleName().equals(sJavaDataType)||
                      Byte.class.getName().equals(sJavaDataType)) {
                return 3;
            } else if((byte.class.getName()+"[]").equals(sJavaDataType)) {
                return 11;
            } else if(char.class.getName().equals(sJavaDataType)||
                      Character.class.getSimpleName().equals(sJavaDataType)||
                      Character.class.getName().equals(sJavaDataType)) {
                return 4;
            } else if(Date.class.getName().equals(sJavaDataType)||
                      Date.class.getSimpleName().equals(sJavaDataType)) {
                return 10;
            } else if(double.class.getName().equals(sJavaDataType)||
                      Double.class.getSimpleName().equals(sJavaDataType)||
                      Double.class.getName().equals(sJavaDataType)) {
                return 5;
            } else if(float.class.getName().equals(sJavaDataType)||
                      Float.class.getSimpleName().equals(sJavaDataType)||
                      Float.class.getName().equals(sJavaDataType)) {
                return 6;
            } else if(int.class.getName().equals(sJavaDataType)||
                      Integer.class.getSimpleName().equals(sJavaDataType)||
                      Integer.class.getName().equals(sJavaDataType)) {
                return 7;
            } else if(long.class.getName().equals(sJavaDataType)||
                      Long.class.getSimpleName().equals(sJavaDataType)||
                      Long.class.getName().equals(sJavaDataType)) {
                return 8;
            } else if(short.class.getName().equals(sJavaDataType)||
                      Short.class.getSimpleName().equals(sJavaDataType)||
                      Short.class.getName().equals(sJavaDataType)) {
                return 9;
            } else if(DataModelStrings.DOCUMENT_TYPE_TXT(locale).replaceAll("\\s+", "").equals(sJavaDataType)) {
                return 999;
            }
            return 998;
        }
    }
    
    //Returns a String[] containing the data types applicable for functions
    public static String[] getDataTypesForFunctions() {
        return getDataTypesForFunctions(Locale.getDefault());
    }

    /**
     * After sorting, index 0 is replaced by the all text, so that text heads the list.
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
     * In this class the literal is ignored and only the types are compared.
     */
    public boolean isLiteralValueCompatible(final DataTypeModel dataTypeModel, final String v) {
        return isDataTypeCompatible(dataTypeModel);
    }

    /**
     * Lists the type codes an argument of this type accepts, with 998 allowed for most. Acceptance
     * widens toward the argument: a long (8) takes 8, 7 and 9, but an int (7) takes no long.
     * Unknown codes accept only 998.
     */
    public static int[] getAllowableTypesForArgType(final int argType) {
        switch (argType) {
            case -1:
            case 998:
                return new int[] { 998, 0, 2, 3, 11, 4,
                                   10, 5, 6, 7, 8,
                                   9 };
            case 0:
                return new int[] { 0, 998 };
            case 2:
                return new int[] { 2 };
            case 11:
                return new int[] { 11 };
            case 3:
                return new int[] { 3 };
            case 4:
                return new int[] { 4 };
            case 5:
                return new int[] { 5, 6, 998 };
            case 6:
                return new int[] { 6, 998 };
            case 10:
                return new int[] { 10, 998 };
            case 9:
                return new int[] { 9, 998 };
            case 7:
                return new int[] { 7, 9, 998 };
            case 8:
                return new int[] { 8, 7, 9, 998 };
            case 999:
                return new int[] { 999, 998 };
        }
        return new int[] { 998 };
    }
    
    /**
     * For columns the direction is reversed: a byte column (3) admits 3, 9, 7 and 8. Unknown
     * codes, including -1, get the full list.
     */
    public static int[] getAllowableTypesForColType(final int argType) {
        switch (argType) {
            case 0:
                return new int[] { 0 };
            case 2:
                return new int[] { 2 };
            case 3:
                return new int[] { 3, 9, 7, 8 };
            case 4:
                return new int[] { 4 };
            case 5:
                return new int[] { 5 };
            case 6:
                return new int[] { 6, 5 };
            case 10:
                return new int[] { 10 };
            case 9:
                return new int[] { 9, 7, 8 };
            case 7:
                return new int[] { 7, 8 };
            case 8:
                return new int[] { 8 };
            case 11:
                return new int[] { 11 };
            case 999:
                return new int[] { 999, 998 };
            case 998:
                return new int[] { 998 };
        }
        return new int[] { 998, 0, 2, 3, 11, 4,
                           10, 5, 6, 7, 8,
                           9 };
    }
    
    /**
     * Codes without a dedicated subclass, such as 998 and 999, get a plain DataTypeModel carrying
     * the code.
     */
    public static DataTypeModel create(final int dataType) {
        switch (dataType) {
            case -999:
                return new VoidDataTypeModel();
            case 0:
                return new StringDataTypeModel();
            case 1:
                return new StringTableDataTypeModel();
            case 2:
                return new BooleanDataTypeModel();
            case 3:
                return new ByteDataTypeModel();
            case 4:
                return new CharacterDataTypeModel();
            case 5:
                return new DoubleDataTypeModel();
            case 6:
                return new FloatDataTypeModel();
            case 10:
                return new DateDataTypeModel();
            case 7:
                return new IntegerDataTypeModel();
            case 8:
                return new LongDataTypeModel();
            case 9:
                return new ShortDataTypeModel();
            case 11:
                return new ByteArrayDataTypeModel();
        }
        return new DataTypeModel(dataType);
    }
    
    public String correctLiteral(final String sourceLiteral, final int sourceDataType) {
        return correctLiteral(sourceLiteral, sourceDataType, getDataType());
    }

    /**
     * A date source going to a string target is reformatted as text. Any other literal is parsed
     * as a double and rewritten for numeric targets: "3.9" gives "3" for Integer and Long, and
     * "70000" gives "4464" for Short because the narrowing wraps (70000 - 65536). A null literal
     * throws NullPointerException, which is not caught here.
     */
    public static String correctLiteral(final String literal, final int sourceDataType, final int targetDataType) {
        if (sourceDataType==10&&targetDataType==0) {
            // format the date literal as text
            return DateFormatter.getFormattedDateText(literal);
        } else {
            try {
                final Double dVal=new Double(literal);
                switch (targetDataType) {
                    case 5:
                        return Double.toString(dVal.doubleValue());
                    case 6:
                        return Float.toString(dVal.floatValue());
                    case 7:
                        return Integer.toString(dVal.intValue());
                    case 8:
                        return Long.toString(dVal.longValue());
                    case 9:
                        return Short.toString(dVal.shortValue());
                }
            } catch (NumberFormatException nfe) {
                // A non-numeric literal for a date target is parsed with the default-locale
                // date-time format and returned as epoch milliseconds. If it cannot be parsed, it
                // is returned unchanged.
                if(targetDataType == 10) {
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
        // Numeric literals whose target has no case above, such as a string, come back unchanged.
        return literal;
    }    
}
