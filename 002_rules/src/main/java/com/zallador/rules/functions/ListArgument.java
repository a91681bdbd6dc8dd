/*
 * Holds a list-valued argument both as text in value and as a parsed ElementList, and keeps the
 * two in step. setTypedValue() parses the text into the list and re-renders the text from it,
 * while setElementList goes the other way. getValue reuses the stored text except for date lists
 * or when persisting, where it regenerates the text from the list. getJessValue renders the list
 * as a literal, collects field-reference placeholders, and passes it to the generator chosen by
 * the element type.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Used to contain an argument of list type.
 */
public class ListArgument extends Argument implements IListArgument
{
  /**
   * Parsed form of value; stays null until the text is parsed, a list is set, or getElementList
   * creates an empty one.
   */
  private ElementList	elementList	= null;

  public ListArgument(String value)
  {
    super(value);
  }

  public ListArgument()
  {}

  public ListArgument(int type, int dim)
  {
    _dataType.setType(type);
    _dataType.setDimension(dim);
  }

  /**
   * Keeps the caller's DataType object itself, so later type changes made here are seen by the
   * caller too.
   */
  public ListArgument(DataType dataType)
  {
    _dataType = dataType;
  }

  public ElementList getElementList()
  {
    // Created lazily as an empty list of the argument's element type and then kept, so elements
    // added through it show up when getValue re-renders.
    if (this.elementList == null)
      this.elementList = new ElementList(this._dataType.getType());
    return this.elementList;
  }

  public void setElementList(ElementList elementList)
  {
    this.elementList = elementList;
    // A null list also clears the text, so getValue then returns the Java null symbol instead of
    // stale text.
    if (elementList == null)
      value = null;
    else
      value = elementList.getListAsString(true, false, getDateFormat());
  }

  /**
   * The single-object form is refused; list values arrive as text through setTypedValue() or as a
   * list through setElementList.
   */
  public void setTypedValue(Object typedValue) throws FunctionsException
  {
    super.throwUnsupportedMethodCall();
  }

  public void setTypedValue() throws FunctionsException
  {
    // For the null marker no list is built and the marker text is kept as the value.
    if (isNullArgument(value))
    {
      this.elementList = null;
      return;
    }
    try
    {
      this.elementList = ElementList.createElementList(value, this._dataType, getLocale(), getDateFormat());
      // Re-renders the text from the parsed list so later cached reads match the list's own
      // rendering.
      this.value = this.elementList.getListAsString(true, false, getDateFormat());
    }
    catch (FunctionsException fe)
    {
      // On a parse error the text and any earlier list are left unchanged and the error goes to
      // handleError.
      handleError(fe);
    }
  }

  public String getValue(boolean wrap)
  {
    return getValue(wrap, false);
  }

  public String getValue(boolean wrap, boolean persist)
  {
    // Cached text is reused unless it is missing, persisting is requested, or the elements are
    // dates, which are always re-rendered with the current date format.
    if (value != null && false == persist && !isDate(this._dataType.getType()))
      return value;
    // Without a parsed list nothing can be re-rendered, so even existing text yields the Java null
    // symbol, e.g. a date list with text but no list.
    if (this.elementList == null)
      return getJavaNullSymbol();
    if (null != this.elementList)
      this.value = this.elementList.getListAsString(true, persist, getDateFormat());
    if (this.value == null)
      return "null";
    return this.value;
  }

  public void determineType(Map<String, DataType> typeMap) throws FunctionsException
  {
    // The list dimension is forced first so determineTypeForList resolves the element type of a
    // list.
    this._dataType.setDimension(LIST_DIM);
    determineTypeForList(typeMap);
  }

  public void validate(Map<String, DataType> typeMap) throws FunctionsException
  {
    // With no formal argument to check against, element validation is skipped.
    if(! validateFormalArgumentExistence())
      return;
    if (null != this.elementList)
      this.elementList.validate(typeMap, this);
  }

  /**
   * Rebuilds the list from the current text, first inferring the element type from the items;
   * unlike setTypedValue() the text itself is not rewritten.
   */
  void transformDate() throws FunctionsException
  {
    List<String> elements = ParameterHelper.getItemsInList(this.value);
    this._dataType.setType(ElementList.geElementDataType(elements));
    this.elementList = ElementList.createElementList(elements, this.value, this._dataType, getDateFormat(), getLocale(), true);
  }

  public boolean isList()
  {
    return true;
  }

  public String getAbbreviateValue()
  {
    // Uses the parsed list when present, otherwise parses the text on the spot without storing it;
    // a parse failure gives an empty string.
    ElementList list = this.elementList;
    if (list == null)
      try
      {
        list = ElementList.createElementList(this.value, this._dataType.getType(),
            getDateFormat(), getLocale());
      }
      catch (FunctionsException e)
      {
        return "";
      }
    return list.getAbbreviateValue(getDateFormat());
  }

  public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap) throws FunctionsException
  {    
    if( getValue()==null) return null;
    // The null marker maps to the Jess nil symbol.
    if (isNullArgument(this.value))
      return "nil";

    // Filled by getListAsString with the placeholder names it puts in the literal for field
    // references, so the generator can swap in values from fieldIdsToJessValueMap.
    Map<String, UUID> jessVarSubstitutionToFieldIdMap = new HashMap<String, UUID>();
    String listAsLiteral = ElementList.getListAsString(this.elementList, true, true, getDateFormat(),
        jessVarSubstitutionToFieldIdMap);
    String jessString = super.getJessString(listAsLiteral);

    switch (this._dataType.getType())
    {
      case LONG_TYPE:
        return FunctionsJessGenerator.getLongList(jessString, jessVarSubstitutionToFieldIdMap, fieldIdsToJessValueMap);
      case OBJECT_TYPE:
      case DEFTEMPLATE_TYPE:
        return FunctionsJessGenerator.getDocList(jessString, jessVarSubstitutionToFieldIdMap, fieldIdsToJessValueMap);
      case STRING_TYPE:
        return FunctionsJessGenerator.getStringList(jessString, jessVarSubstitutionToFieldIdMap, fieldIdsToJessValueMap);
      case DOUBLE_TYPE:
        return FunctionsJessGenerator.getDoubleList(jessString, jessVarSubstitutionToFieldIdMap, fieldIdsToJessValueMap);
      case DATE_TYPE:
        // Date lists pass through getJessString a second time before the date generator; any other
        // unlisted element type raises error 1305.
        jessString = super.getJessString(jessString);
        return FunctionsJessGenerator.getDateList(jessString, jessVarSubstitutionToFieldIdMap, fieldIdsToJessValueMap);
      default:
        throw new FunctionsException("1305");
    }
  }
}
