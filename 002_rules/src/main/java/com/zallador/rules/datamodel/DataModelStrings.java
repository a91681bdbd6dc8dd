/*
 * Maps each data type, plus two error messages and two model display names, to a label from one
 * resource bundle through pairs of static methods, each pair tied to one fixed bundle key. Every
 * Locale method ends in getString, which loads the bundle for that locale and reads its key; each
 * no-argument method calls its Locale twin with Locale.getDefault() and stores the answer in its
 * own static field. DATA_TYPE_ARRAY(Locale) is built from the single-value Locale methods, so a
 * key change there also changes the array. The per-label fields are the only state, and no method
 * reads another method's field.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized labels for data types, read from the bundle
 * com.zallador.rules.datamodel.l10n.messages. Each label has two forms. The no-argument form
 * caches the first lookup for the JVM default locale. The Locale form looks the value up again on
 * every call and caches nothing.
 */
public class DataModelStrings {
	/* Default String values used as constants */
	
	private static String defaultStringText;
	private static String defaultStringListText;
	private static String defaultStringTableText;
	private static String defaultBooleanText;
	private static String defaultBooleanListText;
	private static String defaultByteText;
	private static String defaultByteArrayText;
	private static String defaultByteListText;
	private static String defaultCharacterText;
	private static String defaultCharacterListText;
	private static String defaultDoubleText;
	private static String defaultDoubleListText;
	private static String defaultFloatText;
	private static String defaultFloatListText;
	private static String defaultIntegerText;
	private static String defaultIntegerListText;
	private static String defaultLongText;
	private static String defaultLongListText;
	private static String defaultShortText;
	private static String defaultShortListText;
	private static String defaultDateText;
	private static String defaultDateListText;
	private static String defaultObjectText;
	private static String defaultObjectListText;
	private static String defaultDocumentTypeText;
	private static String defaultVoidText;
	private static String defaultAllText;
	private static String defaultListTypeText;
	private static String defaultUnsupportedDataTypeText;
	private static String defaultListDescendentText;
	/**
	 * Cache for DATA_MODEL_HUMAN_READABLE_NAME(); this and the next field hold model display names
	 * rather than data type labels, but use the same null-means-unloaded rule as every other field
	 * here.
	 */
	private static String defaultDataModelReadableNameText;
	private static String defaultActionDataModelReadableNameText;
	/**
	 * Cache for DATA_TYPE_ARRAY(); once filled, this same array object is returned to every caller
	 * of the no-argument form.
	 */
	private static String[] defaultDataTypeArrayText;	

	/**
	 * A null field means the label is not loaded yet. ResourceBundle.getString either returns a
	 * value or throws, so a failed lookup leaves the field null and the next call tries again.
	 * After the first success the field keeps the label for whatever the default locale was at
	 * that moment, even if Locale.setDefault changes it later.
	 */
	public static String STRING_TXT() {
		if (defaultStringText == null) {
			defaultStringText = STRING_TXT(Locale.getDefault());
		}
		return defaultStringText;
	}
	
	/**
	 * A missing bundle or key surfaces as MissingResourceException from getString, and a null
	 * locale makes ResourceBundle.getBundle throw NullPointerException; the same holds for every
	 * Locale method below.
	 */
	public static String STRING_TXT(Locale locale) {
		return getString("DataTypeModel_String_Text", locale);
	}
	
	public static String STRING_LIST_TXT() {
		if (defaultStringListText == null) {
			defaultStringListText = STRING_LIST_TXT(Locale.getDefault());
		}
		return defaultStringListText;
	}
	
	/**
	 * List labels come from their own keys, so a list label is not derived from the single-value
	 * label and both must exist in the bundle.
	 */
	public static String STRING_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_StringList_Text", locale);
	}
	
	public static String STRING_TABLE_TXT() {
		if (defaultStringTableText == null) {
			defaultStringTableText = STRING_TABLE_TXT(Locale.getDefault());
		}
		return defaultStringTableText;
	}
	
	/**
	 * The key writes String_Table with an underscore, while the list keys join the words as in
	 * StringList; the bundle entry must match this exact spelling.
	 */
	public static String STRING_TABLE_TXT(Locale locale) {
		return getString("DataTypeModel_String_Table_Text", locale);
	}
	
	public static String BOOLEAN_TXT() {
		if (defaultBooleanText == null) {
			defaultBooleanText = BOOLEAN_TXT(Locale.getDefault());
		}
		return defaultBooleanText;
	}
	
	public static String BOOLEAN_TXT(Locale locale) {
		return getString("DataTypeModel_Boolean_Text", locale);
	}
	
	public static String BOOLEAN_LIST_TXT() {
		if (defaultBooleanListText == null) {
			defaultBooleanListText = BOOLEAN_LIST_TXT(Locale.getDefault());
		}
		return defaultBooleanListText;
	}
	
	public static String BOOLEAN_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_BooleanList_Text", locale);
	}
	
	public static String BYTE_TXT() {
		if (defaultByteText == null) {
			defaultByteText = BYTE_TXT(Locale.getDefault());
		}
		return defaultByteText;
	}
	
	public static String BYTE_TXT(Locale locale) {
		return getString("DataTypeModel_Byte_Text", locale);
	}
	
	public static String BYTE_ARRAY_TXT() {
		if (defaultByteArrayText == null) {
			defaultByteArrayText = BYTE_ARRAY_TXT(Locale.getDefault());
		}
		return defaultByteArrayText;
	}
	
	/**
	 * As with the table key, Byte_Array keeps an underscore, unlike ByteList above.
	 */
	public static String BYTE_ARRAY_TXT(Locale locale) {
		return getString("DataTypeModel_Byte_Array_Text", locale);
	}
	
	public static String BYTE_LIST_TXT() {
		if (defaultByteListText == null) {
			defaultByteListText = BYTE_LIST_TXT(Locale.getDefault());
		}
		return defaultByteListText;
	}
	
	public static String BYTE_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_ByteList_Text", locale);
	}
	
	public static String CHARACTER_TXT() {
		if (defaultCharacterText == null) {
			defaultCharacterText = CHARACTER_TXT(Locale.getDefault());
		}
		return defaultCharacterText;
	}
	
	public static String CHARACTER_TXT(Locale locale) {
		return getString("DataTypeModel_Character_Text", locale);
	}
	
	public static String CHARACTER_LIST_TXT() {
		if (defaultCharacterListText == null) {
			defaultCharacterListText = CHARACTER_LIST_TXT(Locale.getDefault());
		}
		return defaultCharacterListText;
	}
	
	public static String CHARACTER_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_CharacterList_Text", locale);
	}
	
	public static String DOUBLE_TXT() {
		if (defaultDoubleText == null) {
			defaultDoubleText = DOUBLE_TXT(Locale.getDefault());
		}
		return defaultDoubleText;
	}
	
	public static String DOUBLE_TXT(Locale locale) {
		return getString("DataTypeModel_Double_Text", locale);
	}
	
	public static String DOUBLE_LIST_TXT() {
		if (defaultDoubleListText == null) {
			defaultDoubleListText = DOUBLE_LIST_TXT(Locale.getDefault());
		}
		return defaultDoubleListText;	
	}
	
	public static String DOUBLE_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_DoubleList_Text", locale);
	}
	
	public static String FLOAT_TXT() {
		if (defaultFloatText == null) {
			defaultFloatText = FLOAT_TXT(Locale.getDefault());
		}
		return defaultFloatText;
	}
	
	public static String FLOAT_TXT(Locale locale) {
		return getString("DataTypeModel_Float_Text", locale);
	}
	
	public static String FLOAT_LIST_TXT() {
		if (defaultFloatListText == null) {
			defaultFloatListText = FLOAT_LIST_TXT(Locale.getDefault());
		}
		return defaultFloatListText;
	}
	
	public static String FLOAT_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_FloatList_Text", locale);
	}
	
	public static String INTEGER_TXT() {
		if (defaultIntegerText == null) {
			defaultIntegerText = INTEGER_TXT(Locale.getDefault());
		}
		return defaultIntegerText;
	}
	
	public static String INTEGER_TXT(Locale locale) {
		return getString("DataTypeModel_Integer_Text", locale);
	}
	
	public static String INTEGER_LIST_TXT() {
		if (defaultIntegerListText == null) {
			defaultIntegerListText = INTEGER_LIST_TXT(Locale.getDefault());
		}
		return defaultIntegerListText;
	}
	
	public static String INTEGER_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_IntegerList_Text", locale);
	}
	
	public static String LONG_TXT() {
		if (defaultLongText == null) {
			defaultLongText = LONG_TXT(Locale.getDefault());
		}
		return defaultLongText;
	}
	
	public static String LONG_TXT(Locale locale) {
		return getString("DataTypeModel_Long_Text", locale);
	}
	
	public static String LONG_LIST_TXT() {
		if (defaultLongListText == null) {
			defaultLongListText = LONG_LIST_TXT(Locale.getDefault());
		}
		return defaultLongListText;
	}
	
	public static String LONG_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_LongList_Text", locale);
	}
	
	public static String SHORT_TXT() {
		if (defaultShortText == null) {
			defaultShortText = SHORT_TXT(Locale.getDefault());
		}
		return defaultShortText;
	}
	
	public static String SHORT_TXT(Locale locale) {
		return getString("DataTypeModel_Short_Text", locale);
	}
	
	public static String SHORT_LIST_TXT() {
		if (defaultShortListText == null) {
			defaultShortListText = SHORT_LIST_TXT(Locale.getDefault());
		}
		return defaultShortListText;
	}
	
	public static String SHORT_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_ShortList_Text", locale);
	}
	
	public static String DATE_TXT() {
		if (defaultDateText == null) {
			defaultDateText = DATE_TXT(Locale.getDefault());
		}
		return defaultDateText;
	}
	
	public static String DATE_TXT(Locale locale) {
		return getString("DataTypeModel_Date_Text", locale);
	}
	
	public static String DATE_LIST_TXT() {
		if (defaultDateListText == null) {
			defaultDateListText = DATE_LIST_TXT(Locale.getDefault());
		}
		return defaultDateListText;
	}
	
	public static String DATE_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_DateList_Text", locale);
	}
	
	public static String OBJECT_TXT() {
		if (defaultObjectText == null) {
			defaultObjectText = OBJECT_TXT(Locale.getDefault());
		}
		return defaultObjectText;
	}
	
	/**
	 * There is an object label and an object list label but no document type list label in this
	 * class.
	 */
	public static String OBJECT_TXT(Locale locale) {
		return getString("DataTypeModel_Object_Text", locale);
	}
	
	public static String DOCUMENT_TYPE_TXT() {
		if (defaultDocumentTypeText == null) {
			defaultDocumentTypeText = DOCUMENT_TYPE_TXT(Locale.getDefault());
		}
		return defaultDocumentTypeText;
	}
	
	/**
	 * Unlike the other type labels, this key carries the DeftemplateDataTypeModel prefix rather
	 * than DataTypeModel, so it lives under a different key group in the bundle.
	 */
	public static String DOCUMENT_TYPE_TXT(Locale locale) {
		return getString("DeftemplateDataTypeModel_Data_Type", locale);
	}
	
	public static String OBJECT_LIST_TXT() {
		if (defaultObjectListText == null) {
			defaultObjectListText = OBJECT_LIST_TXT(Locale.getDefault());
		}
		return defaultObjectListText;
	}
	
	public static String OBJECT_LIST_TXT(Locale locale) {
		return getString("DataTypeModel_ObjectList_Text", locale);
	}
	
	public static String VOID_TXT() {
		if (defaultVoidText == null) {
			defaultVoidText = VOID_TXT(Locale.getDefault());
		}
		return defaultVoidText;
	}
	
	public static String VOID_TXT(Locale locale) {
		return getString("DataTypeModel_Void_Text", locale);
	}
	
	public static String ALL_TXT() {
		if (defaultAllText == null){
			defaultAllText = ALL_TXT(Locale.getDefault()); 
		}
		return defaultAllText;
	}
	
	/**
	 * This label and VOID_TXT are not part of DATA_TYPE_ARRAY, so code that lists the type choices
	 * through that array does not see them.
	 */
	public static String ALL_TXT(Locale locale) {
		return getString("DataTypeModel_All_Text", locale);
	}
	
	public static String LIST_TYPE() {
		if (defaultListTypeText == null) {
			defaultListTypeText = LIST_TYPE(Locale.getDefault());
		}
		return defaultListTypeText;
	}
	
	/**
	 * Keys from here on carry the IDataModelConstants prefix rather than DataTypeModel.
	 */
	public static String LIST_TYPE(Locale locale) {
		return getString("IDataModelConstants_ListType", locale);
	}
	
	public static String UNSUPPORTED_DATA_TYPE_ERR() {
		if (defaultUnsupportedDataTypeText  == null) {
			defaultUnsupportedDataTypeText  = UNSUPPORTED_DATA_TYPE_ERR(Locale.getDefault());
		}
		return defaultUnsupportedDataTypeText ;
	}
	
	/**
	 * The message text is returned exactly as stored; this class fills in no MessageFormat
	 * arguments, so any placeholders are left for the caller.
	 */
	public static String UNSUPPORTED_DATA_TYPE_ERR(Locale locale) {
		return getString("IDataModelConstants_DataTypeNotAllowed_Error", locale);
	}
	
	public static String LIST_DESCENDENT_ERR() {
		if (defaultListDescendentText  == null) {
			defaultListDescendentText  = LIST_DESCENDENT_ERR(Locale.getDefault());
		}
		return defaultListDescendentText ;
	}
	
	public static String LIST_DESCENDENT_ERR(Locale locale) {
		return getString("IDataModelConstants_ListDescendentNotAllowed_Error", locale);
	}
	
	public static String DATA_MODEL_HUMAN_READABLE_NAME() {
		if (defaultDataModelReadableNameText  == null) {
			defaultDataModelReadableNameText  = DATA_MODEL_HUMAN_READABLE_NAME(Locale.getDefault());
		}
		return defaultDataModelReadableNameText ;
	}
	
	/**
	 * Reads the display name for a data model; the action variant below uses a separate key, so
	 * the two names can differ per locale.
	 */
	public static String DATA_MODEL_HUMAN_READABLE_NAME(Locale locale) {
		return getString("DataModelHumanReadableName", locale);
	}
	
	public static String ACTION_DATA_MODEL_HUMAN_READABLE_NAME() {
		if (defaultActionDataModelReadableNameText  == null) {
			defaultActionDataModelReadableNameText  = ACTION_DATA_MODEL_HUMAN_READABLE_NAME(Locale.getDefault());
		}
		return defaultActionDataModelReadableNameText ;
	}
	
	public static String ACTION_DATA_MODEL_HUMAN_READABLE_NAME(Locale locale) {
		return getString("ActionDataModelHumanReadableName", locale);
	}	
	
	/**
	 * Builds the array once for the default locale. Because the same array instance is returned on
	 * every call, writing into one of its elements changes what all later calls return.
	 */
	public static String[] DATA_TYPE_ARRAY() {
		if (defaultDataTypeArrayText  == null) {
			defaultDataTypeArrayText  = DATA_TYPE_ARRAY(Locale.getDefault());
		}
		return defaultDataTypeArrayText ;
	}
	
	/**
	 * Thirteen labels in a fixed order: string, string table, boolean, byte, character, double,
	 * float, integer, long, short, date, byte array, object. Only single-value forms appear; no
	 * list, void, all or document type label is included. Each entry is one getString call, so a
	 * single call performs thirteen bundle lookups.
	 */
	public static String[] DATA_TYPE_ARRAY(Locale locale) {
		return new String[] {STRING_TXT(locale),
								STRING_TABLE_TXT(locale),
								BOOLEAN_TXT(locale),
								BYTE_TXT(locale),
								CHARACTER_TXT(locale),
								DOUBLE_TXT(locale),
								FLOAT_TXT(locale),
								INTEGER_TXT(locale),
								LONG_TXT(locale),
								SHORT_TXT(locale),
								DATE_TXT(locale),
								BYTE_ARRAY_TXT(locale),
								OBJECT_TXT(locale)};
	}	
	
	/**
	 * The bundle is requested on every call. ResourceBundle.getBundle falls back along the locale
	 * chain to the base bundle when no file exists for the exact locale; for example a de_CH
	 * request with only a de file uses the de entries.
	 */
	private static String getString(String msgKey, Locale locale) {
		ResourceBundle messages = ResourceBundle.getBundle("com.zallador.rules.datamodel.l10n.messages", locale);
		return messages.getString(msgKey);
	}
	
}
