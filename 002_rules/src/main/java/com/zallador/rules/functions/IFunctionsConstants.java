/*
 * Shared constants for the functions package: function source file names, folder and package
 * names, annotation attribute names, punctuation, and resource keys and masks for the sample
 * custom function class. As interface fields they are all implicitly public, static and final.
 * Most are compile-time constants. The exceptions are messages and NO_JAVADOC, which are computed
 * when the interface is initialized.
 */
package com.zallador.rules.functions;

import java.util.ResourceBundle;

public interface IFunctionsConstants  {

	/**
	 * Internationalized messages
	 */
	ResourceBundle messages = ResourceBundle.getBundle("com.zallador.rules.l10n.messages");

	/**
	 * File names, including the .java extension, rather than class names.
	 */
	String STRING_FUNCTIONS_CLASS = "BusinessRulesStringFunctions.java";
	String LIST_RANGE_FUNCTIONS_CLASS = "BusinessRulesListAndRangeFunctions.java";
	String GENERAL_MATH_FUNCTIONS_CLASS = "BusinessRulesGeneralMathFunctions.java";
	String MATH_OPERATOR_FUNCTIONS_CLASS = "BusinessRulesOperatorFunctions.java";
	String MATH_CUSTOM_FUNCTIONS_CLASS = "BusinessRulesCustomFunctions.java";
	String DATE_FUNCTIONS_CLASS = "BusinessRulesDateFunctions.java";

	/**
	 * Aliases the custom functions file, so both names hold "BusinessRulesCustomFunctions.java".
	 */
	String SAMPLE_CUSTOM_FUNCTIONS_CLASS = MATH_CUSTOM_FUNCTIONS_CLASS;

	String SRC_FOLDER = "src";
	String LIB_FOLDER = "lib";
	String JAVADOC_FOLDER = "javadoc";
	String HTML_EXT = "html";
	String HTML_EXTENSION = "." + HTML_EXT;
	String FUNCTIONS_PACKAGE  = "com.zallador.rules.functions";
	String BUSINESSRULES_FOLDER = "businessrules";
	String FUNCTIONS_FOLDER = "functions";
	/**
	 * A char joins the two strings here, giving "businessrules.functions".
	 */
	String CUSTOM_FUNCTIONS_PACKAGE = BUSINESSRULES_FOLDER + '.' + FUNCTIONS_FOLDER;
	String PACKAGE_TXT = "package";
	/**
	 * The qualified name makes the forward reference to SPACE legal. The value is "package
	 * com.zallador.rules.functions".
	 */
	String FUNCTIONS_PACKAGE_TXT = PACKAGE_TXT + IFunctionsConstants.SPACE + FUNCTIONS_PACKAGE ;
	/**
	 * Uses the same qualified forward reference to SPACE, giving "package
	 * businessrules.functions".
	 */
	String CUSTOM_FUNCTIONS_PACKAGE_TXT = PACKAGE_TXT + IFunctionsConstants.SPACE + CUSTOM_FUNCTIONS_PACKAGE ;

	String CAM_JAR = "common_asset_management.jar";

	/**
	 * These strings match the attribute names of the RuleFunctionInfo annotation.
	 */
	String IDENTIFIER_ANNOTATION = "identifier";
	String UICLASS_ANNOTATION = "uiClass";
	String ISACTIVE_ANNOTATION = "isActive";
	String ISVISIBLE_ANNOTATION = "isVisible";
	String ACCEPTS_NULL_ANNOTATION = "acceptsNull";
	String ISCHAINABLE_ANNOTATION = "isChainable";
	String ISIDENTITY_FUNCTION_ANNOTATION = "isIdentityFunction";
	String INVOKE_METHOD = "invokeMethod";
	String IMPLIED_PARAMETER = "$impliedParameter";

	/**
	 * Read from the bundle when the interface is initialized, after messages, which is declared
	 * earlier. A missing key makes that initialization fail with MissingResourceException.
	 */
	String NO_JAVADOC = messages.getString("IFunctionsConstants_InfoNotAvailable_Msg");

	String PCT = "%";
	/**
	 * Adding a char to an empty string turns these into the one-character strings "." and "%".
	 */
	String FUNCTION_ACTIVATION_CHARACTER = '.' + "";
	String PARAMETER_ACTIVATION_CHARACTER =  PCT+"";

	char DOUB_QUOT_CHAR = '"';
	char SINGLE_QUOT_CHAR = '\'';
	String OPEN_CURLY_BRACE = "{";
	String CLOSED_CURLY_BRACE = "}";
	char OPEN_CURLY_BRACE_CHAR = '{';
	char CLOSED_CURLY_BRACE_CHAR = '}';
	String OPEN_PAREN = "(";
	String CLOSED_PAREN = ")";
	String COLON = ": ";
	String SEMICOLON = ";";
	char SEMICOLON_CHAR = ';';
	String DASH = " - ";
	String COMMA = ",";
	String DOUB_QUOTE = "\"";
	String SINGLE_QUOTE = "\'";
	String SPACE = " ";
	String EMPTY_STRING = "";
	String EMPTY_QUOTED_STRING = "\"\"";
	String JAVA_NULL_STRING = "null";
	String DOUB_QUOT = "\"";
	String DOLLAR = "$";
	String DOT = ".";
	/**
	 * Together these wrap a parameter as %"name"%.
	 */
	String PARAM_PREFIX = PCT+"" + DOUB_QUOT;
	String PARAM_SUFFIX = DOUB_QUOT + PCT+"";

	/*
	 * Sample Custom Function Class Keys
	 */
	String SAMPLE_FUNC_DESC1_KEY = "BusinessRulesCustomFunctions_class_desc1";
	/**
	 * Each description, parameter and return key has a mask below with the same function and part
	 * in its name.
	 */
	String SAMPLE_FUNC_DESC2_KEY = "BusinessRulesCustomFunctions_class_desc2";
	String SAMPLE_FUNC_DESC3_KEY = "BusinessRulesCustomFunctions_class_desc3";
	/*
	 * Sample Custom Function Keys
	 */
	String SAMPLE_FUNC_ADDVALS_DESC_KEY = "BusinessRulesCustomFunctions_addVals_desc";
	String SAMPLE_FUNC_ADDVALS_PARAM1_KEY = "BusinessRulesCustomFunctions_addVals_param1";
	String SAMPLE_FUNC_ADDVALS_PARAM2_KEY = "BusinessRulesCustomFunctions_addVals_param2";
	String SAMPLE_FUNC_ADDVALS_RETURN_KEY = "BusinessRulesCustomFunctions_addVals_return";

	String SAMPLE_FUNC_SUBTRACTVALS_DESC_KEY = "BusinessRulesCustomFunctions_subtractVals_desc";
	String SAMPLE_FUNC_SUBTRACTVALS_PARAM1_KEY = "BusinessRulesCustomFunctions_subtractVals_param1";
	String SAMPLE_FUNC_SUBTRACTVALS_PARAM2_KEY = "BusinessRulesCustomFunctions_subtractVals_param2";
	String SAMPLE_FUNC_SUBTRACTVALS_RETURN_KEY = "BusinessRulesCustomFunctions_subtractVals_return";

	String SAMPLE_FUNC_MULTIPLYVALS_DESC_KEY = "BusinessRulesCustomFunctions_multiplyVals_desc";
	String SAMPLE_FUNC_MULTIPLYVALS_PARAM1_KEY = "BusinessRulesCustomFunctions_multiplyVals_param1";
	String SAMPLE_FUNC_MULTIPLYVALS_PARAM2_KEY = "BusinessRulesCustomFunctions_multiplyVals_param2";
	String SAMPLE_FUNC_MULTIPLYVALS_RETURN_KEY = "BusinessRulesCustomFunctions_multiplyVals_return";

	String SAMPLE_FUNC_DIVIDEVALS_DESC_KEY = "BusinessRulesCustomFunctions_divideVals_desc";
	String SAMPLE_FUNC_DIVIDEVALS_PARAM1_KEY = "BusinessRulesCustomFunctions_divideVals_param1";
	String SAMPLE_FUNC_DIVIDEVALS_PARAM2_KEY = "BusinessRulesCustomFunctions_divideVals_param2";
	String SAMPLE_FUNC_DIVIDEVALS_RETURN_KEY = "BusinessRulesCustomFunctions_divideVals_return";

	/*
	 * Sample Custom Function Class Masks
	 */
	String SAMPLE_FUNC_DESC1_MASK = "##FUNC_DESC_LINE_1";
	/**
	 * Every mask begins with "##" and names the line or function part it stands for.
	 */
	String SAMPLE_FUNC_DESC2_MASK = "##FUNC_DESC_LINE_2";
	String SAMPLE_FUNC_DESC3_MASK = "##FUNC_DESC_LINE_3";

	/*
	 * Sample Custom Function Masks
	 */
	String SAMPLE_FUNC_ADDVALS_DESC_MASK = "##ADDVALS_DESC";
	String SAMPLE_FUNC_ADDVALS_PARAM1_MASK = "##ADDVALS_PARAM1";
	String SAMPLE_FUNC_ADDVALS_PARAM2_MASK = "##ADDVALS_PARAM2";
	String SAMPLE_FUNC_ADDVALS_RETURN_MASK = "##ADDVALS_RETURN";

	String SAMPLE_FUNC_SUBTRACTVALS_DESC_MASK = "##SUBTRACTVALS_DESC";
	String SAMPLE_FUNC_SUBTRACTVALS_PARAM1_MASK = "##SUBTRACTVALS_PARAM1";
	String SAMPLE_FUNC_SUBTRACTVALS_PARAM2_MASK = "##SUBTRACTVALS_PARAM2";
	String SAMPLE_FUNC_SUBTRACTVALS_RETURN_MASK = "##SUBTRACTVALS_RETURN";

	String SAMPLE_FUNC_MULTIPLYVALS_DESC_MASK = "##MULTIPLYVALS_DESC";
	String SAMPLE_FUNC_MULTIPLYVALS_PARAM1_MASK = "##MULTIPLYVALS_PARAM1";
	String SAMPLE_FUNC_MULTIPLYVALS_PARAM2_MASK = "##MULTIPLYVALS_PARAM2";
	String SAMPLE_FUNC_MULTIPLYVALS_RETURN_MASK = "##MULTIPLYVALS_RETURN";

	String SAMPLE_FUNC_DIVIDEVALS_DESC_MASK = "##DIVIDEVALS_DESC";
	String SAMPLE_FUNC_DIVIDEVALS_PARAM1_MASK = "##DIVIDEVALS_PARAM1";
	String SAMPLE_FUNC_DIVIDEVALS_PARAM2_MASK = "##DIVIDEVALS_PARAM2";
	String SAMPLE_FUNC_DIVIDEVALS_RETURN_MASK = "##DIVIDEVALS_RETURN";

	/*
	 * Misc Function IDs
	 */
	String SAMPLE_FUNC_ADDVALS_ID = "addVals";
	/**
	 * These ids match the function names embedded in the sample keys above.
	 */
	String SAMPLE_FUNC_SUBTRACTVALS_ID = "subtractVals"; 
	String SAMPLE_FUNC_MULTIPLYVALS_ID = "multiplyVals";
	String SAMPLE_FUNC_DIVIDEVALS_ID = "divideVals";

	/**
	 * A literal call text, parentheses included.
	 */
	String DATE_FUNCTION = "date()";
	String EMPTY_FUNCTION_ID = "EMPTY_FUNCTION_ID";

}
