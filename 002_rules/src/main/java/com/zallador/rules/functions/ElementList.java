/*
 * Holds a typed list of Element values that stands for one list argument of a function, with a
 * DataType that fixes what its constant items must be. The static createElementList methods split
 * a list string with ParameterHelper.getItemsInList and turn each item into a parameter reference,
 * a null item, or a string, date, long or double chosen by the data type. validate checks every
 * item against a parameter-to-type map and the owning Argument, then either collects the errors or
 * throws. getListAsString writes the items back as a braced, comma-separated string, and can wrap
 * values or swap parameter references for generated variable names.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.utils.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * ElementList object used to represent data in parameters of a function
 * 
 */

public class ElementList implements IDataModelConstants {

	private static String JAVA_NULL = "null";

	/**
	 * Starts as an empty list, but the list constructors and setList store the caller's list
	 * object itself, which may be null, so later add and delete calls change that same list.
	 */
	private List<Element<?>> list = new ArrayList<Element<?>>(); // List of
																	// elements
	private DataType _dataType; // DataType of the ElementList, see: IDataModelConstants

	/**
	 * The int is a data type code and is wrapped in a new DataType.
	 */
	public ElementList(List<Element<?>> list, int dataType) {
		this.list = list;
		this._dataType = new DataType(dataType);
	}

	public ElementList(List<Element<?>> list, DataType dataType) {
		this.list = list;
		this._dataType = dataType;
	}

	/**
	 * Constructor
	 */
	@Deprecated
	public ElementList() {

	}

	public ElementList(int dataType) {
		this._dataType = new DataType(dataType);
	}

	public ElementList(DataType dataType) {
		this._dataType = dataType;
	}

	/**
	 * getList - return the list of elements
	 * 
	 * @return List<Element<?>>
	 */
	public List<Element<?>> getList() {
		return list;
	}

	/**
	 * setList - set the list of elements
	 * 
	 * @param List
	 *            <Element<?>> list
	 */
	public void setList(List<Element<?>> list) {
		this.list = list;
	}

	/**
	 * Lets both add methods work after setList(null), or after a list constructor was given null.
	 */
	private void ensureListIsNotNull() {
		if (list == null) {
			list = new ArrayList<Element<?>>();
		}
	}

	/**
	 * clear - empty the array list of elements
	 */
	public void clear() {
		// A null list is left as it is, not replaced by an empty one.
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * add - add an element to the array list at the end
	 * 
	 * @param element
	 */
	@SuppressWarnings("rawtypes")
	public void add(Element element) {
		ensureListIsNotNull();
		list.add(element);
	}

	/**
	 * add - add an element to the array list at the indexed position
	 * 
	 * @param index
	 * @param element
	 */
	@SuppressWarnings("rawtypes")
	public void add(int index, Element element) {
		ensureListIsNotNull();
		// An index outside 0..size-1 appends instead of inserting and raises no exception. With 3
		// items, both index 3 and index -1 add at the end.
		if (index >= 0 && index < list.size()) {
			list.add(index, element);
		} else {
			list.add(element);
		}
	}

	/**
	 * delete - remove an element from the array list
	 * 
	 * @param element
	 */
	@SuppressWarnings("rawtypes")
	public void delete(Element element) {
		if (list != null && element != null) {
			// Removes only the first item equal to element, if one is present.
			list.remove(element);
		}
	}

	/**
	 * delete - remove an element from the array list at the indexed position
	 * 
	 * @param index
	 */
	public void delete(int index) {
		// An index out of range is ignored without any error.
		if (list != null && index >= 0 && index < list.size()) {
			list.remove(index);
		}
	}

	/**
	 * getListAsString - return the ElementList as a string
	 * 
	 * @param wrap
	 *            (true or false)
	 * @param persist
	 * @return String
	 */
	public String getListAsString(boolean wrap, boolean persist,
			DateFormat dateFormat) {
		// A null or empty list gives the literal null, not "{}". Otherwise the work is passed on
		// with no substitution map, so with wrap set each parameter reference goes through
		// wrapParameter.
		if (list == null || list.isEmpty()) {
			return JAVA_NULL;
		}
		return getListAsString(this, wrap, persist, dateFormat, null);
	}

	/**
	 * Validate the ElementList - check parameter references exist in request parameters
	 * @param typeMap Map<String, DataType> map of parameters with datatype
	 * @param argument Argument object 
	 * @throws FunctionsException
	 *             (not raised unless validation is not lenient)
	 */
	public void validate(Map<String, DataType> typeMap, Argument argument)
			throws FunctionsException {

		if (list == null || list.isEmpty()) {
			return;
		}

		int type = _dataType.getType();
		boolean nullIsAllowed = argument.canBeNull();

		// Each item produces at most one error, held in fe. The checks run in order: null value
		// first, then parameter reference, then constant value.
		for (Element item : list) {
			FunctionsException fe = null;
			if (item.getElement() == null) {
				// A null value is an error only when the argument does not allow null.
				if (!nullIsAllowed) {
					fe = new FunctionsException("1370");
				}
			} else if (item instanceof ParameterElement) {
				// The string form of a parameter element is the reference name used as the key
				// into typeMap.
				String referencedElement = item.toString();
				DataType paramMapType = typeMap
						.get(referencedElement);

				// A reference that is not in typeMap is reported with error 1366.
				if (paramMapType == null) {
					fe = new FunctionsException("1366",
							new String[] { referencedElement });
				} else if (Argument.notSupportedElementTypes(paramMapType)) {
					fe = new FunctionsException("1440",
							new String[] { referencedElement });
				} else {
	    	    			    // Both types are rebuilt as scalars and the dimension check is
	    	    			    // off, so a parameter whose base type matches the list type passes
	    	    			    // whatever its dimension.
	    	    			    boolean checkDimension = false;
				    int parameterType = paramMapType.getType();
				    String className = paramMapType.getClassName();
				    String fullClassName = paramMapType.getFullClassName();
				    	
				    DataType argType = new DataType(type,DATA_TYPE_DIM_SCALAR,_dataType.getClassName(),_dataType.getFullClassName());
				    DataType paramRefTypeNoDim = new DataType(parameterType,DATA_TYPE_DIM_SCALAR,className,fullClassName);        	   
        
				    if  (!Argument.isCompatibleType(argType,paramRefTypeNoDim, argument.getDefaultDataType(),checkDimension)) {
            
					String expected = DataTypeModel.getJavaDataTypeForSlotDataType(type, DATA_TYPE_DIM_SCALAR);
					String found = DataTypeModel.getJavaDataTypeForSlotDataType(parameterType, paramRefTypeNoDim.getDimension());

					fe = new FunctionsException("1405", new String[] {expected,found});
				}
				}
			} else {
				// A constant item is checked by its Java value against the list's own type.
				if  (!Argument.isCompatibleSimpleType(type,item.getElement())) {
					String expected = DataTypeModel.getJavaDataTypeForSlotDataType(type, DATA_TYPE_DIM_SCALAR);
					String found = item.getElement() == null ? JAVA_NULL : item
							.getElement().getClass().getSimpleName();

					fe = new FunctionsException ("1405", new String[] {expected,found});
				}
			}

			if (fe != null) {
				// In lenient mode the error is recorded and the loop goes on to the next item.
				// Otherwise the first error is thrown and the remaining items are not checked.
				if (argument.isErrorLenient()) {
					argument.addError(fe);
				} 
				else {
					throw fe;
				}
			}
		}
	}

	/**
	 * Takes its type from the first item that is not a parameter reference. Tests run in the order
	 * date, string, double, long, so an item that passes more than one test gets the first match.
	 * The result stays UNKNOWN_TYPE if the list is empty, holds only references, or no item
	 * matches.
	 */
	static int geElementDataType(List<String> elements) {

		int dataType = Argument.UNKNOWN_TYPE;
		/*
		 * Get datatype from 1st non-parameter reference element
		 */
		for (String element : elements) {
			if (ParameterHelper.isParameterReference(element)) {
				continue;
			} else if (ParameterHelper.isDate(element)) {
				dataType = DATE_TYPE;
				break;
			} else if (ParameterHelper.isString(element)) {
				dataType = STRING_TYPE;
				break;
			} else if (ParameterHelper.isDouble(element)) {
				dataType = DOUBLE_TYPE;
				break;
			} else if (ParameterHelper.isLong(element)) {
				dataType = LONG_TYPE;
				break;
			}
		}

		return dataType;
	}

	/**
	 * Substitute ParameterElement with JessVarPar if
	 * jessVarSubstitutionToFieldIdMap != null
	 * @param elementList
	 * @param wrap
	 * @param persist
	 * @param dateFormat
	 * @param jessVarSubstitutionToFieldIdMap
	 * @return String
	 */
	public static String getListAsString(ElementList elementList, boolean wrap, boolean persist,
			DateFormat dateFormat,  Map<String, UUID> jessVarSubstitutionToFieldIdMap) {
		if (elementList == null || elementList.getList() == null || elementList.getList().isEmpty()) {
			return "null";
		}

		boolean first = true;

		// The list's type decides how constant values are wrapped below.
		int type = elementList._dataType.getType();

		StringBuffer listAsString = new StringBuffer();
		listAsString.append("{");

		for (Element item : elementList.getList()) {
			if (!first) {
				listAsString.append(",");
			}
			// Cleared after the first item, so a comma goes only between items.
			first =false;

			String itemValue;
			// Dates are formatted with dateFormat; all other items use only the persist flag.
			if (item instanceof DateElement) {
				DateElement dateItem = (DateElement) item;
				itemValue = dateItem.getString(persist, dateFormat);
			} else {
				itemValue = item.getString(persist);
			}

			// Wrapping applies only to non-null values when wrap is set. A null value keeps its
			// own getString text.
			if (item.getElement() != null && wrap) {
				if (item instanceof ParameterElement) {
					if (jessVarSubstitutionToFieldIdMap == null) {
						itemValue = ((ParameterElement) item).wrapParameter();
					} else {
						// With a map, each reference gets a new name made of the prefix plus a
						// random UUID. The map stores that name against the UUID parsed from the
						// item text, so that text must be in UUID form or UUID.fromString throws
						// IllegalArgumentException.
						String randomUUIDString = UUID.randomUUID().toString();
						String jessVar = ParameterHelper.JESS_VAR_SUBSTITUTION_PREFIX+randomUUIDString;
						jessVarSubstitutionToFieldIdMap.put(jessVar, UUID.fromString(itemValue));
						itemValue = jessVar;
					}
				} else if (wrap) {

					// Only string and date lists wrap their values; long and double values are
					// added as they are.
					if (Argument.isString(type)) {
						itemValue = ParameterHelper.wrapString(itemValue);
					} else if (Argument.isDate(type)) {
						itemValue = ParameterHelper.wrapDate(itemValue);
					}
				}

			}
			listAsString.append(itemValue);
		}
		listAsString.append("}");
		return listAsString.toString();

	}

	/**
	 * The int code is wrapped in a DataType, and prefixTime is false.
	 */
	public static ElementList createElementList(String elementListString,
			int dataType, DateFormat dateFormat, Locale locale)
			throws FunctionsException {

		List<String> elements = ParameterHelper
				.getItemsInList(elementListString);
		
		return createElementList(elements, elementListString, new DataType(dataType),
				dateFormat, locale, false);

	}

	/**
	 * Same as the int overload, but locale comes before dateFormat in this signature.
	 */
	public static ElementList createElementList(String elementListString,
			DataType dataType, Locale locale, DateFormat dateFormat)
			throws FunctionsException {
		List<String> elements = ParameterHelper
				.getItemsInList(elementListString);
		return createElementList(elements, elementListString, dataType, dateFormat,
				locale, false);
	}

	public static ElementList createElementList(List<String> elements, String elementListString,
			DataType dataType, DateFormat dateFormat, Locale locale,
			boolean prefixTime) throws FunctionsException {
		List<Element<?>> list = new ArrayList<Element<?>>();


		for (String element: elements) {

			// Parameter references and the literal null are handled before the type switch, so
			// they are accepted in a list of any type.
			if (ParameterHelper.isParameterReference(element)) {
				list.add(createParameterElement(element));
			} else if (JAVA_NULL.equals(element)) { // Null case
				list.add(createNullElement());
			} else {
				switch (dataType.getType()) {
				// With no known type, an item that looks like a date becomes a date element and
				// any other item becomes a string.
				case Argument.UNKNOWN_TYPE:
					if (ParameterHelper.isDate(element))
						/*
						 * Date is expected
						 */
						list.add(createDateElement(element, elementListString,
								locale, dateFormat, prefixTime));
					else {
						/*
						 * String is expected - unwrap string within quotes
						 */
						list.add(createStringElement(element));
					}
					break;

				case STRING_TABLE_TYPE:
				case STRING_TYPE:
					/*
					 * String is expected - unwrap string within quotes
					 */
					list.add(createStringElement(element));
					break;

				case DATE_TYPE:
					/*
					 * Date is expected
					 */
					list.add(createDateElement(element, elementListString,
							locale, dateFormat, prefixTime));
					break;

				case LONG_TYPE:
					list.add(createLongElement(element));
					break;

				case DOUBLE_TYPE:
					list.add(createDoubleElement(element));
					break;

				// Any type code not listed here gives a null element for each constant item.
				default:
					list.add(createNullElement());
				}
			}
		}
		// The new list keeps the same dataType object that was passed in.
		return new ElementList(list, dataType);
	}

	private static Element<?> createDateElement(String element, String value,
			Locale locale, DateFormat dateFormat, boolean prefixTime) throws FunctionsException {
		element = ParameterHelper.stripDateWrapper(element);
		Date date = null;
		// The text is tried as epoch milliseconds first. NumberFormatException is an
		// IllegalArgumentException, so a non-numeric text falls through to dateFormat, or to
		// locale parsing when dateFormat is null.
		try {
			date = new Date(Long.parseLong(element)); // It may already be a
														// long number
		} catch (IllegalArgumentException e) {
			// Not a number, parse with the date format or the locale
			try {
				if (dateFormat != null) {
					date = dateFormat.parse(element);
				} else {
					date = DateFormatter.parseForDate(element, locale);
				}
			} catch (ParseException e1) {
			}

		}
		// A parse that fails leaves date null. Error 1300 then reports the whole list string, not
		// only the bad item.
		if (date == null) {
			String expectedType = DataTypeModel
					.getJavaDataTypeForSlotDataType(DATE_TYPE, DATA_TYPE_DIM_SCALAR);
			throw new FunctionsException("1300", new String[] { value,
					expectedType });
		} else {
			// The date is stored as its millisecond count in text. The item "1000" becomes
			// Date(1000) and is stored again as "1000".
			String longDate = new String(Long.toString(date.getTime()));
			Element<String> elementDate = new DateElement<String>(longDate,locale,prefixTime);		
			return elementDate;
		}
	}

	private static Element createStringElement(String element) {

		element = ParameterHelper.stripStringWrapper(element);
		String valueString = new String(element);
		// An item that is empty after stripping becomes a ConstantElement; any other item becomes
		// a plain Element.
		Element<String> elementString = valueString.isEmpty() ? new ConstantElement<String>(
				"") : new Element<String>(valueString);
		return elementString;
	}

	private static Element createLongElement(String element) {
		Long value = ParameterHelper.getLong(element);
		Element<Long> elementLong = new Element<Long>(value);
		return elementLong;
	}

	private static Element createDoubleElement(String element) {
		Double value = ParameterHelper.getDouble(element);
		Element<Double> elementDouble = new Element<Double>(value);
		return elementDouble;
	}

	private static Element createParameterElement(String element) {
		// Only the bare reference name, without its wrapper, is stored.
		element = ParameterHelper.unwrapParameterReference(element);
		String parameter = new String(element);
		Element<String> elementParameter = new ParameterElement<String>(parameter);
		return elementParameter;

	}

	private static Element createNullElement() {
		// validate flags this value unless the argument allows null.
		return new Element<Object>(null);
	}

	@SafeVarargs
	public static <T> List<Element<?>> createList(T... elements) {
		// A null varargs array gives null rather than an empty list, so the createElementList
		// varargs overloads then build a list with a null element list.
		if (elements == null)
			return null;
		ArrayList<Element<?>> list = new ArrayList<Element<?>>();
		for (T element : elements) {
			// Element.createElement picks the element kind for each value.
			list.add(Element.createElement(element));
		}
		return list;
	}

	public static ElementList createElementList(int type, List<Element<?>> list) {
		return new ElementList(list,new DataType(type));
	}

	public static ElementList createElementList(DataType type, List<Element<?>> list) {
		return new ElementList(list,type);
	}
	
	public static <T> ElementList createElementList(int type, T... elements) {
		return createElementList(type, createList(elements));
	}

	public static <T> ElementList createElementList(DataType type, T... elements) {
		return createElementList(type, createList(elements));
	}

	/**
	 * Return the value of the first element, a parameter reduced to its last segment
	 * @param dateFormat
	 * @return String abbreviated value
	 */
	public String getAbbreviateValue(DateFormat dateFormat) {
		
		// Returns an empty string for a null or empty list. Only the first element is read, and
		// dateFormat is used only when that element is a date.
		String itemValue = "";

		if (list != null && list.size() > 0) {
			Element item = list.get(0);
			if (item instanceof DateElement) {
				DateElement dateItem = (DateElement) item;
				itemValue = dateItem.getString(false, dateFormat);
			} else {
				itemValue = item.getString(false);
				if (item instanceof ParameterElement) {
					// A parameter reference is cut down to its last segment.
					itemValue = ParameterHelper.getParameterLastSegment(itemValue);
				}

			}
		}
		return itemValue;

	}
}
