/*
 * Holds the constants shared by the data model: separator and keyword strings, file extensions,
 * integer data-type and dimension codes, and localized display names. The localized names are read
 * from one resource bundle when the interface is first initialized. They therefore follow the
 * default locale at that moment, and a missing bundle or key makes that initialization fail.
 * DATA_TYPE_LOOKUP maps the integer type codes to fixed English names.
 */
package com.zallador.rules.datamodel;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Constants shared in data model classes
 * 
 * 
 */
public interface IDataModelConstants {

	/**
	 * getBundle throws MissingResourceException when the bundle cannot be found. Every localized
	 * constant below depends on it, so that failure stops the interface from initializing, and
	 * later accesses then throw NoClassDefFoundError.
	 */
	public static final ResourceBundle messages = ResourceBundle
			.getBundle("com.zallador.rules.datamodel.l10n.messages");

	/**
	 * String literals such as this one are compile-time constants and are copied into each class
	 * that uses them, so changing a value means rebuilding those classes. Fields initialized from
	 * messages are not copied this way.
	 */
	public static final String UTF8 = "UTF-8";

	public final static String PKG_SEP = ".";
	public final static String SPACE_CHAR = " ";
	public final static String UNDERSCORE_CHAR = "_";
	public final static String COLON_CHAR = ":";
	public final static String GET_TXT = "get";
	public final static String SET_TXT = "set";
	public final static String INIT_TXT = "init";
	public final static String APPEND_TXT = "append";
	public final static String INSERT_TXT = "insert";
	public final static String REMOVE_TXT = "remove";
	public final static String OPEN_PAREN = "(";
	public final static String CLOSED_PAREN = ")";
	public final static String SLASH_CHAR = "/";
	public final static String AT_CHAR = "@";
	public final static String ASTERISK_CHAR = "*";
	public final static String HYPHEN_CHAR = "-";
	public final static String EMPTY_STRING = "";

	public final static String QUALIFIED_NAME_SEPARATOR = "."; // Code model qualified name separator just for a dot
	public final static String DOUBLE_QUOTE_CHAR = "\"";

	/**
	 * As a regular expression this matches a single literal dot; as a plain string it is a
	 * backslash followed by a dot.
	 */
	public final static String ESCAPED_QUALIFIED_NAME_SEPARATOR = "\\."; // For NS field names
	/**
	 * Regular expression matching the two-character text backslash-dot, which is the plain-string
	 * value of ESCAPED_QUALIFIED_NAME_SEPARATOR.
	 */
	public final static String ESCAPED_QUALIFIED_NAME_SEPARATOR_REGEX = "\\\\\\."; // For NS field names
	/**
	 * Character-class form of a literal dot, so String.split with it on "a.b.c" yields a, b and c
	 * instead of treating the dot as any character.
	 */
	public final static String FIELD_SEPARATOR_REGEX = "[.]";
	/**
	 * Regex form of SLOT_KEY_SEPARATOR with the braces and dollar sign escaped, because they are
	 * regex metacharacters. Keep the two in step, or splitting on the plain form will not match
	 * the literal separator.
	 */
	public final static String SLOT_KEY_SEPARATOR_REGEX = "\\{\u20ac\u00a9SAG\\$\\}";
	public final static String SLOT_KEY_SEPARATOR = "{\u20ac\u00a9SAG$}";

	public final static String SEP_OPEN = "{";
	public final static String SEP_CLOSED = "}";
	public final static String FIELD_SEPARATOR_SAG = "sAg";
	/**
	 * Regex for ACTION_DM_NAME_SEPARATOR, which concatenates to {sAg}; the braces are escaped so
	 * that it matches that literal text.
	 */
	public final static String ACTION_DM_NAME_REGEX = "\\{sAg\\}";
	public final static String ACTION_DM_NAME_SEPARATOR = SEP_OPEN
			+ FIELD_SEPARATOR_SAG + SEP_CLOSED;

	/* Prefix for Data Model */
	public final static String DATA_MODEL_CLASS_PREFIX = "DM";
	public final static String DATA_MODEL_PKG_PREFIX = "pkg";
	public final static String DATA_MODEL_VAR_PREFIX = "slot";
	public final static String DATA_MODEL_METHOD_PREFIX = "Slot";
	public final static String DATA_MODEL_PARAM_PREFIX = "param";
	/* The extension without the '.' character */
	public final static String DATA_MODEL_EXT = "datamodel";
	/**
	 * Evaluates to .datamodel; PROCESS_DATA_DATA_MODEL_FILE_NAME appends the same text after the
	 * localized name.
	 */
	public final static String DATA_MODEL_EXTENSION = "."
			+ DATA_MODEL_EXT;
	public final static String ACTION_DATA_MODEL_EXT = "actiondatamodel";
	public final static String ACTION_DATA_MODEL_EXTENSION = "."
			+ ACTION_DATA_MODEL_EXT;

	// IS document type for process data
	public final static String PROCESS_DATA_DOC_TYPE = "pub.prt:ProcessData";
	/**
	 * Localized, so the file name derived from it below changes with the bundle's locale and
	 * content.
	 */
	public final static String PROCESS_DATA_DATA_MODEL_NAME = messages
			.getString("ProcessDataDataModel_Name_NXL");
	public final static String PROCESS_DATA_DATA_MODEL_FILE_NAME = PROCESS_DATA_DATA_MODEL_NAME
			+ "." + DATA_MODEL_EXT;
	public final static String OBJECT_UNKNOWN_TYPE = messages
			.getString("Object_Unknown_NXL");
	/* Object datatype display names */
	public final static String OBJECT_BOOLEAN_TYPE = messages
			.getString("Object_Boolean_NXL");
	public final static String OBJECT_BYTE_TYPE = messages
			.getString("Object_Byte_NXL");
	public final static String OBJECT_BYTE_ARRAY_TYPE = messages
			.getString("Object_ByteArray_NXL");
	public final static String OBJECT_CHARACTER_TYPE = messages
			.getString("Object_Character_NXL");
	public final static String OBJECT_DOUBLE_TYPE = messages
			.getString("Object_Double_NXL");
	public final static String OBJECT_FLOAT_TYPE = messages
			.getString("Object_Float_NXL");
	public final static String OBJECT_INTEGER_TYPE = messages
			.getString("Object_Integer_NXL");
	public final static String OBJECT_LONG_TYPE = messages
			.getString("Object_Long_NXL");
	public final static String OBJECT_SHORT_TYPE = messages
			.getString("Object_Short_NXL");
	public final static String OBJECT_DATE_TYPE = messages
			.getString("Object_Date_NXL");

	public final static String KEY_LARGEREDITOR = "field_largerEditor";
	public final static String KEY_PASSWORD = "password";

	// Default name space
	public final static String DUMMY_NS = "DUMMY_NS";

	/* Schema data types displays */
	public final static String SCHEMA_DATETIME = "dateTime {http://www.w3.org/2001/XMLSchema}";
	/**
	 * These display texts pair an XML Schema type name with its namespace in braces.
	 */
	public final static String SCHEMA_DOUBLE = "double {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_FLOAT = "float {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_INTEGER = "integer {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_INT = "int {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_LONG = "long {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_SHORT = "short {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_BYTE = "byte {http://www.w3.org/2001/XMLSchema}";
	public final static String SCHEMA_BOOLEAN = "boolean {http://www.w3.org/2001/XMLSchema}";

	/* Extra display texts */
	public final static String ANY_TXT = messages
			.getString("DataTypeModel_Any_Text");
	public final static String ALL_TXT = messages
			.getString("DataTypeModel_All_Text");

	/* String editor labels */
	public final static String LABEL_TEXTFIELD = messages
			.getString("StringDisplay_Text_Field_NXL");
	public final static String LABEL_PASSWORD = messages
			.getString("StringDisplay_Password_NXL");
	public final static String LABEL_LARGEREDITOR = messages
			.getString("StringDisplay_Large_Editor_NXL");
	public final static String LABEL_PICKLIST = messages
			.getString("StringDisplay_Pick_List_NXL");

	/**
	 * Dimension codes. DATA_TYPE_DIM_ALL shares the value -1 with ANY_TYPE but belongs to a
	 * separate set of codes.
	 */
	public final static int DATA_TYPE_DIM_ALL = -1;
	public final static int DATA_TYPE_DIM_SCALAR = 0;
	public final static int DATA_TYPE_DIM_LIST = 1;
	public final static int DATA_TYPE_DIM_TABLE = 2;

	public final static String ARRAY_NOTATION = "[]";
	public final static String MULTI_ARRAY_NOTATION = "[][]";

	public final static String LT_CHAR = "<";
	public final static String GT_CHAR = ">";

	/**
	 * Type codes: 0 to 11 run without gaps, OBJECT_TYPE and DEFTEMPLATE_TYPE sit at 998 and 999,
	 * and VOID_TYPE and ANY_TYPE are negative. MethodCheckWrapper.addArgumentType ignores negative
	 * codes.
	 */
	public final static int VOID_TYPE = -999;
	public final static int ANY_TYPE = -1;
	public final static int STRING_TYPE = 0;
	public final static int STRING_TABLE_TYPE = 1;
	public final static int BOOLEAN_TYPE = 2;
	public final static int BYTE_TYPE = 3;
	public final static int CHARACTER_TYPE = 4;
	public final static int DOUBLE_TYPE = 5;
	public final static int FLOAT_TYPE = 6;
	public final static int INTEGER_TYPE = 7;
	public final static int LONG_TYPE = 8;
	public final static int SHORT_TYPE = 9;
	public final static int DATE_TYPE = 10;
	public final static int BYTE_ARRAY_TYPE = 11;
	public final static int OBJECT_TYPE = 998;
	public final static int DEFTEMPLATE_TYPE = 999;

	/**
	 * Built by streaming rows of code and name. Collectors.toMap throws IllegalStateException if
	 * two rows share a code, so any new code must be unique. For example, get(INTEGER_TYPE), that
	 * is get(7), returns Integer, and a code with no row returns null.
	 */
	public static final Map<Integer, String> DATA_TYPE_LOOKUP = Stream.of(
			new Object[][] { { VOID_TYPE, "Void" }, 
				{ ANY_TYPE, "Any" },
				{STRING_TYPE, "String"},
				{STRING_TABLE_TYPE, "String Table"},
				{BOOLEAN_TYPE, "Boolean"},
				{BYTE_TYPE, "Byte"},
				{CHARACTER_TYPE, "Character"},
				{DOUBLE_TYPE, "Double"},
				{FLOAT_TYPE, "Float"},
				{INTEGER_TYPE, "Integer"},
				{LONG_TYPE, "Long"},
				{SHORT_TYPE, "Short"},
				{DATE_TYPE, "Date"},
				{BYTE_ARRAY_TYPE, "Byte Array"},
				{OBJECT_TYPE, "Object"},
				{DEFTEMPLATE_TYPE, "Deftemplate"}

	}).collect(Collectors.toMap(data -> (Integer) data[0], data -> (String) data[1]));

	/**
	 * Yields String, the simple name without the java.lang package.
	 */
	public static final String STRING_CLASS_SIMPLE_NAME = String.class
			.getSimpleName();

}
