/*
 * Prepares rule expressions and argument strings for parsing, then restores them: it finds %"..."%
 * parameter references and $uuid$ field ids, and swaps quoted strings, dates, lists and tables for
 * numbered $...$ placeholders recorded in a map the caller owns. The same map, passed back
 * non-empty, drives the reverse pass, so a caller hands in an empty map first and keeps it for the
 * restore. Brace-delimited list and table literals are parsed into typed Java arrays, after values
 * are put in place of variable markers. Escaping helpers handle parameter keywords and Java-style
 * escape sequences. All shared state is static: compiled patterns plus two escape maps filled by
 * the static initializer.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.l10n.Messages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public class ParameterHelper {

	private static final String PARAMETER_P_PREFIX_REGEX = "%";
	private static final String PARAMETER_P_SUFFIX_REGEX = "%";

	/**
	 * timeStampPattern is compiled once from this prefix at class load, while replaceTimeStamp
	 * reads the field at call time to strip the prefix, so the two agree only while the value
	 * stays as initialised.
	 */
	public static String TIME_PREFIX = "timestamp:";

	/**
	 * Matches a double-quoted literal whose body holds no bare double quote, while a backslash may
	 * escape any character; group 1 is the body, so for "a\"b" the whole text matches and group 1
	 * is a\"b.
	 */
	private static final String QUOTED_STRING_REGEX = "\"([^\"\\\\]*(\\\\.[^\"\\\\]*)*)\"";
	private static final String NULL_SYMBOL = "null";
	private static final String LEFT_PAREN = "(";
	private static final String RIGHT_PAREN = ")";
	private static final String OR = "|";
	private static final String EOL = "$";
	private static final String BOL = "^";

	private static final String DOLLAR_REGEX = "\\$";
	private static final String PARAMETER_$_PREFIX_REGEX = DOLLAR_REGEX;
	private static final String PARAMETER_$_SUFFIX_REGEX = DOLLAR_REGEX;

	private static final String STRING_REGEX = "(.+?)";
	private static final String DIGITS = "[0-9]+";
	private static final String DIGITS_GROUP = "(" + DIGITS + ")";

	/**
	 * Optional sign plus digits with no capture group, so it can be embedded in larger patterns
	 * without shifting their group numbers.
	 */
	private static final String NUMBER_REGEX = "[-+]?" + DIGITS;

	private static final String LONG_NUMBER_REGEX = "[-+]?" + DIGITS_GROUP;
	/**
	 * A fraction part is required: -3.25 matches, while 3 and 3. do not.
	 */
	private static final String DOUBLE_NUMBER_REGEX = NUMBER_REGEX + "\\.[0-9]+";

	private static final String SINGLE_LONG_NUMBER_REGEX = BOL + LONG_NUMBER_REGEX + EOL;

	private static final String SINGLE_DOUBLE_NUMBER_REGEX = BOL + DOUBLE_NUMBER_REGEX + EOL;

	
	
	private static final String PARAMETER_PQ_PREFIX_REGEX = PARAMETER_P_PREFIX_REGEX + "\"";
	private static final String PARAMETER_PQ_SUFFIX_REGEX = "\"" + PARAMETER_P_SUFFIX_REGEX;
	/**
	 * A %"name"% reference; group 1 is the quoted body, so for %"total"% it is total.
	 */
	private static final String PARAMETER_PQ_REGEX = PARAMETER_P_PREFIX_REGEX + QUOTED_STRING_REGEX + PARAMETER_P_SUFFIX_REGEX;
	
	private static final String PARAMETER_PQ_ONLY_REGEX = BOL + PARAMETER_PQ_REGEX + EOL;
	
	
	
	private static final String UUID_REGEX = "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}";
	private static final String UUID_REGEX_GROUP = "(" + UUID_REGEX + ")";

	/**
	 * A $uuid$ field id with no group and no anchors, used for find-style scanning inside larger
	 * expressions.
	 */
	private static final String PARAMETER_$_REGEX = DOLLAR_REGEX + UUID_REGEX + DOLLAR_REGEX;

	// \$[0-9]+\$
	private static final String PARAMETER_$_DIGIT_REGEX = DOLLAR_REGEX + DIGITS + DOLLAR_REGEX;

	private static final String PARAMETER_$_GROUP_REGEX = DOLLAR_REGEX + UUID_REGEX_GROUP + DOLLAR_REGEX;

	private static final String PARAMETER_START_REGEX = BOL + DOLLAR_REGEX;

	private static final String PARAMETER_END_REGEX = DOLLAR_REGEX + EOL;

	/**
	 * Whole-string field id with the uuid in group 1, so "$<uuid>$ x" does not match.
	 */
	private static final String PARAMETER_REGEX = PARAMETER_START_REGEX + UUID_REGEX_GROUP + PARAMETER_END_REGEX;

	private static final String PARAMETER_OLD_REGEX = PARAMETER_START_REGEX + DIGITS + PARAMETER_END_REGEX;

	private static final String PARAMETER_GROUP_REGEX = PARAMETER_START_REGEX + UUID_REGEX_GROUP
			+ PARAMETER_END_REGEX;

	private static final String ANY_CHAR_SEQUENCE = "(.)*";

	/**
	 * With find this is true whenever a $uuid$ appears anywhere in the text.
	 */
	private static final String CONTAINS_PARAMETER_REGEX = ANY_CHAR_SEQUENCE + PARAMETER_$_REGEX
			+ ANY_CHAR_SEQUENCE;

	/**
	 * One or more characters between single quotes, e.g. '1500000000000' as produced for dates by
	 * makeStringSubstitutions.
	 */
	private static final String SINGLE_QUOTED_DATE_REGEX = "'([^'])+'";

	private static final String TIME_STAMP_VALUE = TIME_PREFIX + "-?" + DIGITS;

	private static final String LIST_START_REGEX = "\\{";
	private static final String LIST_END_REGEX = "\\}";
	/**
	 * Lazy body, so the match stops at the first closing brace.
	 */
	private static final String LIST_REGEX = LIST_START_REGEX + "(.+?)" + LIST_END_REGEX;
	/**
	 * The lookahead rejects a second opening brace, so "{{1},{2}}" is not read as a list.
	 */
	private static final String ARG_LIST_START_REGEX = BOL + LIST_START_REGEX + "(?!\\{)";
	/**
	 * The lookbehind rejects a closing brace preceded by another, so a list must end in a single
	 * brace: "{1,2}" passes, "{{1}}" does not.
	 */
	private static final String ARG_LIST_END_REGEX = "(?<!\\})" + LIST_END_REGEX + EOL;

	private static final String ARG_LIST_REGEX = ARG_LIST_START_REGEX + "(.+?)" + ARG_LIST_END_REGEX;

	private static final String TABLE_START_REGEX = LIST_START_REGEX + LIST_START_REGEX;
	private static final String TABLE_END_REGEX = LIST_END_REGEX + LIST_END_REGEX;
	private static final String TABLE_REGEX = TABLE_START_REGEX + "(.+?)" + TABLE_END_REGEX;
	private static final String ARG_TABLE_START_REGEX = BOL + TABLE_START_REGEX;

	private static final String ARG_TABLE_END_REGEX = TABLE_END_REGEX + EOL;
	private static final String ARG_TABLE_REGEX = ARG_TABLE_START_REGEX + "(.+?)" + ARG_TABLE_END_REGEX;

	/**
	 * Marker text placed between dollars with a counter to form quoted-string placeholders;
	 * REVERT_QUOTED_STRING_REGEX matches exactly those ids.
	 */
	private static final String QUOTED_STRING_START = "nOtpaRAm";
	private static final String REVERT_QUOTED_STRING_REGEX = DOLLAR_REGEX + QUOTED_STRING_START + NUMBER_REGEX + DOLLAR_REGEX;

	/**
	 * Marker text for date placeholders, used the same way as the quoted-string marker.
	 */
	private static final String QUOTED_DATE_START = "dATe_riPlAMnt";
	private static final String REVERT_QUOTED_DATE_REGEX = DOLLAR_REGEX + QUOTED_DATE_START + NUMBER_REGEX + DOLLAR_REGEX;

	/**
	 * Marker texts for table and list placeholders; their *_REGEX twins match $marker<n>$ so
	 * isRevertTable and isRevertList can recognise them.
	 */
	private static final String TABLE_REPLACEMENT_PATTERN = "sTrTaBlE";
	private static final String LIST_REPLACEMENT_PATTERN = "stRlISt";
	private static final String TABLE_REPLACEMENT_PATTERN_REGEX = DOLLAR_REGEX + TABLE_REPLACEMENT_PATTERN + NUMBER_REGEX
			+ DOLLAR_REGEX;
	private static final String LIST_REPLACEMENT_PATTERN_REGEX = DOLLAR_REGEX + LIST_REPLACEMENT_PATTERN + NUMBER_REGEX
			+ DOLLAR_REGEX;

	/**
	 * Fallback item: any run free of commas, braces, single quotes and spaces, so unquoted tokens
	 * such as identifiers still count as list items.
	 */
	private static final String CATCH_ALL_REGEX = "[^,\\{\\}'\\ ]+";

	// A single list item: parameter reference, string, date, field id, number, null or anything else
	private static final String ITEM_REGEX = "(" + PARAMETER_PQ_REGEX + 
			"|" + QUOTED_STRING_REGEX + 
			"|" + SINGLE_QUOTED_DATE_REGEX + 
			"|" + PARAMETER_$_REGEX + 
			"|" + DOUBLE_NUMBER_REGEX + 
			"|" + NUMBER_REGEX + 
			"|" + 	NULL_SYMBOL + 
			"|" + CATCH_ALL_REGEX + ")";

	/**
	 * Matches one brace-delimited list of items; on "{{1,2},{3}}" find skips the outer brace,
	 * because no item can start with a brace, and returns "{1,2}" then "{3}".
	 */
	private static final String ITEM_LIST_REGEX = LIST_START_REGEX + "(\\s*" + ITEM_REGEX + "\\s*,?\\s*)*"
			+ LIST_END_REGEX;

	/**
	 * Whole-string unsigned digits.
	 */
	private static Pattern digitsPattern = Pattern.compile(BOL + DIGITS + EOL);
	
	
	private static Pattern parameterPQPattern = Pattern.compile(PARAMETER_PQ_REGEX);
	private static Pattern parameterPQ_ONLY_Pattern = Pattern.compile(PARAMETER_PQ_ONLY_REGEX);

	
	public static Pattern parameter$Pattern = Pattern.compile(PARAMETER_$_REGEX);
	private static Pattern parameter$GroupPattern = Pattern.compile(PARAMETER_$_GROUP_REGEX);

	//IS FieldId pattern
	private static Pattern parameterPattern = Pattern.compile(PARAMETER_REGEX);
	private static Pattern parameterOldPattern = Pattern.compile(PARAMETER_OLD_REGEX);
	private static Pattern parameterGroupPattern = Pattern.compile(PARAMETER_GROUP_REGEX);

	
	/**
	 * Public so other code can detect $n$ ids left by replaceParameterWithID.
	 */
	public static Pattern oldParameterPattern = Pattern.compile(PARAMETER_$_DIGIT_REGEX);
	private static Pattern containsParameterPattern = Pattern.compile(CONTAINS_PARAMETER_REGEX);

	private static Pattern tablePattern = Pattern.compile(TABLE_REGEX);
	private static Pattern argTablePattern = Pattern.compile(ARG_TABLE_REGEX);

	private static Pattern listPattern = Pattern.compile(LIST_REGEX);
	private static Pattern argListPattern = Pattern.compile(ARG_LIST_REGEX);

	public static Pattern quotedDatePattern = Pattern.compile(SINGLE_QUOTED_DATE_REGEX);

	public static Pattern timeStampPattern = Pattern.compile(TIME_STAMP_VALUE);

	public static Pattern tableReplacementPattern = Pattern.compile(TABLE_REPLACEMENT_PATTERN_REGEX);
	public static Pattern listReplacementPattern = Pattern.compile(LIST_REPLACEMENT_PATTERN_REGEX);

	public static Pattern quotedStringPattern = Pattern.compile(QUOTED_STRING_REGEX);
	/**
	 * Matches the placeholders that replaceQuotedStrings inserts, so replace can put the original
	 * strings back.
	 */
	public static Pattern string$Pattern = Pattern.compile(REVERT_QUOTED_STRING_REGEX);
	public static Pattern dateReplacementPattern = Pattern.compile(REVERT_QUOTED_DATE_REGEX);
	
	/**
	 * Used by getListInTable to pull each inner list out of a table.
	 */
	private static Pattern itemListPattern = Pattern.compile(ITEM_LIST_REGEX);

	/**
	 * Used by getItemsInList; the alternatives are tried in order, so %"x"% is kept whole before
	 * the plain quoted-string alternative can claim its inner part.
	 */
	private static Pattern itemPattern = Pattern.compile(ITEM_REGEX);

	private static Pattern longPattern = Pattern.compile(SINGLE_LONG_NUMBER_REGEX);
	private static Pattern doublePattern = Pattern.compile(SINGLE_DOUBLE_NUMBER_REGEX);
	private static Pattern datePattern = Pattern.compile(SINGLE_QUOTED_DATE_REGEX);

	private static String NO_PREFIX = "";
	private static String NO_SUFFIX = "";

	/**
	 * Literal marker text; JESS_VAR_SUBSTITUTION_PREFIX_REGEX is its regex-escaped twin, and the
	 * two must spell the same characters for markers built from this field to be found.
	 */
	public static String JESS_VAR_SUBSTITUTION_PREFIX = "$jE$$vARiABle$";
	private static final String JESS_VAR_SUBSTITUTION_PREFIX_REGEX = "\\$jE\\$\\$vARiABle\\$";

	private final static String JESS_VAR_SUB_REGEX = JESS_VAR_SUBSTITUTION_PREFIX_REGEX + UUID_REGEX;

	/**
	 * Matches marker plus uuid; makeStringSubstitutions replaces each such match, in order of
	 * appearance, with the next value.
	 */
	private static Pattern jessVarPattern = Pattern.compile(JESS_VAR_SUB_REGEX);

	private static final String UNESCAPED_SEQ_REGEX = "\\\\b|\\f|\\n|\\r|\\t|\\\"|\\\\[^u]";
	/**
	 * Matches raw control characters and double quotes plus a backslash followed by any character
	 * other than u; a backslash at the very end has no following character and is left as is.
	 */
	private static final String ESCAPED_SEQ_REGEX = "\b|\f|\n|\r|\t|\"|\\\\[^u]";
	private static final Pattern escapePattern = Pattern.compile(ESCAPED_SEQ_REGEX);
	private static final Pattern unescapePattern = Pattern.compile(UNESCAPED_SEQ_REGEX);

	
	private static final String ESC_DOT = "\\.";
	private static final String ESC_PERCENT = "\\%";
	private static final String PERCENT = "%";
	private static final String DOT = ".";
	private static final String SIGN = "[-+]?";
	private static final String ESC_B = "\b";
	private static final String ESC_F = "\f";
	private static final String ESC_N = "\n";
	private static final String ESC_R = "\r";
	private static final String ESC_T = "\t";
	private static final String ESC_DQ = "\"";
	private static final String ESC_ESC = "\\";
	
	private static final String ESC_ESC_B = ESC_ESC + "b";
	private static final String ESC_ESC_F = ESC_ESC + "f";
	private static final String ESC_ESC_N = ESC_ESC + "n";
	private static final String ESC_ESC_R = ESC_ESC + "r";
	private static final String ESC_ESC_T = ESC_ESC + "t";
	private static final String ESC_ESC_DQ = ESC_ESC + "\"";
	private static final String ESC_ESC_ESC = ESC_ESC + ESC_ESC;
	/**
	 * Maps each raw character to its two-character escape; unescapeMap holds the exact inverse
	 * pairs.
	 */
	private static final HashMap<String, String> escapeMap = new HashMap<String, String>();
	
	private static final HashMap<String, String> unescapeMap;

	/**
	 * Start (inclusive) and end (exclusive) offsets of one quoted string; as a non-static inner
	 * class it needs an enclosing instance, which is why getQuotedStringBoundaries creates a
	 * ParameterHelper.
	 */
	private class StringBoundary {
		int start;
		int end;
		
		StringBoundary(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
	
	static {
		// Both maps are filled here once per class load, before any static method can run escape
		// or unescape.
		escapeMap.put(ESC_B, ESC_ESC_B);
		escapeMap.put(ESC_F, ESC_ESC_F);
		escapeMap.put(ESC_N, ESC_ESC_N);
		escapeMap.put(ESC_R, ESC_ESC_R);
		escapeMap.put(ESC_T, ESC_ESC_T);
		escapeMap.put(ESC_DQ, ESC_ESC_DQ);
		escapeMap.put(ESC_ESC, ESC_ESC_ESC);
		
		unescapeMap = new HashMap<String, String>();
		unescapeMap.put(ESC_ESC_B, ESC_B);
		unescapeMap.put(ESC_ESC_F, ESC_F);
		unescapeMap.put(ESC_ESC_N, ESC_N);
		unescapeMap.put(ESC_ESC_R, ESC_R);
		unescapeMap.put(ESC_ESC_T, ESC_T);
		unescapeMap.put(ESC_ESC_DQ, ESC_DQ);
		unescapeMap.put(ESC_ESC_ESC, ESC_ESC);
	}
	

	/**
	 * Collects the names inside %"..."% references, skipping matches that isValidBoundary rejects;
	 * duplicates are removed through a HashSet, so the order of the result is not that of the
	 * text, and no match gives an empty list.
	 */
	public static List<String> getUniqueParameterList(String parameters) {
		// Counts matches found so far and is passed to isValidBoundary as the index where its
		// boundary scan begins.
		int currentIndex = -1;
		ArrayList<StringBoundary> stringBoundaries = getQuotedStringBoundaries(parameters);
		List<String> parameterList = new ArrayList<String>();
		Matcher matcher = parameterPQPattern.matcher(parameters);
		while (matcher.find()) {
			currentIndex++;
			if (!isValidBoundary(matcher, stringBoundaries, currentIndex)) {
				continue; //invalid parameter references, it crosses a string boundary
			}
			String matched = matcher.group(1);
			parameterList.add(matched);
		}
		if (parameterList.size() > 0) {
			// remove duplicates
			parameterList = new ArrayList<String>(new HashSet<String>(parameterList));
		}
		return parameterList;
	}
	
	/**
	 * Quoted strings are blanked first, so a $uuid$ written inside a string literal is not
	 * collected; whole $...$ matches are returned in order, duplicates kept.
	 */
	public static List<String> get$Parameter$List(String parameters) {
		String noQuotedStrings = replaceQuotedStrings(parameters, "");
		List<String> parameterList = new ArrayList<String>();
		Matcher matcher = parameter$Pattern.matcher(noQuotedStrings);
		while (matcher.find()) {
			String parameter = matcher.group();
			parameterList.add(parameter);
		}
		return parameterList;
	}

	/**
	 * Replaces parameter references outside of quoted strings with $n$ ids. If the map is empty,
	 * new ids are generated and stored in it, otherwise the ids already in the map are used.
	 */
	public static String replaceParameterWithFieldID(String expression, Map<String, String> parameterMap, boolean include) {
		return replaceParameterWithID(expression, parameterMap, include);
	}
	
	public static String makeParameterASTParserFriendly(String expression, Map<String, String> parameterMap, boolean include) {
		return replaceParameterWithID(expression, parameterMap, include);
	}

	/**
	 * The map decides the mode: empty means each valid reference gets a fresh id, e.g. %"a"% +
	 * %"b"% becomes $1$ + $2$ with map {$1$ -> %"a"%, $2$ -> %"b"%} when include is true, or
	 * values a and b when it is false.
	 */
	private static String replaceParameterWithID(String expression, Map<String, String> parameterMap, boolean include) {
		ArrayList<StringBoundary> boundaries = getQuotedStringBoundaries(expression);
		int inc = 1;
		int currentIndex = -1;
		int group = include ? 0 : 1;
		// In lookup mode the matched text is used as a key, so a repeated reference maps to one
		// id, whereas first processing gives every occurrence, duplicates included, its own id.
		boolean isFirstProcessing = parameterMap.isEmpty();
		StringBuffer sb = new StringBuffer(); 
		Matcher matcher = parameterPQPattern.matcher(expression);
		while (matcher.find()) {
			currentIndex++;
			// A skipped match is not appended as a replacement, so the original text stays in
			// place when the next appendReplacement or appendTail copies it.
			if (!isValidBoundary(matcher, boundaries, currentIndex)) {
				continue;
			}
			String matched = matcher.group(group);
			if (isFirstProcessing) {
				String parameterId = wrapInDollars("" + (inc++));
				matcher.appendReplacement(sb, Matcher.quoteReplacement(parameterId));
				parameterMap.put(parameterId, matched);
			} else {
				String replaced = parameterMap.get(matched);
				// A reference missing from the map is left as written for the same reason.
				if (replaced != null) {
					matcher.appendReplacement(sb, Matcher.quoteReplacement(replaced));
				}
			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Walks consecutive pairs of quoted strings from currentIndex on and rejects a match that
	 * starts before one string ends and ends after the next one starts. For "50%" "%done" the
	 * match %" "% spans 3 to 8, the strings span 0 to 5 and 6 to 13, so 3 < 5 and 8 > 6 rejects
	 * it; with fewer than two strings every match passes.
	 */
	private static boolean isValidBoundary(Matcher matcher, ArrayList<StringBoundary> boundaries, int currentIndex) {
		boolean isValid = true;
		int len = boundaries.size();
		int start = matcher.start();
		int end = matcher.end();
		for (int i = currentIndex; i < len; i++) {
			if (i < len-1) { //exclude last boundary
				StringBoundary leftBounds = boundaries.get(i);
				StringBoundary rightBounds = boundaries.get(i+1);
				if (start < leftBounds.end && end > rightBounds.start) {
					isValid = false;
					break; 
				}
			}
		}
		return isValid;
	}

	/**
	 * Offsets of every quoted string in text order, which isValidBoundary relies on when it
	 * compares neighbours.
	 */
	private static ArrayList<StringBoundary> getQuotedStringBoundaries(String expression) {
		ArrayList<StringBoundary> boundaries = new ArrayList<ParameterHelper.StringBoundary>();
		Matcher quotedStringmatcher = quotedStringPattern.matcher(expression);
		ParameterHelper creator = new ParameterHelper();
		while (quotedStringmatcher.find()) {
			int start = quotedStringmatcher.start();
			int end = quotedStringmatcher.end();			
			StringBoundary bounderies = creator.new StringBoundary(start, end);
			boundaries.add(bounderies);
		}
		return boundaries;
	}
	

	/**
	 * Replaces parameter fieldIds with original parameter references
	 */
	public static String replaceFieldIDWithParameter(String expression, Map<String, String> parameterMap,
			boolean include) {
		// With nothing to restore the expression is returned as is.
		if (parameterMap == null || parameterMap.isEmpty()) {
			return expression;
		}

		Map<String, String> quotedStringMap = new HashMap<String, String>();
		// A fresh empty map makes replace generate placeholders, hiding string literals so ids
		// inside them are not touched; the non-empty parameterMap then puts the lookup step into
		// restore mode, and the last step brings the strings back.
		String noQuotedStrings = replaceQuotedStrings(expression, quotedStringMap, true);
		
		noQuotedStrings = replace(noQuotedStrings, parameterMap, parameter$Pattern, "", include);
		String replaced = replace(noQuotedStrings, quotedStringMap, string$Pattern, "", true);

		return replaced;
	}

	/**
	 * Placeholders look like $<marker>1$, $<marker>2$; include true stores the string with its
	 * quotes, false stores only the body.
	 */
	public static String replaceQuotedStrings(String expression, Map<String, String> map, boolean include) {
		return replace(expression, map, quotedStringPattern, QUOTED_STRING_START, include);
	}

	public static String replaceQuotedDates(String expression, Map<String, String> map, boolean include) {
		return replace(expression, map, quotedDatePattern, QUOTED_DATE_START, include);
	}

	public static String replaceFieldIds(String expression, Map<String, String> parameterMap, boolean include) {
		return replace(expression, parameterMap, parameter$Pattern, "", include);
	}
	
	/**
	 * Every quoted string becomes the same fixed text; quoteReplacement keeps any $ or \ in that
	 * text literal instead of letting it act as a group reference.
	 */
	public static String replaceQuotedStrings(String expression, String replacement) {
		Matcher matcher = quotedStringPattern.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Shared engine for the placeholder passes. An empty map creates $beginString<n>$ ids counting
	 * from 1 and records id -> matched text; otherwise each match is looked up and replaced, and
	 * misses stay in the text. In lookup mode, include false reads group 1, so the pattern must
	 * have one.
	 */
	public static String replace(String expression, Map<String, String> parameterMap, Pattern pattern,
			String beginString, boolean include) {

		boolean isFirstProcessing = parameterMap.isEmpty();
		int inc = 1;
		int group = include ? 0 : 1;
		String startsWith = "";
		if (beginString != null) {
			startsWith = beginString;
		}
		Matcher matcher = pattern.matcher(expression);
		StringBuffer sb = new StringBuffer(); 
		while (matcher.find()) {
			String matched = matcher.group(group);
			if (isFirstProcessing) {
				String parameterId = wrapInDollars(startsWith + (inc++));
				matcher.appendReplacement(sb, Matcher.quoteReplacement(parameterId));
				parameterMap.put(parameterId, matched);
			} else {
				String replaced = parameterMap.get(matched);
				if (replaced != null) {
					matcher.appendReplacement(sb, Matcher.quoteReplacement(replaced));
				}
			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Each "timestamp:<millis>" is formatted with dateFormat when given, else with
	 * FunctionsDateFormatter for locale or the default locale; e.g. "timestamp:-5" matches through
	 * the optional minus.
	 */
	public static String replaceTimeStamp(String input, Locale locale, DateFormat dateFormat) {
		Matcher matcher = timeStampPattern.matcher(input);
		StringBuffer sb = new StringBuffer(); 

		while (matcher.find()) {
			String replaced, matched = null;
			matched = matcher.group();
			try {
				replaced = matched.substring(TIME_PREFIX.length());
				if (dateFormat != null) {
					replaced = dateFormat.format(new Date(Long.parseLong(replaced)));
				} else {
					Locale usedLocale = locale;
					if (usedLocale == null) {
						usedLocale = Locale.getDefault();
					}
					replaced = FunctionsDateFormatter.getShortDateMediumTimeForLocale(replaced, usedLocale);
				}
			} catch (Exception e) {
				replaced = matched;
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replaced));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Returns the matches themselves, not the text between them, the opposite of String.split.
	 */
	private static List<String> split(String expresion, Pattern pattern) {
		List<String> results = new ArrayList<String>();
		Matcher matcher = pattern.matcher(expresion);
		while (matcher.find()) {
			String matched = matcher.group();
			results.add(matched);
		}
		return results;
	}

	/**
	 * Unanchored: true if a quoted string appears anywhere, e.g. in x "a" y.
	 */
	public static boolean isString(String parameter) {
		if (parameter != null) {
			Matcher matcher = quotedStringPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	/**
	 * Anchored: "+12" is true, "1.0" and "12 " are false.
	 */
	public static boolean isLong(String parameter) {
		if (parameter != null) {
			Matcher matcher = longPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	/**
	 * Anchored and needs a fraction, so "2" is false here though isLong accepts it.
	 */
	public static boolean isDouble(String parameter) {
		if (parameter != null) {
			Matcher matcher = doublePattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	/**
	 * Unanchored: true when any single-quoted run appears in the text.
	 */
	public static boolean isDate(String parameter) {
		if (parameter != null) {
			Matcher matcher = datePattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	public static boolean isParameter(String parameter) {
		if (parameter != null) {
			Matcher matcher = parameterPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	/**
	 * True only for a whole $digits$ id such as $3$.
	 */
	public static boolean isOldParameter(String parameter) {
		if (parameter != null) {
			Matcher matcher = parameterOldPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	public static boolean isPQParameter(String parameter) {
		if (parameter != null) {
			Matcher matcher = parameterPQ_ONLY_Pattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	public static boolean isFieldId(String parameter) {
		if (parameter != null) {
			Matcher matcher = parameterPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	/**
	 * Same answer as finding parameter$Pattern anywhere in the text.
	 */
	public static boolean containsFieldId(String parameter) {
		if (parameter != null) {
			Matcher matcher = containsParameterPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}
	
	public static String getFieldId(String parameter) {
		return getParameterReference(parameter, parameterPattern);
	}
	
	public static String getPQReference(String parameter) {
		return getParameterReference(parameter, parameterPQ_ONLY_Pattern);
	}
	
	/**
	 * Group 1 of the first match, or null when nothing matches, which getParameterReferences uses
	 * to tell the formats apart; getFieldId yields the uuid without dollars and getPQReference the
	 * name without %" and "%.
	 */
	private static String getParameterReference(String parameter, Pattern pattern) {
		String reference = null;
		Matcher matcher = pattern.matcher(parameter);
		if (matcher.find()) {
			reference = matcher.group(1);
		}
		return reference;
	}

	/**
	 * The argument must be non-null; only unsigned digits match, e.g. "007" is true and "-7"
	 * false.
	 */
	public static boolean isDigits(String parameter) {
		Matcher matcher = digitsPattern.matcher(parameter);
		return matcher.find();
	}
	
	public static boolean isParameterReference(String parameter) {
		return isPQParameter(parameter) || isFieldId(parameter);
	}

	/**
	 * "{{1},{2}}" is a table; a single-brace "{1}" is not.
	 */
	public static boolean isTable(String parameter) {
		if (parameter != null) {
			Matcher matcher = argTablePattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	/**
	 * "{1,2}" is a list, while "{{1}}" fails both the start lookahead and the end lookbehind.
	 */
	public static boolean isList(String parameter) {
		if (parameter != null) {
			Matcher matcher = argListPattern.matcher(parameter);
			return matcher.find();
		}
		return false;
	}

	public static boolean containsParameterReference(String literal) {
		if (literal != null) {
			Matcher matcher = parameterPQPattern.matcher(literal);
			return matcher.find();
		}
		return false;
	}

	public static boolean isRevertString(String literal) {
		if (literal != null) {
			Matcher matcher = string$Pattern.matcher(literal);
			return matcher.find();
		}
		return false;
	}

	public static boolean isRevertDate(String literal) {
		if (literal != null) {
			Matcher matcher = dateReplacementPattern.matcher(literal);
			return matcher.find();
		}
		return false;
	}

	/**
	 * Detects $n$ ids from replaceParameterWithID anywhere in the text.
	 */
	public static boolean isRevertParameter(String literal) {
		if (literal != null) {
			Matcher matcher = oldParameterPattern.matcher(literal);
			return matcher.find();
		}
		return false;
	}

	public static boolean isRevertList(String literal) {
		if (literal != null) {
			Matcher matcher = listReplacementPattern.matcher(literal);
			return matcher.find();
		}
		return false;
	}

	public static boolean isRevertTable(String literal) {
		if (literal != null) {
			Matcher matcher = tableReplacementPattern.matcher(literal);
			return matcher.find();
		}
		return false;
	}

	/**
	 * On one input tables need replacing before lists, because the lazy list pattern applied to
	 * {{1},{2}} would match {{1}.
	 */
	public static String replaceTablePatterns(String input, Map<String, String> map) {
		return replace(input, map, tablePattern, TABLE_REPLACEMENT_PATTERN, true);
	}

	public static String replaceListPatterns(String input, Map<String, String> map) {
		return replace(input, map, listPattern, LIST_REPLACEMENT_PATTERN, true);
	}

	public static String replaceDatePatterns(String input, Map<String, String> map) {
		return replace(input, map, dateReplacementPattern, REVERT_QUOTED_DATE_REGEX, true);
	}

	/**
	 * On "{{1,2},{3}}" this yields ["{1,2}", "{3}"]; null or blank input gives an empty list.
	 */
	public static List<String> getListInTable(String table) {
		if (table != null) {
			String expression = table.trim();
			if (expression.length() > 0) {
				return split(expression, itemListPattern);
			}
		}
		return new ArrayList<String>();
	}

	/**
	 * Items are found, not split out, so braces, commas and spaces between them are skipped: {1,
	 * "a", null} gives [1, "a", null], each trimmed.
	 */
	public static List<String> getItemsInList(String list) {
		List<String> matched = new ArrayList<String>();
		if (list != null) {
			String expression = list.trim();
			if (expression.length() > 0) {
				List<String> items = split(expression, itemPattern);
				for (String item : items) {
					matched.add(item.trim());
				}
			}
		}
		return matched;
	}

	/**
	 * Removes one pair of surrounding double quotes only when both ends have one; a lone " is too
	 * short and comes back unchanged, and "" becomes the empty string.
	 */
	public static String stripStringWrapper(String quotedString) {
		if (quotedString != null && quotedString.length() >= 2) {
			if ('"' == quotedString.charAt(0) && '"' == quotedString.charAt(quotedString.length() - 1)) {
				return quotedString.substring(1, quotedString.length() - 1);
			}
		}
		return quotedString;
	}

	/**
	 * Same rule with single quotes, e.g. '1500' gives 1500.
	 */
	public static String stripDateWrapper(String quotedString) {
		if (quotedString != null && quotedString.length() >= 2) {
			if ('\'' == quotedString.charAt(0)
					&& '\'' == quotedString.charAt(quotedString.length() - 1)) {
				return quotedString.substring(1, quotedString.length() - 1);
			}
		}
		return quotedString;
	}

	/**
	 * Null becomes an empty quoted string.
	 */
	public static String wrapString(String literal) {
		String string = literal;
		if (literal == null) {
			string = "";
		}
		return "\"" + string + "\"";
	}

	public static String wrapDate(String literal) {
		String string = literal;
		if (literal == null) {
			string = "";
		}
		return "'" + string + "'";
	}

	/**
	 * Text already in either reference format is returned unchanged; anything else is wrapped as
	 * %"literal"% without escaping quotes inside it.
	 */
	public static String wrapParameter(String literal) {
		if (isParameterReference(literal)) {
			return literal; //we do not support mixed formats
		}
		return PARAMETER_P_PREFIX_REGEX + "\"" + literal + "\"" + PARAMETER_P_SUFFIX_REGEX;
	}

	/**
	 * A whole $uuid$ yields the uuid; otherwise the first %"..."% reference's name is used, and
	 * text with neither comes back unchanged.
	 */
	public static String unwrapParameterReference(String reference) {
		if (isParameter(reference)) {
			return unwrapParameter(reference);
		}
		return unwrapPQParameter(reference);
	}
	
	public static String unwrapPQParameter(String reference) {
		Matcher matcher = parameterPQPattern.matcher(reference);
		
		if (matcher.find()) {
			String matched = matcher.group(1);
			return matched;
		}
		return reference;
	}

	public static String unwrapParameter(String parameter) {
		Matcher matcher = parameterGroupPattern.matcher(parameter);
		if (matcher.find()) {
			String matched = matcher.group(1);
			return matched;
		}
		return parameter;
	}

	public static String wrapInDollars(String literal) {
		return "$" + literal + "$";
	}

	/**
	 * Returns the parameter references found in the list, either field ids or %"..."% references.
	 * Mixing both formats raises an exception. <br>
	 * Note that the returning list might be empty
	 */
	public static List<String> getParameterReferences(String parameters) throws FunctionsException {
		// Field id is tried before the %"..."% form for each item; items of neither kind are
		// ignored, and the exception is thrown as soon as both kinds have been seen, e.g.
		// {$<uuid>$, %"a"%}.
		boolean PQformat = false;
		boolean fieldIdFound = false;
		List<String> parameterReferences = new ArrayList<String>();
		List<String> items = getItemsInList(parameters);
		
		for (String item : items) {
			String reference = getFieldId(item);
			if (reference != null) {
				parameterReferences.add(reference);
				fieldIdFound = true;
			} else {
				reference = getPQReference(item);
				if (reference != null) {
					parameterReferences.add(reference);
					PQformat = true;
				}
			}
			if (fieldIdFound && PQformat) {
				throw new FunctionsException(Messages.getString("Functions.MixedParameterReferenceFormatError"));
			}
		}
		return parameterReferences;
	}
	
	/**
	 * Returns the %"..."% parameter references in the string expression
	 */
	public static List<String> getPQParameters(String expression) {
		// Every name in order, duplicates kept and with no quoted-string boundary filtering,
		// unlike getUniqueParameterList.
		ArrayList<String> pqParameters = new ArrayList<String>();
		
		Pattern pattern = parameterPQPattern;
		Matcher matcher = pattern.matcher(expression);
		while (matcher.find()) {
			String matched = matcher.group(1);
			pqParameters.add(matched);
		}
		return pqParameters;
	}

	/**
	 * Uuids without their dollars, from anywhere in the text.
	 */
	public static List<String> getFieldIds(String parameters) {
		return getPatterns(parameters, parameter$GroupPattern , 1);
	}

	/**
	 * Whole marker-plus-uuid matches, in order.
	 */
	public static List<String> getJessVariableSubstitutionPatterns(String source) {
		return getPatterns(source, jessVarPattern, 0);
	}

	private static List<String> getPatterns(String source, Pattern pattern, int group) {
		ArrayList<String> patterns = new ArrayList<String>();
		Matcher m = pattern.matcher(source);
		while (m.find()) {
			String matched = m.group(group);
			patterns.add(matched);
		}
		return patterns;
	}

	/**
	 * The n-th marker match is replaced by prefix + literal of values[n] + suffix, so markers
	 * consume values strictly in order; e.g. with quote prefix and suffix and values a and b, {M,
	 * M} becomes {"a", "b"}. Null or empty values return rawArray unchanged.
	 */
	private static <T> String makeStringSubstitutions(String rawArray, T[] values, String prefix, String suffix) {
		if (values != null && values.length > 0) {
			Matcher m = jessVarPattern.matcher(rawArray);
			int count = 0;
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				if (count >= values.length) {
					
				}
				StringBuffer formatted = new StringBuffer();
				if (prefix != null) {
					formatted.append(prefix);
				}
				T value = values[count];
				// A null element is written as the null symbol between prefix and suffix.
				formatted.append((values[count] == null) ? NULL_SYMBOL : getLiteral(value));
				if (suffix != null) {
					formatted.append(suffix);
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(formatted.toString()));
				count++;
			}
			m.appendTail(sb);
			String substituted = sb.toString();
			return substituted;
		}
		return rawArray;
	}

	/**
	 * Dates become epoch milliseconds so getDateList can parse them back with Long.parseLong; all
	 * else uses toString.
	 */
	private static <T> String getLiteral(T value) {
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value.toString();
	}

	public static String escapeJava(String str, boolean override) {
		if (override) {
			return escape(str);
		} 
		return StringEscapeUtils.escapeJava(str);
	}

	public static String unescapeJava(String str, boolean override) {
		if (override) {
			return unescape(str);
		}
		return StringEscapeUtils.unescapeJava(str);
	}

	/**
	 * A tab character becomes \t and a double quote \"; a backslash followed by another character
	 * is not a map key, so it goes to the library, which doubles the backslash.
	 */
	private static String escape(String str) {
		StringBuffer sb = new StringBuffer();
		Matcher m = escapePattern.matcher(str);
		while (m.find()) {
			String escapedSeq = m.group();
			String escaped = escapeMap.get(escapedSeq);
			if (escaped == null) {
				escaped = StringEscapeUtils.escapeJava(escapedSeq);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(escaped));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * A literal backslash-t pair becomes a tab through unescapeMap; matches not in the map, such
	 * as raw control characters, go through the library.
	 */
	private static String unescape(String str) {
		StringBuffer sb = new StringBuffer();
		Matcher m = unescapePattern.matcher(str);
		while (m.find()) {
			String unescapedSeq = m.group();
			String unescaped = unescapeMap.get(unescapedSeq);
			if (unescaped == null) {
				unescaped = StringEscapeUtils.unescapeJava(unescapedSeq);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(unescaped));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String escapeParameterKeyword(String parameterKeyword) {
		return escapeParameterKeyword(parameterKeyword, true, true, true, true);
	}
	
	/**
	 * Backslashes are escaped first, so backslashes added afterwards for dots, quotes and percents
	 * are not doubled again: a.b"% becomes a\.b\"\%. Null gives null.
	 */
	public static String escapeParameterKeyword(String parameterKeyword, boolean escBck, boolean escDot, boolean escDbQuotes, boolean escPercent) {
		if (parameterKeyword == null) {
			return null;
		}
		String escaped = parameterKeyword;
		if (escBck) {
			escaped = escapeBackslash(escaped);
		}
		if (escDot) {
			escaped = escapeDot(escaped);
		}
		if (escDbQuotes) {
			escaped = escapeQuotes(escaped);
		}
		if (escPercent) {
			escaped = escapePercent(escaped);
		}
		return escaped;
	}

	public static String unescapeParameterKeyword(String escapedParameterKeyword) {
		return unescapeParameterKeyword(escapedParameterKeyword, true, true, true, true);
	}
	
	/**
	 * Backslash pairs are collapsed first, matching the escape order; escaping a\. gives a\\\. and
	 * unescaping brings back a\. because the remaining \. then becomes a plain dot.
	 */
	public static String unescapeParameterKeyword(String escapedParameterKeyword, boolean unescBck, boolean unescDot, boolean unescDbQuotes, boolean unescPercent) {
		if (escapedParameterKeyword == null) {
			return null;
		}
		String unescaped = escapedParameterKeyword;
		if (unescBck) {
			unescaped = unescapeBackslash(unescaped);
		}
		if (unescDot) {
			unescaped = unescapeDot(unescaped);
		}
		if (unescDbQuotes) {
			unescaped = unescapeQuotes(unescaped);
		}
		if (unescPercent) {
			unescaped = unescapePercent(unescaped);
		}
		return unescaped;
	}
	
	public static String escapeDot(String param) {
		return replace(param, DOT, ESC_DOT);
	}

	public static String escapeQuotes(String param) {
		return replace(param, ESC_DQ, ESC_ESC_DQ);
	}

	public static String escapeBackslash(String param) {
		return replace(param, ESC_ESC, ESC_ESC_ESC);
	}

	public static String escapePercent(String param) {
		return replace(param, PERCENT, ESC_PERCENT);
	}
	
	public static String unescapeDot(String escaped) {
		return replace(escaped, ESC_DOT, DOT);
	}

	public static String unescapeBackslash(String escaped) {
		return replace(escaped, ESC_ESC_ESC, ESC_ESC);
	}

	public static String unescapeQuotes(String escaped) {
		return replace(escaped, ESC_ESC_DQ, ESC_DQ);
	}

	public static String unescapePercent(String escaped) {
		return replace(escaped, ESC_PERCENT, PERCENT);
	}

	/**
	 * Literal, not regex, replacement of every occurrence, null-safe.
	 */
	private static String replace(String str, String target, String replacement) {
		if (str == null) {
			return null;
		}
		return str.replace(target, replacement);
	}

	public static String[] splitDotEscapedParameters(String esapedQualifiedName) {
		
		// Escaped dots are hidden behind this sentinel before splitting, so the text being split
		// must not already contain it.
		String replacement = "<n0m0rEEscdoTs#!";
		
		// regex \\\. matches an escaped dot
		String noMoreEscapedDots = esapedQualifiedName.replaceAll(ESC_ESC + ESC_ESC + ESC_DOT, replacement);
		
		// Splits on plain dots only: a\.b.c gives ["a\.b", "c"], with the backslash kept on
		// restore; String.split drops trailing empty segments, so "a." gives ["a"]. Null input is
		// not handled.
		String[] segments = noMoreEscapedDots.split("[.]");
	
		for (int i = 0; i < segments.length; i++) {
			segments[i] = segments[i].replace(replacement, ESC_DOT);
		}
		return segments;
	}
	
	public static String getJessString(String str) {
		return StringEscapeUtils.unescapeJava(str);
	}

	/**
	 * Values are inserted quoted, then getStringList strips the quotes and unescapes each item.
	 */
	public static String[] getJessStringList(String rawArray, String values[]) {
		String DQ = "\"";
		String expression = makeStringSubstitutions(rawArray, values, DQ, DQ);
		return getStringList(expression);
	}

	public static String[][] getJessStringTable(String rawArray, String values[]) {
		String DQ = "\"";
		String expression = makeStringSubstitutions(rawArray, values, DQ, DQ);
		return getStringTable(expression);
	}

	/**
	 * Values are inserted unquoted via their toString; an item that does not parse makes
	 * getLongList throw FunctionsException.
	 */
	public static Long[] getJessLongList(String rawArray, Long values[]) throws FunctionsException {
		String expression = makeNumericSubstitution(rawArray, values);
		return getLongList(expression);
	}

	public static Long[][] getJessLongTable(String rawArray, Long values[]) throws FunctionsException {
		String expression = makeNumericSubstitution(rawArray, values);
		return getLongTable(expression);
	}

	public static Double[] getJessDoubleList(String rawArray, Double values[]) throws FunctionsException {
		String expression = makeNumericSubstitution(rawArray, values);
		return getDoubleList(expression);
	}

	public static Double[][] getJessDoubleTable(String rawArray, Double values[]) throws FunctionsException {
		String expression = makeNumericSubstitution(rawArray, values);
		return getDoubleTable(expression);
	}

	/**
	 * Dates are inserted as '<millis>' so getDateList can strip the quotes and parse the number.
	 */
	public static Date[] getJessDateList(String rawArray, Date values[]) {
		String SQ = "'";
		String expression = makeStringSubstitutions(rawArray, values, SQ, SQ);
		return getDateList(expression);
	}

	public static Date[][] getJessDateTable(String rawArray, Date values[]) {
		String SQ = "'";
		String expression = makeStringSubstitutions(rawArray, values, SQ, SQ);
		return getDateTable(expression);
	}

	/**
	 * Each non-null item takes the next value in order while null items take none: {x, null, y}
	 * with values [A, B] gives [A, null, B]. Values must be AbstractBaseDataModel instances and at
	 * least as many as the non-null items; the array built is AbstractBaseDataModel[].
	 */
	public static Object[] getJessDocList(String rawArray, Object[] values) {
		List<String> list = getItemsInList(rawArray);
		if (list.size() > 0) {
			AbstractBaseDataModel[] elements = new AbstractBaseDataModel[list.size()];
			int iValues = 0;
			for (int iList = 0; iList < elements.length; iList++) {
				String item = list.get(iList);
				if (isNull(item)) {
					elements[iList] = null;
				} else {
					elements[iList] = (AbstractBaseDataModel) values[iValues++];
				}
			}
			return elements;
		}
		return (new Object[0]);
	}

	/**
	 * Null elements stay null through makeDefaultLiteral and end up written as the null symbol.
	 */
	private static <T> String makeNumericSubstitution(String rawArray, T[] values) {
		String expression = rawArray;
		if (values != null && values.length > 0) {
			String[] table = ParameterHelper.makeDefaultLiteral(values);
			expression = makeStringSubstitutions(rawArray, table, NO_PREFIX, NO_SUFFIX);
		}
		return expression;
	}

	/**
	 * longValue truncates fractions, so 2.9 becomes 2; null array gives an empty array, and the
	 * elements must be non-null for the method reference.
	 */
	public static <T extends Number> Long[] getLongList(T[] values) {
		if (values == null) {
			return new Long[0];
		}
		return Arrays.stream(values).map(Number::longValue).toArray(Long[]::new);
	}

	public static <T extends Number> Double[] getDoubleList(T[] values) {
		if (values == null) {
			return new Double[0];
		}
		return Arrays.stream(values).map(Number::doubleValue).toArray(Double[]::new);
	}

	/**
	 * Null or empty input gives an empty table; each row is converted by getLongList.
	 */
	public static <T extends Number> Long[][] getLongTable(T[][] values) {
		Long[][] longTable = new Long[0][];
		if (values != null && values.length > 0) {
			longTable = new Long[values.length][];
			for (short i = 0; i < values.length; i++) {
				longTable[i] = getLongList(values[i]);
			}
		}
		return longTable;
	}

	public static <T extends Number> Double[][] getDoubleTable(T[][] values) {
		Double[][] doubleTable = new Double[0][];
		if (values != null && values.length > 0) {
			doubleTable = new Double[values.length][];

			for (short i = 0; i < values.length; i++) {
				doubleTable[i] = getDoubleList(values[i]);
			}
		}
		return doubleTable;
	}

	/**
	 * Each inner list from getListInTable is parsed by getDateList, so a table of n lists gives n
	 * rows.
	 */
	public static Date[][] getDateTable(String value) {
		List<String> list = getListInTable(value);
		Date table[][] = new Date[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			table[i] = getDateList(list.get(i));
		}
		return table;
	}

	public static String[][] getStringTable(String value) {
		final List<String> list = getListInTable(value);
		final String[][] table = new String[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			table[i] = getStringList(list.get(i));
		}
		return table;
	}

	/**
	 * A FunctionsException from any row ends the parse; rows already built are discarded.
	 */
	public static Long[][] getLongTable(String value) throws FunctionsException {
		List<String> list = getListInTable(value);
		Long[][] table = new Long[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			table[i] = getLongList(list.get(i));
		}
		return table;
	}

	public static Double[][] getDoubleTable(String value) throws FunctionsException {
		final List<String> list = getListInTable(value);
		final Double[][] table = new Double[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			table[i] = getDoubleList(list.get(i));
		}
		return table;
	}

	/**
	 * "null" becomes a Java null; other items lose their double quotes and have escapes resolved,
	 * so {"a\tb", null} gives a tab-containing string and null. An empty list gives an empty
	 * array.
	 */
	public static String[] getStringList(String value) {
		final List<String> list = getItemsInList(value);
		if (list.size() > 0) {
			String[] elements = new String[list.size()];
			for (int i = 0; i < elements.length; i++) {
				String item = list.get(i);
				if (isNull(item)) {
					elements[i] = null;
				} else {
					String unquoted = stripStringWrapper(item);
					elements[i] = StringEscapeUtils.unescapeJava(unquoted);
				}
			}
			return elements;
		}
		return (new String[0]);
	}

	public static Date[] getDateList(String value) {
		final List<String> list = getItemsInList(value);
		if (list.size() > 0) {
			Date elements[] = new Date[list.size()];
			for (int i = 0; i < elements.length; i++) {
				String item = list.get(i);
				if (isNull(item)) {
					elements[i] = null;
				} else {
					String longDate = ParameterHelper.stripDateWrapper(item);
					// Items must be epoch milliseconds, signed digits only; anything else throws
					// NumberFormatException, which is not wrapped here.
					Date date = new Date(Long.parseLong(longDate));
					elements[i] = date;
				}
			}
			return elements;
		}
		return (new Date[0]);
	}

	public static Long[] getLongList(String value) throws FunctionsException {
		final List<String> list = getItemsInList(value);
		final Long[] elements = new Long[list.size()];
		for (int i = 0; i < list.size(); i++) {
			final String val = list.get(i);
			if (isNull(val)) {
				elements[i] = null;
			} else {
				// Any parse failure becomes FunctionsException "1340" with the item and its index:
				// {1, x} reports x at 1.
				try {
					elements[i] = getLong(val);
				} catch (final Exception e) {
					throw new FunctionsException("1340", new String[] { val, Integer.toString(i) });
				}
			}
		}
		return elements;
	}

	/**
	 * Only the literal text null counts, so a quoted "null" is not a null.
	 */
	private static boolean isNull(String value) {
		return (value == null || NULL_SYMBOL.equals(value));
	}

	public static Double[] getDoubleList(String value) throws FunctionsException {
		final List<String> list = getItemsInList(value);
		final Double[] elements = new Double[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String val = list.get(i);
			if (isNull(val)) {
				elements[i] = null;
			} else {
				try {
					// Same as getLongList but with code "1350"; e.g. 2 and -3.5 parse, x fails.
					elements[i] = getDouble(val);
				} catch (final Exception e) {
					throw new FunctionsException("1350", new String[] { val, Integer.toString(i) });
				}
			}
		}
		return elements;
	}

	/**
	 * @return null if value is null
	 */
	public static Integer getInteger(String value) {
		if (value == null) {
			return null;
		}
		// Text that is not an int throws NumberFormatException.
		return Integer.valueOf(value);
	}

	/**
	 * @return null if value is null
	 */
	public static Long getLong(String value) {
		if (value == null) {
			return null;
		}
		// Text that is not a long throws NumberFormatException.
		return Long.valueOf(value);
	}

	/**
	 * @return null if value is null
	 */
	public static Double getDouble(String value) {
		if (value == null) {
			return null;
		}
		// Double.valueOf also accepts forms such as 1e3 that isDouble rejects.
		return Double.valueOf(value);
	}

	/**
	 * Text after the last dot: a.b.c gives c, text without a dot is returned whole, and null or
	 * empty gives the empty string.
	 */
	public static String getParameterLastSegment(String segments) {
		String parameter = "";
		if (segments != null && !"".equals(segments)) {
			parameter = segments;
			int lastDot = parameter.lastIndexOf(".");
			if (lastDot >= 0) {
				parameter = parameter.substring(lastDot + 1);
			}
		}
		return parameter;
	}

	/**
	 * toString of each value, keeping null entries as null, so the array stays the same length as
	 * values.
	 */
	private static <T> String[] makeDefaultLiteral(T[] values) {
		String[] literal = new String[values.length];
		int i = 0;
		for (T value : values) {
			literal[i++] = (value == null) ? null : value.toString();
		}
		return literal;
	}

}
