/*
 * Holds a reference to a data slot or parameter, stored as its identifier text. getValue wraps it
 * or hides it when the formal argument is implicit, getAbbreviateValue shortens it for display,
 * and getJessValue resolves it to a field UUID and looks up its Jess value. determineType copies
 * type details from the referenced entry in the type map, and validate then checks that type
 * against the formal argument.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Used to contain the value of data slot or parameter reference type.
 */
public class Parameter extends Argument implements IListArgument
{
  private static final int	FIRST_PART_DISPLAY_LEN	= 8;
  private static final int	LAST_PART_DISPLAY_LEN	= 4;
  /**
   * Equals 15, that is 8 leading characters, three dots and 4 trailing characters.
   */
  private static final int	MAX_DISPLAY_LEN			= FIRST_PART_DISPLAY_LEN + LAST_PART_DISPLAY_LEN + "...".length();

  public Parameter(String value)
  {
    super(value);
  }

  public String getValue(boolean wrap)
  {
    // Implicit formal arguments and a null value both render as an empty string; wrap adds the
    // reference delimiters.
    if (null == this.value || (null != this.formalArgument && this.formalArgument.isImplicit()))
      return "";
    if (wrap)
      return ParameterHelper.wrapParameter(this.value);
    return this.value;
  }

  /**
   * The persist flag does not change how a reference is written.
   */
  public String getValue(boolean wrap, boolean notUsedPersist)
  {
    return getValue(wrap);
  }

  @Override
  public String getAbbreviateValue()
  {
    return ParameterHelper.getParameterLastSegment(getValue());
  }

  public String getAbbreviateValue(ArgumentCount argCount)
  {
    // The count is increased for every call, whether or not the name gets shortened.
    argCount.increment();
    String name = getAbbreviateValue();
    int len = name.length();
    // Example: a 20-character name "abcdefghijklmnopqrst" becomes "abcdefgh...qrst", exactly 15
    // characters.
    if (len > MAX_DISPLAY_LEN)
    {
      String start = name.substring(0, FIRST_PART_DISPLAY_LEN);
      String end = name.substring(len - LAST_PART_DISPLAY_LEN);

      name = start + "..." + end;
    }
    return name;
  }
  
  public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap)
  {   
    String fieldId = ParameterHelper.unwrapParameter(getValue());
    // The unwrapped value must be UUID text or fromString throws IllegalArgumentException; a UUID
    // absent from the map yields null.
    UUID fid = UUID.fromString(fieldId);
    return fieldIdsToJessValueMap.get(fid);
  }

  /**
   * Unwraps the parameter reference held in the value.
   */
  public void setTypedValue()
  {
    this.value = ParameterHelper.unwrapParameterReference(this.value);
  }

  /**
   * The revert act as its opposite: replaces the value with its substitution
   * from the given map, if one exists.
   */
  public void revertSubstitutions(Map<String, String> map, Pattern bookmarksP)
  {
    // A null value or a value with no entry in the map stays as it is.
    if (null != this.value)
    {
      String parameter = map.get(this.value);
      if (null != parameter)
        this.value = parameter;
    }
  }

  public void setTypedValue(Object typedValue) throws FunctionsException
  {
    super.throwUnsupportedMethodCall();
  }

  public void determineType(Map<String, DataType> typeMap) throws FunctionsException
  {
    String ref = ParameterHelper.unwrapParameterReference(getValue());
    DataType refDataType = typeMap.get(ref);
    // An unknown reference reports error 1380 and returns, leaving the data type untouched.
    if (null == refDataType)
    {
      FunctionsException fe = new FunctionsException("1380", new String[] { getValue(), getParentName() });
      handleError(fe);
      return;
    }
    // Type, dimension and class names are copied before the support check, so they stay set even
    // when error 1435 is reported.
    this._dataType.setType(adjustDataType(refDataType.getType()));
    this._dataType.setDimension(refDataType.getDimension());
    this._dataType.setClassName(refDataType.getClassName());
    this._dataType.setFullClassName(refDataType.getFullClassName());
    if (notSupportedTypes(refDataType))
    {
      FunctionsException fe = new FunctionsException("1435", new String[] { ref });
      handleError(fe);
    }
  }

  /**
   * Validate the parameter type matches the argument type defined in the data
   * model.
   */
  public void validate(Map<String, DataType> typeMap) throws FunctionsException
  {
    if( ! validateFormalArgumentExistence())
      return;
    // The map is looked up with the value as stored and the entry must exist, which
    // validateArguments checks before calling here.
    DataType dataType = typeMap.get(value);
    int type = dataType.getType();
    int formalType = getFormalArgument().getParamType();
    int formalDim = getFormalArgument().getArrayDimensions();
    // The parent must be a Function, else the cast throws ClassCastException.
    Function function = (Function) getParent();
    FunctionMethod functionMethod = function.getFunctionMethod();
    DataType columnDataType = null;
    // When the method accepts null, the function's default argument type is also passed to the
    // compatibility check.
    if (functionMethod.acceptsNull())
      columnDataType = function.defaultArgumentType;
    if (!isCompatibleType(dataType, new DataType(formalType, formalDim), columnDataType))
    {
      // Both names are built with dimension 0, so the message shows only the base types.
      String found = DataTypeModel.getJavaDataTypeForSlotDataType(type, DIM_0);
      String expected = DataTypeModel.getJavaDataTypeForSlotDataType(formalType, DIM_0);
      FunctionsException fe = new FunctionsException("1405", new String[] { expected, found, getParentName() });

      handleError(fe);
    }
  }
  
  public void validateArguments(Map<String, DataType> typeMap) throws FunctionsException
  {
    // Quietly skips validation when the map, the value or its map entry is missing.
    if((typeMap == null) || (value == null) || (typeMap.get(value) == null))
      return;
    validate(typeMap);
  }

  public boolean isList()
  {
    return false;
  }

  public ElementList getElementList()
  {
    return null;
  }
}
