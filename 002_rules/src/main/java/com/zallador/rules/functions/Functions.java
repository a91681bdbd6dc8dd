/*
 * Holds a chain of functions written with dot separators, keeps them as its arguments, and
 * forwards rendering, typing, date transformation and validation to each element. The chain's own
 * return type, data type and dimension are taken from its last element. Validation first clears
 * the root's error list, checks that the chain is non-empty and that its last function resolves to
 * a method, compares the return type with the expected column type, and then checks each adjacent
 * pair before validating each element. Only the root instance hands out an error list.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * This class models the functions expression.
 */

public class Functions extends Function {

  /**
   * Only a root chain owns an error list; getErrorList returns null for any other instance.
   */
  private boolean isRoot = false;

  /**
   * Created lazily by getErrorList on the root and set back to null at the start of each root
   * validation, so errors from an earlier run are not carried over.
   */
  private List<FunctionsError> errors;
  
  public Functions() {
    // Only this constructor sets the locale; the other constructors leave it to the superclass.
    locale = Locale.getDefault();
  }

  /**
   * Creates an instance of Functions.
   * @param value
   */

  public Functions(String value) {
    super(value);
  }

  /**
   * Creates an instance of Functions.
   * @param functionCalls
   */

  public Functions(List<Argument> functionCalls) {
    // The value is empty because the chain's text is built from its arguments.
    super("");
    setArguments(functionCalls);
  }

  /**
   * Returns a string representation of the Functions' arguments.
   *
   * @return a string representation of the Functions' arguments.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();
    for (Argument function : arguments) {
      result.append(function.toString());
      // The separator is omitted after the last element, so functions a, b and c render as
      // "a.b.c", and an empty chain renders as "".
      if (function != arguments.get(arguments.size() - 1)) {
        result.append(getSeparator());
      }
    }
    return result.toString();
  }

  /**
   * This method returns the value of this functions expression. All the Function specific
   * arguments are evaluated.
   * @param wrap
   * @return String
   */
  public String getValue(boolean wrap) {
    return getValue(wrap, false);
  }

  /**
   * This method returns the persisted value of this functions expression. All the Function specific
   * arguments are evaluated.
   * @param wrap
   * @param isPersistedVersion
   * @return String
   */
  public String getValue(boolean wrap, boolean isPersistedVersion) {
    StringBuffer result = new StringBuffer();
    for (Argument function : arguments) {
      result.append(function.getValue(wrap, isPersistedVersion));
      if (function != arguments.get(arguments.size() - 1)) {
        // This joins with a literal "." instead of getSeparator, so overriding the separator does
        // not change this output.
        result.append(".");
      }
    }
    return result.toString();
  }

  public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap) throws FunctionsException {
    // Only the last function's variable is used, because the chain's result is the result of its
    // last call.
    Function lastFunction = getLastFunction();
    return lastFunction.getJessVariable(fieldIdsToJessValueMap);
  }

  /**
   * This method returns the raw value of this function.
   *
   * @return the raw string value
   */
  public String getRawValue() {
    StringBuffer result = new StringBuffer();
    for (Argument argument : arguments) {
      Function function = (Function) argument;
      result.append(function.getRawValue());
      if (function != arguments.get(arguments.size() - 1)) {
        result.append(".");
      }
    }
    return result.toString();
  }

  /**
   * This method returns the wrapped value of this functions expression. All the
   * Function specific arguments are evaluated.
   *
   * @return String
   */
  public String getFunctionsExpression() {
    return getValue(true);
  }

  /**
   * Returns the abbreviated value of this Functions subtree.
   *
   * @return string representation of this subtree's value
   */
  public String getAbbreviateValue() {
    if (arguments == null || arguments.size() <= 0) {
      return "";
    }
    StringBuffer result = new StringBuffer();
    Function function = (Function) arguments.get(0);
    result.append(function.getAbbreviateValue());
    // A chain of three functions gives the first one's abbreviation followed by "...", and a
    // single function gives its abbreviation alone.
    if (arguments.size() > 1) {
      result.append("...");
    }
    return result.toString();
  }

  /**
   * Separator used by toString; subclasses can override it.
   */
  protected String getSeparator() {
    return ".";
  }
  
  public void revertSubstitutions(Map<String, String> map, Pattern pattern) {
    // With an empty map there is nothing to revert, so the elements are not visited.
    if(!map.isEmpty()) {
      for (Argument function : arguments) {
        ((Function) function).revertSubstitutions(map, pattern);
      }      
    }
  }
  
  public void setTypedValue() throws FunctionsException {
    for (Argument arg : arguments) {
      ((Function) arg).setTypedValue();
    }
  }
  
  public void determineType(Map<String, DataType> typeMap) throws FunctionsException {
    // An empty chain has already been reported as error 1395 here, so typing stops.
    if (!checkEmptyFunctions()) 
      return;
    for (Argument arg : arguments) {
      ((Function) arg).determineType(typeMap);
    }
    
    // The chain takes the last element's type and dimension, because that element produces the
    // chain's value.
    Function lastFunction = (Function) arguments.get(arguments.size() - 1);
    _dataType.setType(lastFunction._dataType.getType());
    _dataType.setDimension(lastFunction.getDataDimension());
  }

  public void validateArguments(Map<String, DataType> typeMap) throws FunctionsException {
    // Should never be called
    throwUnsupportedMethodCall();
  }
  
  @Deprecated
  public void validate(int parameterType, Map<String, DataType> typeMap, boolean isCondition) throws FunctionsException { 
    // Resetting on the root makes the next getErrorList call start a new list for this run.
    if (isRoot) {
      errors = null;
    }
    // Short-circuit order matters: checkLastFunction calls a method on the last function, which
    // would be null for an empty chain.
    if (!checkEmptyFunctions() || !checkLastFunction())
      return;
 
    // When used as a condition, a boolean-returning chain needs no type comparison with the
    // parameter.
    if (!(isCondition && getReturnType() == BOOLEAN_TYPE)) { // ignore BOOLEAN return types when isCondition is true
      validate(new DataType(parameterType), new DataType(getReturnType()), this);
    }
    validate(typeMap);
  }

  public void validate(int parameterType, String columnName, Map<String, DataType> typeMap, boolean isCondition) throws FunctionsException {
    if (isRoot) {
      errors = null;
    }
    if (!checkEmptyFunctions() || !checkLastFunction())
      return;
 
    if (!(isCondition && getReturnType() == BOOLEAN_TYPE)) { // ignore BOOLEAN return types when isCondition is true
      // The boolean result is ignored; a mismatch either throws or has already been recorded.
      validateReturnType(parameterType, getReturnType(), columnName);
    }
    validate(typeMap);
  }

  /**
   * On an incompatible type this builds error 1420 with the function's readable return type, the
   * last function's name, the column's readable type and the column name; it throws unless lenient
   * mode is on, and otherwise records the error and returns false.
   */
  private boolean validateReturnType(final int columnDataType, final int functionReturnType, final String columnName)
          throws FunctionsException {

    DataType argType = new DataType(columnDataType);
    DataType returnType = new DataType(functionReturnType);

    if (!isCompatibleType(argType, returnType, null)) {
      String functionName = getLastFunction().getValue();
      String columnDataTypeText = DataTypeModel.getDataTypeModelForDataType(columnDataType).getReadableDataType();
      String functionDataTypeText = DataTypeModel.getDataTypeModelForDataType(functionReturnType).getReadableDataType();
      FunctionsException fe = new FunctionsException("1420", new String[] { functionDataTypeText, functionName,
              columnDataTypeText, columnName });
      if (!isErrorLenient()) {
        throw fe;
      }
      addError(fe);
      return false;
    }
    return true;
  }

  /**
   * This method checks if the functions expression is valid.
   *
   * @throws FunctionsException
   */
  protected void validate(Map<String, DataType> typeMap) throws FunctionsException {
    // Adjacent pairs are checked before each element validates itself.
    validateConsecutiveCalls();
    for (Argument function : getArguments()) {
      ((Function) function).validate(typeMap);
    }
  }

  // Checks each pair of adjacent functions in the chain.
  private void validateConsecutiveCalls() throws FunctionsException {

    Function fi;
    Function fiPlus1;
    int size = arguments.size();
    for (int i = 0; i < size; i++) {
      fi = (Function) arguments.get(i);
      // A chain of n elements gives n-1 checks; for three elements these are (0,1) and (1,2), and
      // a single element gets none.
      if (i < size - 1) {
        fiPlus1 = (Function) arguments.get(i + 1);
        check2ChainedFunctions(fi, fiPlus1);
      }
    }
  }

  private void check2ChainedFunctions(Function function, Function nextFunction) throws FunctionsException {
    FunctionMethod fm = nextFunction.getFunctionMethod();
    // A following function with no resolved method gets error 1325, and the rest of the pair check
    // is skipped.
    if (fm == null) {
      FunctionsException fe = new FunctionsException("1325", new String[] { nextFunction.getValue() });
      handleError(fe);
      return;
    }

    List<FunctionParameter> parameters = fm.getFunctionParams();
    FunctionParameter impliedArg = parameters.get(0);

    // A function can follow another only if its first parameter is marked implicit; otherwise
    // error 1415 names both functions.
    if (!impliedArg.isImplicit()) {
      FunctionsException fe = new FunctionsException("1415", new String[] { function.getValue(),
              nextFunction.getValue() });
      handleError(fe);
      return;
    }

    // The previous function's data type must fit the implicit parameter; error 1410 reports
    // "sig1.sig2", the expected Java parameter type and the returned Java type.
    if (!isCompatibleType(function, impliedArg)) {
      String f1Signature = function.getSignature();
      String f2Signature = nextFunction.getSignature();
      String chainedFunctions = f1Signature + "." + f2Signature;

      String expected = impliedArg.getJavaParamType();
      String returned = function.getFunctionMethod().getJavaReturnType();

      FunctionsException fe = new FunctionsException("1410", new String[] { chainedFunctions, expected, returned });
      handleError(fe);
    }
  }

  private static boolean isCompatibleType(Function function, FunctionParameter impliedArg) {
    // A new DataType is built from the function's current data type, so this comparison uses
    // whatever type was set on it last.
    DataType functionType = new DataType(function._dataType);
    DataType parameterType = new DataType(impliedArg.getParamType(), impliedArg.getArrayDimensions());
    return isCompatibleType(functionType, parameterType, null);
  }

  private boolean checkLastFunction() throws FunctionsException {
    if (getLastFunction().getFunctionMethod() == null) {
      FunctionsException fe = new FunctionsException("1325", new String[] { getLastFunction().getValue() });
      handleError(fe);
      return false;
    }
    return true;
  }

  /**
   * Null and empty argument lists are both reported as error 1395.
   */
  private boolean checkEmptyFunctions() throws FunctionsException {
    if (arguments == null || arguments.size() <= 0) {
      FunctionsException fe = new FunctionsException("1395");
      handleError(fe);
      return false;
    }
    return true;
  }

  public int getReturnType() {
    Function last = getLastFunction();
    return last.getReturnType();
  }

  /**
   * @return Function
   */
  public Function getLastFunction() {
    if (getArguments().size() > 0) {
      // Returns null for an empty chain, so callers that use the result directly need a non-empty
      // chain.
      return (Function) getArguments().get(getArguments().size() - 1);
    }
    return null;
  }

  public void establishParentChildLinks() {
    // Each element gets this chain as its parent.
    for (Argument function : getArguments()) {
      ((Function) function).establishParentChildLinks(this);
    }
  }
  
  public void setErrorLenient(boolean lenient) {
    isErrorLenient = lenient;

    // Leniency is passed to every element so that nested checks throw or record errors in the same
    // way.
    for (Argument function : getArguments()) {
      ((Function) function).setErrorLenient(lenient);
    }
  }


  public void establishParentChildLinks(Argument parent) {
    // Sets this chain's own parent before linking its elements to it.
    setParent(parent);
    establishParentChildLinks();
  }

  /**
   * @return Returns the isRoot.
   */
  public boolean isRoot() {
    return isRoot;
  }

  /**
   * @param isRoot The isRoot to set.
   */
  public void setRoot(boolean isRoot) {
    this.isRoot = isRoot;
  }

  /**
   * @see com.zallador.rules.functions.Function#getErrorList()
   */
  public List<FunctionsError> getErrorList() {
    if (isRoot) {
      if (errors == null) {
        errors = new ArrayList<FunctionsError>();
      }
      return errors;
    }
    return null;
  }

  /**
   * @return boolean
   */
  public boolean hasErrors() {
    // A non-root chain never allocates the list, so it always reports false.
    return errors != null && errors.size() > 0;
  }

  /**
   * Transforms the dates of each function without considering the parent child link.
   */
  public void prefixDate() throws FunctionsException {
    // Each element transforms its own dates independently of its parent link.
    for (Argument function : getArguments()) {
      ((Function) function).transformDate();
    }
  }

  public void replaceFunctionNames(boolean useFunctionId) {
    for (Argument function : getArguments()) {
      ((Function) function).replaceFunctionNames(useFunctionId);
    }
  }
}
