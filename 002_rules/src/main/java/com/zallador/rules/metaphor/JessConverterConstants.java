/*
 * Holds the string fragments and names that make up generated Jess script text: parentheses,
 * whitespace, Jess keywords and openers such as bind, defrule and deftemplate, assignment operator
 * codes, and names of functions called from the script. Because this is an interface, its fields
 * are implicitly static final, and any implementing class reads them without qualification.
 */
package com.zallador.rules.metaphor;

public interface JessConverterConstants {
	public static final String PARENTHESIS_OPEN = "(";
	public static final String PARENTHESIS_CLOSE = ")";
	/**
	 * Multi-closers balance openers that leave several parentheses open; DECLARE_FROM_CLASS opens
	 * two, so closing it after the class name takes PARENTHESIS_CLOSE2.
	 */
	public static final String PARENTHESIS_CLOSE2 = "))";
	public static final String PARENTHESIS_CLOSE3 = ")))";
	public static final String EMPTY_STRING = "";
	public static final String NL = "\n";
	public static final String NL2 = "\n\n";
	public static final String TAB = "\t";
	public static final String SPACE = " ";
	public static final String UNDERSCORE = "_";
	public static final String DOUBLE_QUOTE = "\"";
	/**
	 * Jess variables start with a question mark; this prefix plus a name such as x yields ?_x.
	 */
	public static final String JESS_VAR_PREFIX = "?_";
	/**
	 * Jess separates a rule's patterns from its actions with =>; the tab and newline are part of
	 * the constant.
	 */
	public static final String LHS_RHS_SEPARATOR = "\t=>\n";
	// Placeholder for the Jess module name.
	public static final String DEFAULT_JESS_MODULE = "$$MODULENAME$$";
	/**
	 * Joins a Jess module name and a construct name, e.g. MAIN + :: + foo gives MAIN::foo.
	 */
	public static final String MODULE_SEPARATOR = "::";
	public static final String MAIN_JESS_MODULE = "MAIN";
	public static final String JESS_NIL = "nil";
	/**
	 * Openers like this carry the open parenthesis and a trailing space but no close: JESS_BIND +
	 * "?_x" + SPACE + "1" + PARENTHESIS_CLOSE gives (bind ?_x 1).
	 */
	public static final String JESS_BIND = "(bind ";
	public static final String JESS_TRUE = "TRUE";
	public static final String JESS_FALSE = "FALSE";
	public static final String JESS_OBJECT = "(OBJECT ";
	/**
	 * Starts a Jess predicate constraint (&:) that compares with =; the caller supplies the
	 * function, the arguments and the closing parentheses.
	 */
	public static final String PATTERN_ELIMINATOR_BEGIN = " &:(= (";
	public static final String DATA_MODEL_TYPE = "data model";
	/**
	 * Assignment operator codes, declared in the same order as the function names below, from AS
	 * with setMember through ASDIV with memberDivide.
	 */
	public static final String AS = "AS";
	public static final String ASPLUS = "ASPLUS";
	public static final String ASMINUS = "ASMINUS";
	public static final String ASMULT = "ASMULT";
	public static final String ASDIV = "ASDIV";
	public static final String AS_FUNC = "setMember";
	public static final String ASPLUS_FUNC = "memberAdd";
	public static final String ASMINUS_FUNC = "memberSubtract";
	public static final String ASMULT_FUNC = "memberMultiply";
	public static final String ASDIV_FUNC = "memberDivide";
	public static final String DEFAULT_QUERY_NAME = "query";
	public static final String QUERY_SUFFIX = "Query";
	public static final String QUERY_SOURCE_SUFFIX = "QuerySource";
	public static final String QUERY_BOTH_SUFFIX = "QueryBoth";
	public static final String GET_SOURCE_SUFFIX = "GetSource";
	public static final String QUERY_GET_SOURCE_SUFFIX = "QueryGetSource";
	public static final String GET_MEMBER_QUERY = "getMemberQuery";
	public static final String GET_MEMBER = "getMember";
	public static final String CREATE_TYPED_OBJECT = "DataModelHelperUtils.createTypedObject";
	public static final String LIST_BEGIN = "(create$ ";
	public static final String DECLARE_NOLOOP_EXPRESSION = " (declare (no-loop TRUE))";
	public static final String GET_DATE = "(getDate";
	public static final String GET_CHAR = "(getCharacter";
	public static final String GET_BOOLEAN = "(getBoolean";
	public static final String PARAM_NAME_GETTER = "getParameterName";
	public static final String PREPEND_CURRENT_MODULE = "prependCurrentModule"; 
	public static final String DEF_TEMPLATE = "(deftemplate ";
	public static final String DEF_RULE = "(defrule ";
	public static final String DECLARE_FROM_CLASS = "(declare (slot-specific TRUE)(from-class ";
	public static final String IMPORT = "(import ";
	public static final String INPUT_SIGNATURE = "?INPUT_SIGNATURE";
	public static final String OUTPUT_SIGNATURE = "?OUTPUT_SIGNATURE";
	public static final String JESS_DEFFUNCTION = "deffunction ";
	public static final String START_JESS_DEFFUNCTION = "(deffunction ";
	public static final String IS_NOT_HALTED_RETE = "(isNotHaltedRete)";
	public static final String SET_INVOCATION_TIME = "(setInvocationTime)";
	public static final String GET_INVOCATION_TIME = "(getInvocationTime)";
	public static final String SET_IGNORE_RULES_IN_EFFECT = "(setIgnoreRulesInEffect TRUE)";
	public static final String IGNORE_RULES_IN_EFFECT_JESS_KEY = "ignoreRulesInEffect";
	public static final String CALL_START_ENGINE = "(startEngine)";
	public static final String JESS_TRY = "try";
	public static final String JESS_CATCH = "catch";
	public static final String JESS_CATCH_RETURN_FALSE = "catch(return FALSE)";
	/**
	 * Leaves its parenthesis open, unlike the catch constants above, which are balanced on their
	 * own.
	 */
	public static final String START_TRY = "(try";
}
