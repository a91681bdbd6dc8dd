package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * ElementTable: for each row an ElementList which is a list of elements that are all valued with 
 * either parameters or constants
 *
 */

public class ElementTable {

	/**
	 * The table can be null after setTable(null) or the list constructor; the add methods recreate
	 * it and the other methods check for null.
	 */
	private List<ElementList> table = new ArrayList<ElementList>();
	
	/**
	 * Constructor
	 * @param table
	 */
	public ElementTable(List<ElementList> table) {
		
		// The given list is stored without copying.
		this.table = table;		
	}
	
	/**
	 * Constructor
	 */
	public ElementTable() {

	}
		
	/**
	 * getTable - return the table of elements
	 * 
	 * @return List<ElementList>
	 */
	public List<ElementList> getTable() {		
		return table;
	}

	/**
	 * setTable - set the table of elements
	 * 
	 * @param List<ElementList> table
	 */
	public void setTable(List<ElementList> table) {
		this.table = table;
	}

	/**
	 * 	Return the table as a String
	 * 
	 * @param wrap (true or false)
	 * @param persist
	 * @return String
	 */
	public String getTableAsString (boolean wrap,boolean persist,
			DateFormat dateFormat,  Map<String, UUID> jessVarSubstitutionToFieldIdMap) {

		StringBuffer tableAsString = new StringBuffer();  
		
		// A null or empty table gives "null", not "{}".
		if(table == null || table.isEmpty()){
			return "null";
		}
		boolean first = true;
		tableAsString.append("{");		
		for (ElementList itemList : table) {
			
			if(!first)
			tableAsString.append(",");
			first = false;
			
			// Every row shares the same substitution map, so it gathers the entries of all rows.
			// An empty row renders as "null", e.g. "{{1,2},null}".
			String itemListAsTring = ElementList.getListAsString(itemList, wrap, persist, dateFormat, jessVarSubstitutionToFieldIdMap);		
			tableAsString.append(itemListAsTring);
		}
		tableAsString.append("}");
	
		return tableAsString.toString();		
	}
	
	/**
	 * Validate the ElementTable - check parameter references exist in request parameters
	 * @param typeMap Map<String, DataType> map of parameters with datatype
	 * @param argument  Argument object
	 * @throws FunctionsException
	 *             (not raised unless validation is not lenient)
	 */
	public void validate(Map<String, DataType> typeMap, Argument argument) throws FunctionsException {
		
		// Rows are checked in order; when validation is not lenient, the first failing row stops
		// the rest.
		if (table != null && !table.isEmpty()) {		
			for (ElementList itemList : table) {
				itemList.validate(typeMap, argument);	
			}
		}

	}
	
	/**
	 * clear - empty the array list of elements
	 */
	public void clear() {
		if (table != null) {
			table.clear();
		}
	}

	/**
	 * add - add an element list to the table
	 * 
	 * @param elementList
	 */
	public void add(ElementList elementList) {
		ensureTableNotNull();
		table.add(elementList);
	}
	
	/**
	 * add - add an element list to the table at the indexed position
	 * 
	 * @param index 
	 * @param elementList
	 */
	public void add(int index,ElementList elementList) {
		ensureTableNotNull();
		// An index out of range appends instead of throwing.
		if (index >= 0 && index < table.size()) {		
			table.add(index,elementList);
		} else {
			table.add(elementList);
		}
	}

	/**
	 * delete - remove an element list from the table
	 * 
	 * @param elementList
	 */
	public void delete(ElementList elementList) {
		if (table != null && elementList != null) {
			table.remove(elementList);
		}

	}
	
	/**
	 * delete - delete an element list at the indexed position
	 * 
	 * @param index 
	 * 
	 */
	public void delete(int index) {
		if (table != null && index >= 0 && index < table.size()) {
			table.remove(index);		
		}
	}

	private void ensureTableNotNull() {
		if (table == null) {
			table = new ArrayList<ElementList>();
		}
	}
	
	public static ElementTable createElementTable (String elementTable, 
			int dataType, DateFormat dateFormat, Locale locale) throws FunctionsException {
		
		List<ElementList> table = new ArrayList<ElementList>();
		// Every row is parsed with the same data type; an error in any row aborts the whole table.
		List<String> lists = ParameterHelper.getListInTable(elementTable);
		
		for (String listAsString : lists) {
						
			ElementList itemList = ElementList.createElementList(listAsString, dataType,dateFormat,locale);
			table.add(itemList);			
		}
		
		return new ElementTable(table);
	}

	public static List<ElementList> createTable(ElementList... lists) {
		// A null array gives null. Null entries in the array are kept as rows.
		if (lists == null) return null;
		List<ElementList> table = new ArrayList<ElementList>();
		for (ElementList list: lists) {
			table.add(list);
		}
		return table;
	}
	
	public static ElementTable createElementTable(ElementList... lists) {
		return new ElementTable(createTable(lists));
	}

}
