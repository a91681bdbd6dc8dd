/*
 * Adds the Jess fragments for procedural script output to the inherited constants: return,
 * if/then, and/or, eq/neq, query running, foreach and result-variable prefixes.
 */
package com.zallador.rules.metaphor;

public interface JessConverterSequentialProcessingConstants extends JessConverterConstants {
	public static final String JESS_RETURN = "return";
	/**
	 * Leaves two forms open, the try and the return.
	 */
	public static final String JESS_TRY_RETURN = "(try (return";
	public static final String JESS_CATCH_RETURN_FALSE_DEBUG = "catch (printout t  \"returning FALSE\" crlf) (return FALSE))";
	public static final String JESS_RETURN_CALL = "(return)";
	public static final String JESS_AND = "(and";
	public static final String JESS_OR = "(or";
	public static final String JESS_IF = "(if";
	public static final String JESS_EQ = "(eq";
	public static final String JESS_NEQ = "(neq";
	public static final String JESS_THEN = "then";
	/**
	 * Unlike JESS_AND and JESS_OR, these end with a newline so each clause can follow on its own
	 * line; both the if and the and/or stay open.
	 */
	public static final String IF_LOGICAL_AND = "(if (and\n";
	public static final String IF_LOGICAL_OR = "(if (or\n";
	public static final String IF_LOGICAL = "(if\n";
	public static final String JESS_EQ_TRUE = "(eq TRUE ";
	public static final String PROCEDURE_NAME = "proceduralInvocation";
	public static final String SEQ_PROC_ENTRY_POINT = "sequentialProcessing";
	/**
	 * Followed by a name to form a Jess variable, e.g. ?result_x.
	 */
	public static final String QUERY_RESULTS_PREFIX = "?result_";
	public static final String BUILD_OBJECT_LIST = "(buildObjectList ";
	public static final String GET_QUERY_SINGLE_RESULT = "(getQuerySingleResult ";
	public static final String JESS_RUN_QUERY_STAR = "(run-query* ";
	public static final String JESS_FOREACH = "(foreach ";
	public static final String START_ENGINE = "startEngine";
	public static final String FUNCTION_SUFFIX_DEFAULT_VALUE = "_DV";
}
