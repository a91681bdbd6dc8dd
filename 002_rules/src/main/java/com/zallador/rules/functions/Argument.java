/*
 * Represents one actual argument of a rule function expression as source text (value), a converted
 * Java object (typedValue) and a DataType holding a type code, dimension and class names.
 * setFormalArgument binds the argument to a FunctionParameter and seeds the DataType.
 * determineType, determineTypeForList and determineTypeForTable infer the type from the literal
 * text and a map of parameter-reference types. setTypedValue converts the text, validate checks
 * the result against the formal parameter, and getValue or getJessValue render it back. Errors
 * pass through handleError, which throws unless the argument is error-lenient; lenient errors go
 * into the list of the root Function found by walking parent links.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Implements IDataModelConstants so that type codes such as STRING_TYPE and LONG_TYPE can be used
 * unqualified. Parent links lead up to a Function, which getRoot and getDefaultDataType cast to
 * and treat as an Argument.
 */
public class Argument implements IDataModelConstants
{
  /**
   * Dimension codes: 0 for a scalar, 1 for a list, 2 for a table.
   */
  public final static int DIM_0 = 0;
  public final static int LIST_DIM = 1;
  public final static int TABLE_DIM = 2;
  /**
   * Marks a DataType whose type has not been set or inferred yet. getTypedValueFromLiteral,
   * determineType and getDefaultValue check for it.
   */
  public final static int UNKNOWN_TYPE = -3;
  
  /**
   * The strings "true" and "false". isBoolean(String) compares against them ignoring case.
   */
  private static final String TRUE = Boolean.toString(true);
  private static final String FALSE = Boolean.toString(false);

  /**
   * Boxed zero values that setDefaultValue stores in typedValue, alongside the matching string
   * defaults below.
   */
  private static final Short DEFAULT_SHORT_VALUE = (short)0;
  private static final Integer DEFAULT_INTEGER_VALUE = 0;
  private static final Long   DEFAULT_LONG_VALUE    = 0L;
  private static final Double DEFAULT_DOUBLE_VALUE  = 0D;
  
  private static final String DEFAULT_BOOLEAN = FALSE;
  private static final String DEFAULT_DOUBLE = "0.0";
  private static final String DEFAULT_SHORT = "0";
  private static final String DEFAULT_INTEGER = "0";
  private static final String DEFAULT_LONG = "0";
  
  /**
   * Text that marks a null argument. isNullArgument compares against it case-sensitively.
   */
  private static final String JAVA_NULL = "null";

  protected static final String NO_PREFIX = null; 
  protected static final String NO_SUFFIX = null; 

  protected static final String ETC = "...";
  /**
   * Error codes passed to FunctionsException. INVALID_ARG_ERROR_MSG is what
   * getInvalidArgumentErrMsg returns when no parent supplies another code.
   */
  protected static final String INVALID_ARG_ERROR_MSG = "1305";
  protected static final String INVALID_ARG_IN_PAREN_ERROR_MSG = "1302";
  protected static final String UNSUPPORTED_DATA_TYPE = "1440";
  
  /**
   * Source text of the argument: a wrapped string literal, a number, "null", or list or table
   * text. setTypedValue() rewrites it for strings, and setTypedValue(Object) rewrites it from the
   * converted object.
   */
  protected String            value;
  /**
   * Converted Java value. It stays null for a null argument and keeps its previous content when
   * the text does not match the target type's pattern.
   */
  protected Object            typedValue;
  protected FunctionParameter formalArgument;
  /**
   * Starts as an unknown scalar. setFormalArgument and the determineType methods change it in
   * place, while setType replaces the whole object.
   */
  protected DataType         _dataType = new DataType(UNKNOWN_TYPE, DIM_0);
  /**
   * Set only by determineType, when the text is the null symbol.
   */
  protected boolean           isNull;
  protected Argument          parentArgument;
  /**
   * When true, handleError and addError record errors in the root function's list instead of
   * throwing.
   */
  protected boolean           isErrorLenient;
  
  /**
   * Static, so it applies to every instance. When false, the three-argument validate returns true
   * even for incompatible types.
   */
  private static boolean reportTypeErr = true;  // for switching off reporting of type error
  
  public Argument(String value){
    this.value = value;
  }

  public Argument(){
    super();
  }

  /**
   * An empty string of string type is returned wrapped by ParameterHelper.wrapString so that it is
   * still shown as a literal. Every other value is returned as the raw text.
   */
  public Object getRawValue(){
    if (isString(_dataType.getType()) && "".equals(value)) {
      return  ParameterHelper.wrapString(value);
    } 
    return getValue();
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public boolean isErrorLenient() {
    return isErrorLenient;
  }

  public void setErrorLenient(boolean isErrorLenient) {
    this.isErrorLenient = isErrorLenient;
  }

  public Argument getParent() {
    return parentArgument;
  }

  public void setParent(Argument parent) {
    parentArgument = parent;
  }

  /**
   * Strings are unescaped on the way out, because setTypedValue(Object) stores STRING_TYPE
   * literals in escaped form. Other objects are returned as stored.
   */
  public Object getTypedValue()
  {
    if (typedValue instanceof String) {
      return ParameterHelper.unescapeJava((String)typedValue, true);
    }
    return typedValue;
  }

  /**
   * A null object sets value to "null". A String is converted by getTypedValueFromLiteral using
   * the current _dataType, and value becomes the converted object's toString; for example, "42"
   * with LONG_TYPE gives Long 42 and value "42". Boxed booleans and numbers are kept as given. Any
   * other class, such as a Date, raises the invalid-argument error directly, bypassing error
   * leniency.
   */
  public void setTypedValue(Object typedValue) throws FunctionsException{
    this.typedValue = typedValue;
    if (typedValue == null){
      value = getJavaNullSymbol();
    } else if (typedValue instanceof String) {
      this.typedValue = getTypedValueFromLiteral((String)typedValue);
      value = this.typedValue.toString();
    } else if ( ((typedValue instanceof Boolean) || (typedValue instanceof Integer) ||
                (typedValue instanceof Long) || (typedValue instanceof Short)  ||
                (typedValue instanceof Double) || (typedValue instanceof Float)) ) {
      value = typedValue.toString();
    } else {
      String invalidArgumentErrorNumber = getInvalidArgumentErrMsg();
      throw new FunctionsException(invalidArgumentErrorNumber, new String[] { typedValue.toString(), getParentName()});
    }
  }
  
  protected static final void throwUnsupportedMethodCall() throws FunctionsException {
    throw new FunctionsException("1400");
  }

  /**
   * Walks up the parent links, so the first ancestor that overrides this method decides the code.
   * An argument without a parent yields INVALID_ARG_ERROR_MSG.
   */
  protected String getInvalidArgumentErrMsg() {
    if (parentArgument != null) {
      return parentArgument.getInvalidArgumentErrMsg();
    } else {
      return INVALID_ARG_ERROR_MSG;
    }
  }

  /**
   * Central error policy. In lenient mode the error is recorded and the caller keeps running, so
   * callers must cope with continuing after a failed step.
   */
  protected void handleError(FunctionsException functionsException) throws FunctionsException {
    if (!isErrorLenient) {
      throw functionsException;
    } else {
      addError(functionsException);
    }
  }

  /**
   * Chooses the parse by _dataType: strings are Java-escaped, short, int and long are parsed to
   * their own box, floating types to Double, and booleans through Boolean.valueOf, which never
   * fails. A literal that does not parse, such as "12x" for INTEGER_TYPE, and any type without a
   * branch, such as DATE_TYPE, both end in the 1315 error. That error reads the formal argument's
   * type and name, so a formal argument must be set.
   */
  private Object getTypedValueFromLiteral(String literal) throws FunctionsException{
    int type = _dataType.getType();
    // An argument whose type was never determined cannot be converted. It is reported with 1320,
    // the same code setTypedValue() uses for a missing formal argument.
    if (type == UNKNOWN_TYPE) {
      throw new FunctionsException("1320", new String[] { literal, getParentName()});
    }
    try {
      if (type == STRING_TYPE) {
        return ParameterHelper.escapeJava(literal, true);
      } else if (isShort(type)) {
        return Short.valueOf(literal);
      } else if (isInteger(type)) {
        return Integer.valueOf(literal);
      } else if (isLong(type)) {
        return Long.valueOf(literal);
      } else if (isIntegralNumber(type)) {
        return Long.valueOf(literal);
      } else if (isFloatingPointNumber(type)) {
        return Double.valueOf(literal);
      } else if (isBoolean(type)) {
        return Boolean.valueOf(literal);      		    
      } 
    } catch (Exception e) {
    }
   // if we were not able to match above, its an invalid value for data type
    throw new FunctionsException("1315", new String[]{ getFormalArgument().getJavaParamType(), literal,
                                          getFormalArgument().getParamName(), getParentName()});
  }
  
  /**
   * The target type is the argument's own type inside a FunctionParenthesizedExpression; otherwise
   * it is the formal parameter's type. typedValue is assigned only when the text matches that
   * type's pattern; a mismatch leaves it unchanged, raises no error here, and is left for
   * validate. An exception from a ParameterHelper call becomes error 1300, and a type outside the
   * switch, DATE_TYPE included, becomes the invalid-argument error.
   */
  public void setTypedValue() throws FunctionsException
  {
    // Null text or the null symbol clears typedValue without any type check.
    if (value == null || isNullArgument(value)) {
      typedValue = null;
    } else {
      boolean parentIsParenthesizedExpression = (getParent() instanceof FunctionParenthesizedExpression);
      FunctionParameter functionParameter = getFormalArgument();
      // A missing formal argument is tolerated only directly inside a parenthesized expression.
      if ((functionParameter == null) && (!parentIsParenthesizedExpression)) {
        // no formal argument found for this argument
        FunctionsException fe = new FunctionsException("1320", new String[] { value, getParentName()});
        handleError(fe);
        return;
      }
      int type;
      if (parentIsParenthesizedExpression) {
        type = getDataType();
      } else {
        type = functionParameter.getParamType();
        // OBJECT_TYPE parameters take the default argument type declared by the parent Function,
        // reached by casting the parent.
        if (type == OBJECT_TYPE) {
          type = getDefaultDataType().getType();
        }
      }
      boolean unsupportedDataType = false;
      FunctionsException fe = null;
      Exception exception = null;
      try {
        switch (type) {
          case DOUBLE_TYPE :
          case FLOAT_TYPE :
            if (ParameterHelper.isDouble(value)) {
              typedValue = ParameterHelper.getDouble(value);
            }
            break;
          case STRING_TYPE :
            // value itself is rewritten to the unwrapped text. Afterwards getValue() returns the
            // bare string, and getValue(true) wraps it again for string parameters.
            if (ParameterHelper.isString(value)) {
              this.value = ParameterHelper.stripStringWrapper(value);
              typedValue = value;
            }
            break;
          // Short parameters share long parsing and so receive a Long. isCompatibleSimpleType
          // accepts Long for every integral type.
          case LONG_TYPE :
          case SHORT_TYPE :
            if (ParameterHelper.isLong(value)) {
              typedValue = ParameterHelper.getLong(value);
            }
            break;
          // No pattern check here: any text other than "true" in any case becomes Boolean.FALSE.
          case BOOLEAN_TYPE :
            typedValue = getBoolean(value);
            break;
          // A primitive int gets an Integer, while a boxed Integer parameter gets a Long. This
          // matches setFormalArgument, which maps non-primitive integral types to LONG_TYPE.
          case INTEGER_TYPE :
            boolean isPrimitive = formalArgument.isPrimitive();
            if (isPrimitive && ParameterHelper.isLong(value)) {
              typedValue = ParameterHelper.getInteger(value);
            } else if (ParameterHelper.isLong(value)) {
              typedValue = ParameterHelper.getLong(value);
            }
          break;
          default :
            unsupportedDataType = true;
        }
      } catch (Exception e) {
         exception = e;
      }
      // The message names the value and the expected scalar Java type for the target type code.
      if (exception != null) {
        String expectedType = DataTypeModel.getJavaDataTypeForSlotDataType(type, DIM_0);
        fe = new FunctionsException(exception, "1300", new String[] { value, expectedType });
      }
      // This case and the exception case cannot both occur, because the default branch throws
      // nothing.
      if (unsupportedDataType) {
        String invalidArgumentErrorNumber = getInvalidArgumentErrMsg();
        
        fe = new FunctionsException(invalidArgumentErrorNumber, new String[] {
                                 value, getParentName() });
      }
      if (fe != null) {
        handleError( fe);
      }
    }
  }

  /**
   * Exact, case-sensitive match: "NULL" is not a null argument, and a null string gives false.
   */
  public static boolean isNullArgument(String value) {
    return getJavaNullSymbol().equals(value);
  }
  
  // boolean specific methods
  private static boolean isBoolean(String value) {
    return ((TRUE.equalsIgnoreCase(value)) || (FALSE.equalsIgnoreCase(value)));
  }
  
  private static Boolean getBoolean(String value) {
    return Boolean.valueOf(value);
  }

  public FunctionParameter getFormalArgument()
  {
    return formalArgument;
  }

  /**
   * The dimension is always copied. A primitive integral type is kept exactly, a boxed integral
   * becomes LONG_TYPE, float and double become DOUBLE_TYPE, and OBJECT_TYPE leaves the current
   * type alone, which may be UNKNOWN_TYPE or an inferred type. For example, a boxed Integer
   * parameter gives LONG_TYPE and a primitive float gives DOUBLE_TYPE. formalArgument must not be
   * null.
   */
  public void setFormalArgument(FunctionParameter formalArgument)
  {
    this.formalArgument = formalArgument;
    // By default set the type to whatever the formal argument type is;
    // non-primitive integral types become long, floating point types double
    _dataType.setDimension(formalArgument.getArrayDimensions());
    int formalArgType = formalArgument.getParamType();
    if (isIntegralNumber(formalArgType)) {
      boolean isPrimitive = formalArgument.isPrimitive();
      if (isPrimitive) {
        _dataType.setType(formalArgType);
      } else {
        // Not primitive, so hardcode to long
        _dataType.setType(LONG_TYPE);
      }
    } else if (isFloatingPointNumber(formalArgType)) {
      _dataType.setType(DOUBLE_TYPE);
    } else if (formalArgType != OBJECT_TYPE) {
      _dataType.setType(formalArgType); 
    } 

  }
  
  /**
   * A null value yields an empty string instead of null.
   */
  public String toString() {
    String returnValue = getValue();
    if (returnValue == null) {
      returnValue = ""; // Some stray argument with errors
    }
    return returnValue;
  }
  
  /**
   * Null text or the null symbol yields the formal parameter's default. Without a formal argument
   * the raw text is returned. String parameters, and object parameters whose inferred type is
   * string, are wrapped on request. Numeric types are rendered from typedValue, so setTypedValue
   * must have set it first and the result shows the converted number rather than the source text.
   */
  public String getValue(boolean wrap){
    if ((value == null) || isNullArgument(value)) {
      return getDefaultValue();
    } else if (formalArgument == null) {
      // this happens when formal argument was not found. value is ok anyway 
      return value;
    } else {
      int type = formalArgument.getParamType();
      if (wrap && 
          (isString(type) || 
              (isObjectType(type) && isString(getDataType())))){
        return ParameterHelper.wrapString(value);    	        
      } else if (isIntegralNumber(type)) {
        return typedValue.toString();
      } else if (isFloatingPointNumber(type)) {
        return typedValue.toString();
      } else {
    	  return value;
      }
    }
  }
  
  /**
   * In this class the persist flag has no effect, so the call is the same as getValue(wrap).
   */
  public String getValue(boolean wrap, boolean persist) {
    return getValue(wrap);
  }

  /**
   * Sets both the text and the typed value: false for boolean, zero of the matching box for short,
   * int and long, and 0.0 for float or double. String, date and document types leave both fields
   * untouched.
   */
  public void setDefaultValue(int type)
  {
    // Assign default values to type,  false for boolean, 0 for numeric, other types are left unchanged
    if (type == BOOLEAN_TYPE) {
      value = DEFAULT_BOOLEAN;
      typedValue = Boolean.FALSE;
    } else if (isShort(type)) {
      value = DEFAULT_SHORT;
      typedValue = DEFAULT_SHORT_VALUE;
    } else if (isInteger(type)) {
      value = DEFAULT_INTEGER;
      typedValue = DEFAULT_INTEGER_VALUE;
    } else if (isLong(type)) {
      value = DEFAULT_LONG;
      typedValue = DEFAULT_LONG_VALUE;
    } else if (isFloatingPointNumber(type)) {
      value = DEFAULT_DOUBLE;
      typedValue = DEFAULT_DOUBLE_VALUE;
    }
  }

  /**
   * The primitive check comes first, so a boxed Boolean yields "null", not "false". Primitive
   * short, int and long all yield "0", and float or double yield "0.0". Without a formal argument
   * and without a known type, the original text is returned unchanged.
   */
  private String getDefaultValue()
  {
     // Default values by type: null for non-primitive, false for boolean, 0 for numeric, the value for all other
    if ((formalArgument == null) && (_dataType.getType() == UNKNOWN_TYPE)) {
      return value; // original value is retured in this case
    }
    int type = formalArgument.getParamType();
    boolean isPrimitive = formalArgument.isPrimitive();
    if (!isPrimitive) {
      return getJavaNullSymbol();
    } else if (isBoolean(type)) {
      return DEFAULT_BOOLEAN;
    } else if (isIntegralNumber(type)) {
      return DEFAULT_INTEGER;
    } else if (isFloatingPointNumber(type)) {
      return DEFAULT_DOUBLE;
    } else {
       return value;
     }      
  }

  /**
   * Only text that ParameterHelper recognizes as a revertable parameter, string, date, list or
   * table gets its substitutions reverted through the map and pattern. A null value or pattern
   * leaves the text unchanged.
   */
  public void revertSubstitutions(Map<String, String> map, Pattern pattern) {
    if ((value == null) || (pattern == null)) {
      return;
    }
    if (ParameterHelper.isRevertParameter(value) || ParameterHelper.isRevertString(value) || 
        ParameterHelper.isRevertDate(value) || ParameterHelper.isRevertList(value) || 
        ParameterHelper.isRevertTable(value)) { 
      value = switchStrings(value, map, pattern);
    }
  }

  private static String switchStrings(String value, Map<String, String> switchMap, Pattern pattern) {
    return ParameterHelper.replace(value, switchMap, pattern, "", true);
  }

  /**
   * Needs a formal argument. Non-primitive parameters are checked by isCompatibleSimpleType.
   * Primitives need an exact box: Integer for int, Long for long, Double for float or double, and
   * Boolean or null for boolean. Anything else, including a null value for a numeric primitive,
   * goes to the incompatible-types error.
   */
  protected void validate(Map<String, DataType> typeMap) throws FunctionsException
  {
    if (validateFormalArgumentExistence()) {
      int formalType = getFormalArgument().getParamType();
      if (false == formalArgument.isPrimitive()) {
        validate(formalType, this.typedValue, this);
        return;
      } else if (isInteger(formalType) && (typedValue instanceof Integer)) {
        return;
      } else if (isLong(formalType) && (typedValue instanceof Long)) {
          return;
      } else if (isFloatingPointNumber(formalType) && (typedValue instanceof Double)) {
        return;
      } else if (isBoolean(formalType) && (typedValue == null || (typedValue instanceof Boolean))) {
        return;
      } else {
        throwIncompatibleTypesException(formalType, typedValue, this);
      }
    }
  }
  
  /**
   * Public entry point that runs validate with the given type map.
   */
  public void validateArguments(Map<String, DataType> typeMap) throws FunctionsException {
    validate(typeMap);
  }

  /**
   * Returns false after a lenient error has been recorded, so callers skip their type checks. In
   * strict mode handleError throws instead.
   */
  protected boolean validateFormalArgumentExistence() throws FunctionsException {
    FunctionParameter functionParameter = getFormalArgument();
    if (functionParameter == null) {
        // no formal argument found for this argument
        FunctionsException fe = new FunctionsException("1320", new String[] { value, getParentName()});
        handleError(fe);
        return false;
    }
    return true;
  }
  
  /**
   * Builds error 1405 from the expected Java type name and the found class's simple name, for
   * example "Long", or "null" when there is no value. With a null argument the error is neither
   * thrown nor recorded.
   */
  private static void throwIncompatibleTypesException(int type, Object typedValue, Argument argument) throws FunctionsException {
    String expected = DataTypeModel.getJavaDataTypeForSlotDataType(type, DIM_0);
    String found = typedValue == null ? JAVA_NULL : typedValue.getClass().getSimpleName();
    FunctionsException fe = new FunctionsException("1405", new String[] { expected, found });
    if (argument != null) {
      if (!argument.isErrorLenient) {
        throw fe;
      } else {
        argument.addError(fe);
      }
    }
  }

  /**
   * Scalar check of a typed value against a type code. It reports through the argument's own error
   * policy.
   */
  protected static void validate(int type, Object typedValue, Argument argument) throws FunctionsException
  {
    if (false == isCompatibleSimpleType(type, typedValue)) {
      throwIncompatibleTypesException(type, typedValue, argument);
    } 
  }
  
  /**
   * Compares type families with dimensions, without a default type, and reports on the given
   * function. It returns false only after reporting; with reportTypeErr off, an incompatible pair
   * still returns true.
   */
  protected static boolean validate(DataType argType, DataType dataType, Function function) throws FunctionsException
  {
    if (false == isCompatibleType(argType, dataType, null)) {  
      if (reportTypeErr) {
        int type = argType.getType();
        int otherType = dataType.getType();
        String expected = DataTypeModel.getJavaDataTypeForSlotDataType(type, argType.getDimension());
        String found = DataTypeModel.getJavaDataTypeForSlotDataType(otherType, dataType.getDimension());
        FunctionsException fe = new FunctionsException("1405", new String[] { expected, found });
        if (!function.isErrorLenient) {
          throw fe;
        } else {
          function.addError(fe);
        }
        return false;
      }
    }
    return true;
    }
  
  /**
   * Order matters: boolean, string, long, double, then date, and the first match wins, so "1"
   * becomes LONG_TYPE, not DOUBLE_TYPE. The null symbol only sets isNull. The error is raised only
   * when no pattern matched and the type was still unknown; a type set earlier, for instance by
   * setFormalArgument, is kept silently.
   */
  public void determineType(Map<String, DataType> typeMap) throws FunctionsException{
    if (isNullArgument(value)) {
      isNull = true;
      return;
    } 
    if (isBoolean(value)) {
      _dataType.setType(BOOLEAN_TYPE);
    } else if (ParameterHelper.isString(value)) {
      _dataType.setType(STRING_TYPE);
    } else if (ParameterHelper.isLong(value)) {
      _dataType.setType(LONG_TYPE);
    } else if (ParameterHelper.isDouble(value)) {
      _dataType.setType(DOUBLE_TYPE);
    } else if (ParameterHelper.isDate(value)) {
      _dataType.setType(DATE_TYPE);
    }
    if (_dataType.getType() == UNKNOWN_TYPE) {
      String invalidArgumentErrorNumber = getInvalidArgumentErrMsg();
      FunctionsException fe = new FunctionsException(invalidArgumentErrorNumber, new String[] {value, getParentName()});
      handleError(fe);
    }
  }
 
  /**
   * A list is inferred as one row of items at dimension 1.
   */
  protected void determineTypeForList(Map<String, DataType> typeMap) throws FunctionsException{
    int dim = LIST_DIM;
    determineTypeForArray(value, dim, typeMap);
  }
  
  /**
   * Each row is inferred into the shared _dataType, and the first row that yields a known type
   * becomes the reference. A later row of another type reports 1360 with both Java type names.
   * Because the rows write into the same object, the final type is the one left by the last row.
   */
  protected void determineTypeForTable(Map<String, DataType> typeMap) throws FunctionsException {
    int dim = TABLE_DIM;
    List<String> listOfLists = ParameterHelper.getListInTable(value);
    int type = UNKNOWN_TYPE;
    for (String itemList : listOfLists) {
      determineTypeForArray(itemList, dim, typeMap);
      if (type == UNKNOWN_TYPE) {
        type = _dataType.getType(); 
      } else if (type != _dataType.getType()){
          String javaType1 = DataTypeModel.getJavaDataTypeForSlotDataType(type, dim);
          String javaType2 = DataTypeModel.getJavaDataTypeForSlotDataType(_dataType.getType(), dim);
          StringBuffer sb = new StringBuffer(javaType1);
          sb.append(",").append(" ").append(javaType2);
          FunctionsException fe = new FunctionsException("1360", new String[] {sb.toString(), getParentName()});
          handleError(fe);
       }
    }
  }
  
  /**
   * The parent's text names the enclosing function in error messages, so a parent must be set.
   */
  protected String  getParentName() {
    return parentArgument.getValue();
  }
  
  /**
   * Two passes. First, parameter references are resolved through typeMap; then the list is
   * re-tokenized to classify literal items. Each kind found sets a flag and adds a simple type
   * name to types for the message. Mixed kinds report 1360. Null items are allowed only if the
   * parent Function accepts null. A single kind sets LONG, DOUBLE, DATE or STRING, or STRING_TABLE
   * for tables. Document or all-null content takes class names from the document or default type.
   * The dimension itself is never set here.
   */
  private void determineTypeForArray(String val, int dim, Map<String, DataType> typeMap) throws FunctionsException 
  {
    boolean isIntegral = false;
    boolean isFloating = false;
    boolean isString = false;
    boolean isDate = false;
    boolean isDocType = false;
    boolean isMultipleDoctypeSelected = false;
    // Read from the parent Function, so the parent must be a Function.
    boolean nullIsAllowed = canBeNull();
    DataType defaultDataType = getDefaultDataType(); 
    // Falls back to the function's default argument type until a document reference replaces it.
    DataType docDataType = defaultDataType;
    List<String> parameterReferences = ParameterHelper.getParameterReferences(val);
    // Repeated references are kept once, so a reference listed twice adds one entry to types.
    if (parameterReferences != null && !parameterReferences.isEmpty()){
      parameterReferences = removeDuplicates(parameterReferences);
    }
    List<String> types = new ArrayList<String>();
    List<String> doctypes = new ArrayList<String>();
    // ParameterHelper returns null for ill-formed list text. The method then returns without an
    // error and without changing _dataType.
    if (parameterReferences == null){
      // the list/table is ill formed
      return;
    }
    for (String paramRef : parameterReferences){
      DataType refDataType = typeMap.get(paramRef);
      // An unknown reference is reported; in lenient mode the remaining references are still
      // checked.
      if (refDataType == null){
        // unknown parameter reference
        FunctionsException fe = new FunctionsException("1365", new String[] {paramRef, getParentName()});
        handleError(fe);
      } else  if (isListOrTable(refDataType.getDimension())){
        // lists and tables are not supported as elements
        FunctionsException fe = new FunctionsException(UNSUPPORTED_DATA_TYPE, new String[]{paramRef});
        handleError(fe);
      } else {
        int type = refDataType.getType();
        if (isIntegralNumber(type)) {
          isIntegral = true;
          types.add(Long.class.getSimpleName()); // every thing converted to long
        } else if (isFloatingPointNumber(type)) {
          isFloating = true;
          types.add(Double.class.getSimpleName());
        } else if (isString(type)) {
          isString = true;
          types.add(String.class.getSimpleName());
        } else if (isDate(type)) {
      	  isDate = true;
      	  types.add(Date.class.getSimpleName());
        } else if (isDocType(type)) {
          boolean docWasSeen = doctypes.contains(refDataType.getFullClassName());
          if (!docWasSeen) {
            doctypes.add(refDataType.getFullClassName());
          }
          if (isDocType && !docWasSeen) {
            isMultipleDoctypeSelected = true; // we can be multiple doctype only if
                                              // doc and document reference which refer to same doc      
          } else {
            docDataType = refDataType;
          }
          isDocType = true;
          types.add(refDataType.getClassName());
        } else {
          FunctionsException fe = new FunctionsException(UNSUPPORTED_DATA_TYPE, new String[]{paramRef});
          handleError(fe);
        }
      }
    }
    // need to re-tokenise the list to get fixed items.
    List<String> items = ParameterHelper.getItemsInList(val);
    int nullCount = 0 ;
    for (String item : items){
      if (isNullArgument(item)){
         nullCount++;
      } else if (!ParameterHelper.isParameterReference(item)) {
        if (ParameterHelper.isString(item)) {
          isString = true;
          types.add(String.class.getSimpleName());
        } else if (ParameterHelper.isLong(item)) {
          isIntegral = true;
          types.add(Long.class.getSimpleName());
        } else if (ParameterHelper.isDouble(item)) {
          isFloating = true;
          types.add(Double.class.getSimpleName());
        } else if (ParameterHelper.isDate(item)) {
      	   isDate = true;
      	   types.add(Date.class.getSimpleName());
        } else {
          FunctionsException fe = new FunctionsException("1310", new String[] {item, getParentName()});
          handleError(fe);
        } 
      }
    } 
    // After a mixed-type error, an argument whose function accepts null still gets a type:
    // docDataType's type, widened by adjustDataType, with its class names.
    if (isMultipleDoctypeSelected || areMultipleSet(isIntegral, isFloating, isString, isDate, isDocType)) {
      String argumentTypes = collectTypes(types);
      FunctionsException fe = new FunctionsException("1360", new String[] {argumentTypes, getParentName()});
      handleError(fe);
      if (nullIsAllowed) {
        int type = adjustDataType(docDataType.getType());
        _dataType.setType(type);
        _dataType.setClassName(docDataType.getClassName());
        _dataType.setFullClassName(docDataType.getFullClassName());
      }
    } else if ((nullCount != 0) && !nullIsAllowed) {
      // error. nulls in list without adapter
      FunctionsException fe = new FunctionsException("1370");
      handleError(fe);     
    } else {
      // At most one of these flags can be set here, because two or more flags take the first
      // branch.
      if (isIntegral) {
        _dataType.setType(LONG_TYPE);
      } else if (isFloating) {
        _dataType.setType(DOUBLE_TYPE);
      } else if (isDate) {
        _dataType.setType(DATE_TYPE);
      } else if (isString) {
        if (dim == TABLE_DIM) {
          _dataType.setType(STRING_TABLE_TYPE);
        } else {
          _dataType.setType(STRING_TYPE);
        }
      } else if (isDocType || (nullCount == items.size())) {
        // All the items are null or it is document type. Use the type of the function
        _dataType.setClassName(docDataType.getClassName());
        _dataType.setFullClassName(docDataType.getFullClassName());
        if (nullIsAllowed) {
          int type = adjustDataType(docDataType.getType());
          _dataType.setType(type);
        }
      }
    }
  }

  /**
   * Keeps the first occurrence and the original order, so [x, y, x] gives [x, y].
   */
  private static List<String> removeDuplicates(
      List<String> parameterReferences) {
    ArrayList<String> noDupParameterReferences = new ArrayList<String>();
    HashSet<String> set = new HashSet<String>();
    for (String parameterReference : parameterReferences){
      if (false == set.contains(parameterReference)){
        noDupParameterReferences.add(parameterReference);
        set.add(parameterReference);
      }
    }
    return noDupParameterReferences;
  }

  /**
   * Widens short, int and long to LONG_TYPE, and float and double to DOUBLE_TYPE. Other codes are
   * returned as given.
   */
  protected static int adjustDataType(int type) {
    if (isIntegralNumber(type)) {
      type = LONG_TYPE;
    } else if (isFloatingPointNumber(type)) {
      type = DOUBLE_TYPE;
    } 
    // else leave the type as is
    return type;
  }
  
  /**
   * Casts the parent to Function and reads its defaultArgumentType field.
   */
  protected DataType getDefaultDataType() {
    return ((Function) getParent()).defaultArgumentType;
  }

  protected boolean canBeNull() {
    return ((Function) getParent()).acceptsNull();
  }

  /**
   * Joins the names with ", " and keeps duplicates, so [Long, String, Long] gives "Long, String,
   * Long".
   */
  private static String collectTypes(List<String> types) {
    StringBuffer sb = new StringBuffer("");
    for (int i = 0 ; i < types.size() ; i++) {
      sb.append(types.get(i));
      if (i < types.size() - 1){
        sb.append(",").append(" ");
      }
    }
    return sb.toString();
  }

  /**
   * A null value returns null, and the null symbol returns "nil". Double, int and long text is
   * passed through unchanged, and booleans are upper-cased, so "true" gives "TRUE". Strings are
   * unescaped and then Java-escaped twice: a"b becomes a\"b and then a\\\"b before
   * FunctionsJessGenerator wraps it. Dates are escaped twice as well. Any other type, including
   * short, float and unknown, always throws, bypassing handleError.
   */
  public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap) throws FunctionsException
  {
    if (null == getValue()) {
      return null;
    }
    if (isNullArgument(value)){
      return "nil";
    }
    switch (_dataType.getType()) {
    
      case DOUBLE_TYPE :
      case INTEGER_TYPE :
      case LONG_TYPE :
        return value;
      case STRING_TYPE :
        String unescapedString = StringEscapeUtils.unescapeJava(value);
        String escapedString = StringEscapeUtils.escapeJava(StringEscapeUtils.escapeJava(unescapedString));
        return FunctionsJessGenerator.getString(escapedString);
      case BOOLEAN_TYPE :
        return value.toUpperCase();
      case DATE_TYPE :
        // date values are java-escaped twice for the jess expression
        String dateString = getJessString(getJessString(value));
        return FunctionsJessGenerator.getDate(dateString);
      default :
        String invalidArgumentErrorNumber = getInvalidArgumentErrMsg();
        throw new FunctionsException(invalidArgumentErrorNumber, new String[] {value, getParentName()});
    }
  }
  
  /**
   * Applies one level of Java string escaping from commons-text.
   */
  protected static final String getJessString(String value){
    return StringEscapeUtils.escapeJava(value);
  }


  /**
   * Returns the live DataType, so changes made by the caller change this argument. setType
   * likewise shares the caller's object.
   */
  public DataType getType() {
    return _dataType;
  }

  public void setType(DataType dataType) {
    _dataType = dataType;
  }

  public int getDataType() {
    return _dataType.getType();
  }


  public int getDataDimension() {
    return _dataType.getDimension();
  }

  public String getDataTypeClass() {
    return _dataType.getFullClassName();
  }

  public String getClassName() {
    return _dataType.getClassName();
  }

  public void setDataDimension(int dataDimension) {
    _dataType.setDimension(dataDimension);
  }

  public void setDataType(int type) {
    _dataType.setType(type);
  }

  public boolean isNull() {
    return isNull;
  }

  /**
   * False when there is no formal argument.
   */
  public boolean isImplicit() {
    return getFormalArgument() != null && getFormalArgument().isImplicit();
  }

  /**
   * getRoot stops at the first argument in the parent chain that returns true.
   */
  public boolean isRoot(){
    return false;
  }


  /**
   * getLocale and getDateFormat both delegate upward, so the parent chain must reach an argument
   * that answers them.
   */
  public Locale getLocale()
  {
    return parentArgument.getLocale();
  }
  
  public DateFormat getDateFormat()
  {
    return parentArgument.getDateFormat();
  }


  /**
   * A plain argument has no children, so only its own parent link is set.
   */
  public void establishParentChildLinks(Argument parent) {
    setParent(parent);
  }

  /**
   * Does nothing in strict mode. Otherwise the error is stored with this argument as its source in
   * the root function's list.
   */
  protected void addError(FunctionsException exception) {
    if (isErrorLenient()) {
      List<FunctionsError> errorList = getErrorList();
      FunctionsError fe = new FunctionsError(this, exception);
      errorList.add(fe);
    }
  }

  /**
   * Walks parent links until isRoot is true. It returns null both when this argument reports
   * itself as root and when the chain ends without a root.
   */
  public Function getRoot() {
    Argument parent = this;
    for (; (parent != null) && !parent.isRoot() ; parent = parent.getParent()) 
      ;
    if (parent == this) {
      return null; // argument itself is root. Something wrong
    }
    return (Function)parent; 
  }

  /**
   * Delegates to the root Function, so all arguments of one expression share a single error list.
   */
  protected List<FunctionsError> getErrorList() {
    // for argument, its root function which has error list.
    return getRoot().getErrorList();
  }

  
  /**
   * True once a second true flag is met; for example (true, false, true) returns true at the third
   * flag.
   */
  private static boolean areMultipleSet(boolean... booleans){
    boolean oneIsSet = false;
    for (boolean bool : booleans){
      if (bool) {
        if (oneIsSet){
          return true;
        } else {
          oneIsSet = true;
        }
      }
    }
    return false;
  }

  /**
   * Gets the abbreviated string value of this argument
   * @return the complete value for this argument
   *
   */
   public String getAbbreviateValue(){
     return getValue();  // For most of the arguments return the complete value
   }

  /**
   * Gets the abbreviated string value of this argument and counts it
   * @return the complete value for this argument
   *
   */
  public String getAbbreviateValue(ArgumentCount argCount){
    // Each call counts this argument once.
    argCount.increment();
    return getValue(); // For most of the arguments return the complete value
 }


   /**
    * Whitespace-only text counts as valid; only null and "" do not.
    */
   protected static boolean isValidString(String argument){
     return (argument != null && !"".equals(argument)); 
   }
   
   /**
    * Does nothing for a plain argument.
    */
   void transformDate() throws FunctionsException
   {   
   }
   
   /**
    * Uses formalArgument and value but not typedValue. equals also compares typedValue, so it is
    * stricter, and equal objects still get equal hashes.
    */
   @Override
   public int hashCode() {
     final int prime = 31;
     int result = 1;
     result = prime * result
         + ((formalArgument == null) ? 0 : formalArgument.hashCode());
     result = prime * result
         + ((value == null) ? 0 : value.hashCode());
     return result;
   }

   @Override
   public boolean equals(Object obj) {
     if (this == obj)
       return true;
     if (obj == null)
       return false;
     // Compares exact classes, so a subclass instance never equals a base instance.
     if (getClass() != obj.getClass())
       return false;
     Argument other = (Argument) obj;
     if (formalArgument == null) {
       if (other.formalArgument != null)
         return false;
     } else if (!formalArgument.equals(other.formalArgument))
       return false;
     if (value == null) {
       if (other.value != null)
         return false;
     } else if (!value.equals(other.value))
       return false;
     if (typedValue == null) {
       if (other.typedValue != null)
         return false;
     } else if (!typedValue.equals(other.typedValue))
       return false;
     return true;
   }
  
   /**
    * Byte, character, byte-array and object types. The dimension is ignored.
    */
   public static boolean notSupportedTypes(DataType type){
     int dataType = type.getType();  // No notion of dimension
     if ( (dataType == BYTE_TYPE) ||
          (dataType == CHARACTER_TYPE) ||
          (dataType == BYTE_ARRAY_TYPE) ||
          dataType == OBJECT_TYPE) {
       return true;
     }
     return false;
   }

   /**
    * STRING_TABLE_TYPE always gives true. Because supportsDocList is true, every other type gives
    * true only at list dimension when the type is byte, char, byte array, object or boolean.
    */
   public static boolean doesNotSupportList(DataType type) {
     int dataType = type.getType();
     if (dataType == STRING_TABLE_TYPE) { // String type used to set for list
       return true;
     }
     boolean supportsDocList = true;
     if (!(notSupportedTypes(type)) && 
           (dataType != BOOLEAN_TYPE) && 
          (supportsDocList|| dataType != DEFTEMPLATE_TYPE) ||                 
          (type.getDimension() != LIST_DIM)){
       return false;
     }
     return true;
   }

  /**
   * True for any list or table dimension, or for a type rejected by notSupportedTypes.
   */
  public static boolean notSupportedElementTypes(DataType type){
     return isListOrTable(type.getDimension())
         || notSupportedTypes(type);
   }

   protected boolean isListOrTable(){
     return isListOrTable(_dataType.getDimension());
   }
   
   /**
    * True for dimension 1 or 2.
    */
   protected static boolean isListOrTable(int dimension){
     return isList(dimension) || isTable(dimension);
  }

   protected static boolean isTable(int dimension){
    return (TABLE_DIM == dimension);
   }

   protected static boolean isList(int dimension){
    return (LIST_DIM == dimension);
   }
   
   public static String getJavaNullSymbol(){
     return JAVA_NULL;
   }
   
   /**
    * Covers long, int and short only; byte is not counted as integral.
    */
   public static boolean isIntegralNumber(int type) {
     return (isLong(type) || isInteger(type) || isShort(type));
   }
   
   public static boolean isLong(int type) {
     return (type == LONG_TYPE);
   }

   public static boolean isInteger(int type) {
     return (type == INTEGER_TYPE);
   }
   
   public static boolean isShort(int type) {
     return (type == SHORT_TYPE);
   }
   
   public static boolean isFloatingPointNumber(int type) {
     return (isFloat(type) || isDouble(type));
   }
   
   public static boolean isFloat(int type) {
     return (type == FLOAT_TYPE);
   }
   
   public static boolean isDouble(int type) {
     return (type == DOUBLE_TYPE);
   }    
   
   public static boolean isBoolean(int type) {
     return (type == BOOLEAN_TYPE);
   }
   
   public static boolean isDate(int type) {
     return (type == DATE_TYPE);
   }
   
   /**
    * STRING_TABLE_TYPE counts as a string, so it is compatible with STRING_TYPE.
    */
   public static boolean isString(int type) {
     return ((type == STRING_TYPE) || (type == STRING_TABLE_TYPE));
   }
 
   /**
    * Only DEFTEMPLATE_TYPE counts as a document type.
    */
   public static boolean isDocType(int type) {
     return ((type == DEFTEMPLATE_TYPE));
   }
   
   protected static boolean isObjectType(int type){
     return (type == OBJECT_TYPE);
   }
   
   /**
    * Null is accepted for every listed type. Integral types need a Long and floating types a
    * Double, so INTEGER_TYPE with Integer 5 gives false, as does any unlisted type.
    */
   protected static boolean isCompatibleSimpleType(int type, Object typedValue) {
     if (isIntegralNumber(type) && (typedValue == null || (typedValue instanceof Long))) {
           return true;
     } else if (isFloatingPointNumber(type) && (typedValue == null || (typedValue instanceof Double))) {
             return true;
     } else if (isString(type) && (typedValue == null || (typedValue instanceof String))) {
           return true;
     } else if (isBoolean(type) && (typedValue == null || (typedValue instanceof Boolean))) {
           return true;
     } else if (isDate(type) && (typedValue == null || (typedValue instanceof Date))) {
        return true;
     }
     return false;
   }

   /**
    * Dimensions are checked by default.
    */
   protected static boolean isCompatibleType(DataType argumentType,
       DataType formalDataType, DataType defaultArgumentType) {
     return isCompatibleType(argumentType, formalDataType, defaultArgumentType, true);
   }
   
   /**
    * The dimensions must match first, then the type families. If they differ, a fallback applies
    * only when the formal type is object or document and a default type is given: the argument is
    * then compared against that default. For example, a scalar LONG argument against a scalar
    * OBJECT formal type with default LONG is compatible through the fallback.
    */
   protected static boolean isCompatibleType(DataType argumentType,
       DataType formalDataType, DataType defaultArgumentType, boolean checkDimension) {
     if (checkDimension && !isSameDimention(argumentType, formalDataType)) {
       return false;
     }
     int type = argumentType.getType();
     int otherType = formalDataType.getType();
     if (isCompatibleType(type, otherType)){
       return true;
     } else if (!(isObjectType(formalDataType.getType()) || 
         isDocType(formalDataType.getType())) || 
         (defaultArgumentType == null)) {
       return false;
     } else {
       return isCompatibleType(argumentType, defaultArgumentType);
     }
   }

   /**
    * When the families differ, both sides must be object or document types, and then their
    * document classes are compared.
    */
   private static boolean isCompatibleType(DataType argumentType,
       DataType checkedDataType) {
     int type = argumentType.getType();
     int otherType = checkedDataType.getType();    
     if (isCompatibleType(type, otherType)){
       return true;
     } else if (!(isObjectType(type) || isDocType(type)) || 
         !(isObjectType(otherType) || isDocType(otherType))){
       return false;
     } else {
       return isCompatibleDocType(argumentType, checkedDataType);
     }
   }

   /**
    * Compares families only: int and long match, while int and double do not.
    */
   public static boolean isCompatibleType(int type, int otherType) {
     if (isIntegralNumber(type) && isIntegralNumber(otherType)) {
           return true;
     } else if (isFloatingPointNumber(type) && isFloatingPointNumber(otherType)) {
         return true;
     } else if (isString(type) && isString(otherType)) {
           return true;
     } else if (isBoolean(type) && isBoolean(otherType)) {
           return true;
     } else if (isDate(type) && isDate(otherType)) {
           return true;
     }
     return false;
   }
  
  /**
   * The argument must be an object or document type, the checked type must be a document, and
   * their full class names must be equal and non-null.
   */
  private static boolean isCompatibleDocType(DataType argumentType,
      DataType checkedType) {
    int type = argumentType.getType();
    int otherType = checkedType.getType();
    return  (isObjectType(type) || isDocType(type))  && isDocType(otherType) &&
            argumentType.getFullClassName() != null && 
            argumentType.getFullClassName().equals(checkedType.getFullClassName());    
  }
   
   /**
    * A null on either side gives false.
    */
   static boolean isSameDimention(DataType type, DataType otherType) {
     return (type != null && otherType != null &&  (type.getDimension() == (otherType.getDimension())));
   }
   
}
