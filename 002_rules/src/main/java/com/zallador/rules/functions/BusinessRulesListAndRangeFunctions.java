/*
 * Supplies static rule functions over arrays: growing, inserting into and removing from lists,
 * testing membership, and testing whether a String, Date, Long, Double or Character value falls
 * inside one or more ranges minus a set of exclusions. Each public function carries a
 * RuleFunctionInfo annotation with its identifier and flags, and keeps no state between calls. The
 * list functions build and return a new array and leave the argument untouched, except createList,
 * which returns it as is. Every range overload only fills in defaults (a single range, no
 * exclusions, inclusive bounds, case-sensitive) and passes along until the call reaches the
 * private inRangeComp, which does all comparisons.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.cloning.CopyHelper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

public final class BusinessRulesListAndRangeFunctions implements IBusinessRulesFunctions {
	/**
	 * These identifier strings equal the annotation identifiers of the five list functions below;
	 * the membership and range functions have no matching constant.
	 */
	public static final String APPEND_TO_LIST = "appendToList"; //$NON-NLS-1$
	public static final String APPEND_COPY_TO_LIST = "appendCopyToList"; //$NON-NLS-1$
	public static final String CREATE_LIST = "createList"; //$NON-NLS-1$
	public static final String INSERT_INTO_LIST = "insertIntoList"; //$NON-NLS-1$
	public static final String REMOVE_FROM_LIST = "removeFromList"; //$NON-NLS-1$

	/**
	 * Only static members exist, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private BusinessRulesListAndRangeFunctions() {
	}

	/**
	 * Returns a new array one slot longer than the input with item in the last slot, e.g. [a, b]
	 * plus c gives [a, b, c]; a null item is stored like any other value.
	 */
	@RuleFunctionInfo(identifier = "appendToList", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = true, isIdentityFunction = false, isChainable = false)
	public static Object[] appendToList(Object[] list, Object item) {
		Object[] templist = null;
		// A null list is treated as empty, so the result is a one-element array holding item.
		if (list == null) {
			templist = new Object[] { item };
		} else {
			// First copy list
			templist = new Object[list.length + 1];
			// Copying into a fresh array keeps the caller's array unchanged, since Java arrays
			// cannot grow in place.
			System.arraycopy(list, 0, templist, 0, list.length);
			templist[templist.length - 1] = item;
		}
		return templist;
	}

	/**
	 * Same as appendToList, except that the stored element is whatever CopyHelper.clone returns
	 * for item rather than item itself.
	 */
	@RuleFunctionInfo(identifier = "appendCopyToList", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = true, isIdentityFunction = false, isChainable = false)
	public static Object[] appendCopyToList(Object[] list, Object item) {
		return appendToList(list, CopyHelper.clone(item));
	}

	// used when we want to generate a list of rules elements. The list to
	// generate can be null, therefore we use the identity function
	@RuleFunctionInfo(identifier = "createList", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = true, isIdentityFunction = true, isChainable = false)
	public static Object[] createList(Object[] list) {
		// Returns the caller's array reference itself, not a copy, so a null argument yields null;
		// it is the only function here flagged isIdentityFunction = true.
		return list;
	}

	/**
	 * Returns a new array with item at index position. A position inside the list shifts the later
	 * elements right by one, a position equal to the length appends, and a position past the end
	 * pads the gap with nulls. Position must not be negative.
	 */
	@RuleFunctionInfo(identifier = "insertIntoList", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = true, isIdentityFunction = false, isChainable = false)
	public static Object[] insertIntoList(Object[] list, Object item, int position) {
		Object[] templist = null; // the modified array
		if (list != null) {
			int len; // length of the new array
			int copyLen;
			// Past the end: the array is sized so that index position exists, e.g. [a, b] with
			// position 4 gives length 5 and, after the copy and the store below, [a, b, null,
			// null, item].
			if (position > list.length) {
				len = position + 1;
				copyLen = 1;
			} else {
				len = list.length + 1;
				// Number of elements from position to the end, which all move one slot right; it
				// is 0 when position equals the length, e.g. length 3 and position 3.
				copyLen = list.length - position;
			}
			// First copy list
			templist = new Object[len];
			// The whole list is copied first; for an inner position the shift below then
			// overwrites the tail, so together they leave a hole at position.
			System.arraycopy(list, 0, templist, 0, list.length);

			// shift the elements from the position on by one
			if (position < list.length) {
				// Trace with [a, b, c] and position 1: the copy gives [a, b, c, null], this shift
				// gives [a, b, b, c], and the store below gives [a, x, b, c].
				System.arraycopy(list, position, templist, position + 1, copyLen);
			}
		} else {
			// no list yet: create one large enough to hold the item at the
			// given position
			templist = new Object[position + 1];
		}
		// Stored last so that it overwrites the duplicate left by the shift; in the padded and
		// null-list cases every earlier unfilled slot stays null.
		templist[position] = item;
		return templist;
	}

	/**
	 * Returns a new array without the element at position, e.g. [a, b, c] with position 1 gives
	 * [a, c]; it requires a non-null list and 0 <= position < length.
	 */
	@RuleFunctionInfo(identifier = "removeFromList", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = true, isIdentityFunction = false, isChainable = false)
	public static Object[] removeFromList(Object[] list, int position) {
		int length = list.length;
		Object[] templist = new Object[length - 1];
		// Copies the elements before position; for position 0 this copies nothing.
		System.arraycopy(list, 0, templist, 0, position);
		if (position < length - 1) {
			// Copies the tail starting one past position down by one slot; when the last element
			// is removed there is no tail, so this step is skipped.
			System.arraycopy(list, position + 1, templist, position, length - position - 1);
		}
		return templist;
	}

	/**
	 * Case-sensitive form of the three-argument inList.
	 */
	@RuleFunctionInfo(identifier = "inList", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inList(String $impliedParameter, String[] list) {
		return inList($impliedParameter, list, false);
	}

	@RuleFunctionInfo(identifier = "inList1", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inList(String $impliedParameter, String[] list, boolean ignoreCase) {
		// A null or empty list never contains anything, not even a null value.
		if (list == null || (list.length < 1)) {
			return false;
		}
		// A null value matches only when the list itself holds a null element.
		if ($impliedParameter == null) {
			return Arrays.asList(list).contains(null);
		}
		// equalsIgnoreCase returns false for null elements, so nulls in the list never match here.
		if (ignoreCase) {
			for (String s : list) {
				if ($impliedParameter.equalsIgnoreCase(s)) {
					return true;
				}
			}
			return false;
		}
		// Uses String.equals through the List view, so "A" does not match "a".
		return Arrays.asList(list).contains($impliedParameter);
	}

	/**
	 * The visible String overloads differ only in which arguments they take; each passes straight
	 * to the hidden inRangeString variant that has the same parameters.
	 */
	@RuleFunctionInfo(identifier = "inRange", invokeMethod = "inRangeString1", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(String $impliedParameter, String lowerBound, String upperBound) {
		return inRangeString1($impliedParameter, lowerBound, upperBound);
	}

	@RuleFunctionInfo(identifier = "inRange1", invokeMethod = "inRangeString2", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(String $impliedParameter, String lowerBound, String upperBound, String[] exclusions) {
		return inRangeString2($impliedParameter, lowerBound, upperBound, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange2", invokeMethod = "inRangeString3", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(String $impliedParameter, String[][] listOfRanges, String[] exclusions) {
		return inRangeString3($impliedParameter, listOfRanges, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange3", invokeMethod = "inRangeString4", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(String $impliedParameter, String[][] listOfRanges, boolean ignoreCase,
			boolean inclusiveLower, boolean inclusiveUpper, String[] exclusions) {
		return inRangeString4($impliedParameter, listOfRanges, ignoreCase, inclusiveLower, inclusiveUpper, exclusions);
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRangeString1", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeString1(String $impliedParameter, String lowerBound, String upperBound) {
		return inRangeString2($impliedParameter, lowerBound, upperBound, (String[]) null);
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRangeString2", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeString2(String $impliedParameter, String lowerBound, String upperBound,
			String[] exclusions) {
		// Wraps the two bounds into a list holding one range, so a single range and a list of
		// ranges share one code path.
		return inRangeString3($impliedParameter, new String[][] { { lowerBound, upperBound } }, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeString3", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeString3(String $impliedParameter, String[][] listOfRanges, String[] exclusions) {
		// Defaults: case-sensitive, both bounds inclusive.
		return inRangeString4($impliedParameter, listOfRanges, false, true, true, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeString4", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeString4(String $impliedParameter, String[][] listOfRanges, boolean ignoreCase,
			boolean inclusiveLower, boolean inclusiveUpper, String[] exclusions) {
		// Strings compare lexicographically, not numerically: "10" lies in the range {"1", "2"}
		// because "10" sorts after "1" and before "2".
		return inRangeComp($impliedParameter, listOfRanges, ignoreCase, inclusiveLower, inclusiveUpper, exclusions);
	}

	/**
	 * The visible Date overloads call each other rather than the hidden inRangeDate variants named
	 * in their annotations, yet they apply the same defaults and end in the same inRangeComp call.
	 */
	@RuleFunctionInfo(identifier = "inRange8", invokeMethod = "inRangeDate1", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Date $impliedParameter, Date lowerBound, Date upperBound) {
		return inRange($impliedParameter, lowerBound, upperBound, (Date[]) null);
	}

	@RuleFunctionInfo(identifier = "inRange9", invokeMethod = "inRangeDate2", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Date $impliedParameter, Date lowerBound, Date upperBound, Date[] exclusions) {
		return inRange($impliedParameter, new Date[][] { { lowerBound, upperBound } }, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange10", invokeMethod = "inRangeDate3", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Date $impliedParameter, Date[][] listOfRanges, Date[] exclusions) {
		// Defaults for dates: both bounds inclusive.
		return inRange($impliedParameter, listOfRanges, true, true, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange11", invokeMethod = "inRangeDate4", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Date $impliedParameter, Date[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Date[] exclusions) {
		// Case handling does not apply to dates, so ignoreCase is always false here.
		return inRangeComp($impliedParameter, listOfRanges, false, inclusiveLower, inclusiveUpper, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeDate1", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDate1(Date $impliedParameter, Date lowerBound, Date upperBound) {
		return inRangeDate2($impliedParameter, lowerBound, upperBound, (Date[]) null);
	}

	@RuleFunctionInfo(identifier = "inRangeDate2", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDate2(Date $impliedParameter, Date lowerBound, Date upperBound, Date[] exclusions) {
		// One range built from the two bounds; the Date chain then defaults to inclusive bounds in
		// inRangeDate3.
		return inRangeDate3($impliedParameter, new Date[][] { { lowerBound, upperBound } }, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeDate3", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDate3(Date $impliedParameter, Date[][] listOfRanges, Date[] exclusions) {
		return inRangeDate4($impliedParameter, listOfRanges, true, true, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeDate4", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDate4(Date $impliedParameter, Date[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Date[] exclusions) {
		return inRangeComp($impliedParameter, listOfRanges, false, inclusiveLower, inclusiveUpper, exclusions);
	}

	/**
	 * Long overloads follow the same pattern as the String ones: each visible form calls the
	 * hidden inRangeLong form with matching parameters.
	 */
	@RuleFunctionInfo(identifier = "inRange16", invokeMethod = "inRangeLong1", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Long $impliedParameter, Long lowerBound, Long upperBound) {
		return inRangeLong1($impliedParameter, lowerBound, upperBound);
	}

	@RuleFunctionInfo(identifier = "inRange17", invokeMethod = "inRangeLong2", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Long $impliedParameter, Long lowerBound, Long upperBound, Long[] exclusions) {
		return inRangeLong2($impliedParameter, lowerBound, upperBound, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange18", invokeMethod = "inRangeLong3", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Long $impliedParameter, Long[][] listOfRanges, Long[] exclusions) {
		return inRangeLong3($impliedParameter, listOfRanges, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange19", invokeMethod = "inRangeLong4", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Long $impliedParameter, Long[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Long[] exclusions) {
		return inRangeLong4($impliedParameter, listOfRanges, inclusiveLower, inclusiveUpper, exclusions);
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRangeLong1", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeLong1(Long $impliedParameter, Long lowerBound, Long upperBound) {
		return inRangeLong2($impliedParameter, lowerBound, upperBound, (Long[]) null);
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRangeLong2", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeLong2(Long $impliedParameter, Long lowerBound, Long upperBound, Long[] exclusions) {
		// Single range from the two bounds; inRangeLong3 then makes both bounds inclusive.
		return inRangeLong3($impliedParameter, new Long[][] { { lowerBound, upperBound } }, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeLong3", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeLong3(Long $impliedParameter, Long[][] listOfRanges, Long[] exclusions) {
		return inRangeLong4($impliedParameter, listOfRanges, true, true, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeLong4", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeLong4(Long $impliedParameter, Long[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Long[] exclusions) {
		// Longs are compared by numeric value through Long.compareTo; ignoreCase is false.
		return inRangeComp($impliedParameter, listOfRanges, false, inclusiveLower, inclusiveUpper, exclusions);
	}

	/**
	 * Double overloads mirror the Long ones, ending in Double.compareTo, which orders -0.0 below
	 * 0.0 and NaN above every other value.
	 */
	@RuleFunctionInfo(identifier = "inRange20", invokeMethod = "inRangeDouble1", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Double $impliedParameter, Double lowerBound, Double upperBound) {
		return inRangeDouble1($impliedParameter, lowerBound, upperBound);
	}

	@RuleFunctionInfo(identifier = "inRange21", invokeMethod = "inRangeDouble2", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Double $impliedParameter, Double lowerBound, Double upperBound, Double[] exclusions) {
		return inRangeDouble2($impliedParameter, lowerBound, upperBound, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange22", invokeMethod = "inRangeDouble3", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Double $impliedParameter, Double[][] listOfRanges, Double[] exclusions) {
		return inRangeDouble3($impliedParameter, listOfRanges, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRange23", invokeMethod = "inRangeDouble4", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Double $impliedParameter, Double[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Double[] exclusions) {
		return inRangeDouble4($impliedParameter, listOfRanges, inclusiveLower, inclusiveUpper, exclusions);
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRangeDouble1", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDouble1(Double $impliedParameter, Double lowerBound, Double upperBound) {
		return inRangeDouble2($impliedParameter, lowerBound, upperBound, (Double[]) null);
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRangeDouble2", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDouble2(Double $impliedParameter, Double lowerBound, Double upperBound,
			Double[] exclusions) {
		return inRangeDouble3($impliedParameter, new Double[][] { { lowerBound, upperBound } }, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeDouble3", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDouble3(Double $impliedParameter, Double[][] listOfRanges, Double[] exclusions) {
		return inRangeDouble4($impliedParameter, listOfRanges, true, true, exclusions);
	}

	@RuleFunctionInfo(identifier = "inRangeDouble4", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRangeDouble4(Double $impliedParameter, Double[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Double[] exclusions) {
		return inRangeComp($impliedParameter, listOfRanges, false, inclusiveLower, inclusiveUpper, exclusions);
	}

	/**
	 * The Character overloads are marked inactive; each turns its values into one-character
	 * Strings so that the String chain does the comparing.
	 */
	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRange24", invokeMethod = "inRangeString1", uiClass = "", isActive = false, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Character $impliedParameter, Character lowerBound, Character upperBound) {
		return inRangeString1($impliedParameter.toString(), lowerBound.toString(), upperBound.toString());
	}

	@SuppressWarnings("nls")
	@RuleFunctionInfo(identifier = "inRange25", invokeMethod = "inRangeString2", uiClass = "", isActive = false, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Character $impliedParameter, Character lowerBound, Character upperBound,
			Character[] exclusions) {
		// Exclusions go through BusinessRulesFunctionsHelper.charArrayToString so they match the
		// String[] parameter.
		return inRangeString2($impliedParameter.toString(), lowerBound.toString(), upperBound.toString(),
				BusinessRulesFunctionsHelper.charArrayToString(exclusions));
	}

	@RuleFunctionInfo(identifier = "inRange26", invokeMethod = "inRangeString3", uiClass = "", isActive = false, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Character $impliedParameter, Character[][] listOfRanges, Character[] exclusions) {
		return inRangeString3($impliedParameter.toString(),
				BusinessRulesFunctionsHelper.charArrayToString(listOfRanges),
				BusinessRulesFunctionsHelper.charArrayToString(exclusions));
	}

	@RuleFunctionInfo(identifier = "inRange27", invokeMethod = "inRangeString4", uiClass = "", isActive = false, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	public static boolean inRange(Character $impliedParameter, Character[][] listOfRanges, boolean inclusiveLower,
			boolean inclusiveUpper, Character[] exclusions) {
		// ignoreCase is fixed to false, so characters compare case-sensitively even though this
		// overload takes inclusiveness flags.
		return inRangeString4($impliedParameter.toString(),
				BusinessRulesFunctionsHelper.charArrayToString(listOfRanges), false, inclusiveLower, inclusiveUpper,
				BusinessRulesFunctionsHelper.charArrayToString(exclusions));
	}

	/**
	 * Core test shared by every range function: returns true when the value is not among the
	 * exclusions and lies within at least one range, where each range is a two-element array
	 * {lower, upper}. Ranges are tried in order and the first match wins.
	 */
	@RuleFunctionInfo(identifier = "inRangeComp", invokeMethod = "", uiClass = "", isActive = false, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
	@SuppressWarnings("all")
	private static boolean inRangeComp(Comparable $impliedParameter, Comparable[][] listOfRanges, boolean ignoreCase,
			boolean inclusiveLower, boolean inclusiveUpper, Comparable[] exclusions) {
		// No ranges or a null value always gives false, before exclusions are looked at.
		if (listOfRanges == null || (listOfRanges.length < 1) || $impliedParameter == null) {
			return false;
		}
		try {
			// Exclusions are checked before the ranges, so an excluded value is rejected even when
			// it lies inside a range.
			if (exclusions != null && exclusions.length > 0) {
				if (!ignoreCase) {
					// Date exclusions compare calendar days in the system default time zone, so a
					// value at 09:00 is excluded by an exclusion at 18:00 on the same day. The
					// range bounds below, in contrast, compare the full instant including the
					// time.
					if ($impliedParameter instanceof Date) {
						// dates are excluded by calendar day, ignoring the time
						LocalDate pDate = ((Date) $impliedParameter).toInstant().atZone(ZoneId.systemDefault())
								.toLocalDate();
						for (Comparable excl : exclusions) {
							LocalDate exclDate = ((Date) excl).toInstant().atZone(ZoneId.systemDefault())
									.toLocalDate();
							if (pDate.equals(exclDate)) {
								return false;
							}
						}
					} else if (Arrays.asList(exclusions).contains($impliedParameter)) {
						// Non-date exclusions use equals, e.g. Long 5 is excluded by Long 5 but
						// not by Integer 5.
						return false;
					}
				} else if ($impliedParameter instanceof String) {
					// Reached only for a String value with ignoreCase set; with ignoreCase set and
					// any other value type the exclusions are not checked.
					for (Comparable comp : exclusions) {
						if (((String) $impliedParameter).equalsIgnoreCase((String) comp)) {
							return false;
						}
					}
				}
			}
			for (Comparable[] comp : listOfRanges) {
				// A range without exactly two elements stops the search and gives false, even if a
				// later range would have matched; earlier ranges were already tested.
				if (comp.length != 2) {
					// check range consistency(a correct range should have
					// only two values)
					return false;
				}
				boolean lower;
				boolean upper = false;
				// Case-insensitive ordering applies only when the value is a String; other types
				// fall through to compareTo.
				if (ignoreCase && $impliedParameter instanceof String) {
					if (inclusiveLower) {
						lower = ((String) $impliedParameter).compareToIgnoreCase((String) comp[0]) >= 0;
					} else {
						lower = ((String) $impliedParameter).compareToIgnoreCase((String) comp[0]) > 0;
					}
					if (inclusiveUpper) {
						upper = ((String) $impliedParameter).compareToIgnoreCase((String) comp[1]) <= 0;
					} else {
						upper = ((String) $impliedParameter).compareToIgnoreCase((String) comp[1]) < 0;
					}
				} else {
					// Inclusive flags decide whether equality to a bound counts: value 5 with
					// range {5, 10} matches when inclusiveLower is true and fails when it is
					// false. A range whose lower bound is above its upper bound can never match.
					if (inclusiveLower) {
						lower = $impliedParameter.compareTo(comp[0]) >= 0;
					} else {
						lower = $impliedParameter.compareTo(comp[0]) > 0;
					}
					if (inclusiveUpper) {
						upper = $impliedParameter.compareTo(comp[1]) <= 0;
					} else {
						upper = $impliedParameter.compareTo(comp[1]) < 0;
					}
				}
				// Both bounds must hold for the same range; being above one range's lower bound
				// and below another's upper bound is not enough.
				if (lower && upper) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception during the checks, for instance from a null bound or a mix of element
			// types, is turned into false rather than passed to the caller.
			return false;
		}
		// No range matched.
		return false;
	}
}
