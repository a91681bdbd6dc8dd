package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Used to contain an argument of row type.
 */
public class TableArgument extends Argument {
	
	/** The {@link ElementTable} held by this argument. */
	private ElementTable elementTable;

	public TableArgument(String value) {
		super(value);
	}

	public TableArgument() {
	}

	public TableArgument(int type, int dim) {
		_dataType.setType(type);
		_dataType.setDimension(dim);
	}

	public TableArgument(DataType dataType) {
		_dataType = dataType;
	}

	/**
	 * Return the argument value as {@link ElementTable} instance.
	 * 
	 * @return the table element.
	 */
	public ElementTable getElementTable() {
		// Created lazily as an empty, untyped table on first call.
		if (null == elementTable) {
			elementTable = new ElementTable();
		}
		return elementTable;
	}

	/**
	 * Set the given table element to this argument.
	 * 
	 * @param elementTable
	 *            the table to be set.
	 */
	public void setElementTable(ElementTable elementTable) {
		// Keeps value in step with the table by rebuilding it without a Jess map. Null clears
		// both.
		this.elementTable = elementTable;
		if (elementTable == null) {
			value = null;
		} else
			value = elementTable.getTableAsString(true, false, getDateFormat(), null);
	}

	/**
	 * inherited from {@link Argument}, not used therefore throw exception in
	 * invoke.
	 */
	public void setTypedValue(Object typedValue) throws FunctionsException {
		super.throwUnsupportedMethodCall();
	}

	/**
	 * It creates a {@link ElementTable} from argument. This method invokes
	 * {@link ElementTable#createElementTable(String, int, DateFormat, java.util.Locale)}
	 * method.
	 */
	public void setTypedValue() throws FunctionsException {
		// Parses value into the table and rewrites value in the table's string form. A parse
		// failure goes to handleError, and both fields keep their previous contents.
		if (isNullArgument(value)) {
			elementTable = null;
			return;
		}
		try {
			elementTable = ElementTable.createElementTable(value, _dataType.getType(), getDateFormat(), getLocale());
			value = elementTable.getTableAsString(true, false, getDateFormat(), null);
		} catch (FunctionsException fe) {
			handleError(fe);
		}
	}

	/**
	 * Return this argument's value.
	 */
	public Object getTypedValue() {
		// Null before setTypedValue has run and for a null argument.
		return this.elementTable;
	}

	public String getValue(boolean wrap) {
		return getValue(wrap, false);
	}

	public String getValue(boolean wrap, boolean persist) {
		return getValue(wrap, persist, getDateFormat(), null);
	}

	/**
	 * Get the string value for a jess statement to use.
	 */
	private String getValue(boolean wrap, Map<String, UUID> jessVarSubstitutionToFieldIdMap){
		return getValue(wrap, false, getDateFormat(), jessVarSubstitutionToFieldIdMap);
	}

	/**
	* Get the value for this argument.
    * @param wrap whether to include characters to delimit parameters
    * @param persist whether this value is being provided for persisting
    * @param dateFormat the format to use for dates
    * @param jessVarSubstitutionToFieldIdMap the Map to use if we are generating this 
    *        value for use in a jess statement.
    * @return the appropriate string value of this argument
	*/
	private String getValue(boolean wrap, boolean persist, DateFormat dateFormat, Map<String, UUID> jessVarSubstitutionToFieldIdMap){
		//a cached value is used where possible, however date values must always be re-generated.
		if (null != value && (!isDate(_dataType.getType())) && !persist && null == jessVarSubstitutionToFieldIdMap )
			return this.value;
		// Without a table, the cached value is returned even when persisting. With a table, the
		// rebuilt string, in whatever form was asked for, replaces the cache.
		if (null != elementTable)
			value = elementTable.getTableAsString(wrap, persist, dateFormat, jessVarSubstitutionToFieldIdMap);
		// The literal "null" string, not a Java null.
		if (null == value)
			return "null";
		return value;
	}

	public void determineType(Map<String, DataType> typeMap) throws FunctionsException {
		// A table argument is always two-dimensional before its element type is worked out.
		this._dataType.setDimension(TABLE_DIM);
		determineTypeForTable(typeMap);
	}

	/**
	 * Validates the table elements against the given type map.
	 */
	public void validate(Map<String, DataType> typeMap) throws FunctionsException {
		if(! validateFormalArgumentExistence())
			return;
		if (null != this.elementTable)
			this.elementTable.validate(typeMap, this);
	}

	void transformDate() throws FunctionsException {
		List<ElementList> table = new ArrayList<ElementList>();
		List<String> lists = ParameterHelper.getListInTable(value);
		// Each row is parsed on its own. The type is set only while it is still -3, so the first
		// row fixes it and later rows reuse it.
		for (String listAsString : lists) {
			List<String> elements = ParameterHelper.getItemsInList(listAsString);
			int dataType = ElementList.geElementDataType(elements);
			if (this._dataType.getType() == UNKNOWN_TYPE)
				this._dataType.setType(dataType);
			ElementList itemList = ElementList.createElementList(elements, listAsString, this._dataType, getDateFormat(),
					getLocale(), true);
			table.add(itemList);
		}
		// Replaces any existing table. An empty value gives an empty table.
		elementTable = new ElementTable(table);
	}

	public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap) throws FunctionsException {
		if (getValue() == null) return null;
		if (isNullArgument(this.value))
			return "nil";

		// Each case uses a fresh map, so one call's substitutions never leak into another. Passing
		// a map also bypasses the cached value.
		switch (this._dataType.getType()) {
		case STRING_TABLE_TYPE:
			Map<String, UUID> jessVarSubstitutionToFieldIdMap1 = new HashMap<String, UUID>();
			String jessString1 = getJessString(getValue(true,jessVarSubstitutionToFieldIdMap1));
			return FunctionsJessGenerator.getStringTable(jessString1, jessVarSubstitutionToFieldIdMap1, fieldIdsToJessValueMap);
		case LONG_TYPE:
			Map<String, UUID> jessVarSubstitutionToFieldIdMap2 = new HashMap<String, UUID>();
			String jessString2 = getJessString(getValue(true,jessVarSubstitutionToFieldIdMap2));
			return FunctionsJessGenerator.getLongTable(jessString2, jessVarSubstitutionToFieldIdMap2, fieldIdsToJessValueMap);
		case DOUBLE_TYPE:
			Map<String, UUID> jessVarSubstitutionToFieldIdMap3 = new HashMap<String, UUID>();
			String jessString3 = getJessString(getValue(true,jessVarSubstitutionToFieldIdMap3));
			return FunctionsJessGenerator.getDoubleTable(jessString3, jessVarSubstitutionToFieldIdMap3, fieldIdsToJessValueMap);
		case DATE_TYPE:
			Map<String, UUID> jessVarSubstitutionToFieldIdMap4 = new HashMap<String, UUID>();
			// Type 10 is built in persist form with no date format, then goes through
			// getJessString twice.
			String jessString4 = getJessString(getValue(true,true,null,jessVarSubstitutionToFieldIdMap4));//date values must always be re-generated
			jessString4 = getJessString(jessString4);
			return FunctionsJessGenerator.getDateTable(jessString4, jessVarSubstitutionToFieldIdMap4, fieldIdsToJessValueMap);
		// Types without a table generator are rejected with error 1305.
		default:
			throw new FunctionsException("1305");
		}
	}
}
