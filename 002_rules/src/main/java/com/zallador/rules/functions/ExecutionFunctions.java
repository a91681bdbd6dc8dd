/*
 * Extends Functions with text fields for the call and its implementation, and with a return type
 * cached from the last function in its argument list. returnType starts at -1, which means it has
 * not been worked out yet. getLastFunctionReturnType fills it from the final argument, and
 * setReturnType stores the result. getFunctions returns the arguments as a list of Function.
 */
package com.zallador.rules.functions;

import java.util.Arrays;
import java.util.List;

/**
 * Container of a list of functions
 * 
 */

public class ExecutionFunctions extends Functions {

	public final static String NO_FUNCTION_DEFINITION_KEY = "1330";
	public final static String NO_FUNCTION_AVAIL_KEY = "1395";

	private String JessCall;
	private String JessImplementation;
	private int returnType = -1;

	public ExecutionFunctions() {
		super();
	}

	public ExecutionFunctions(String value) {
		super(value);
	}

	public ExecutionFunctions(List<Argument> functionCalls) {
		super (functionCalls);		
	}
	
	/**
	 * @return the jessCall
	 */
	public String getJessCall() {
		return JessCall;
	}

	/**
	 * @param jessCall
	 *            the jessCall to set
	 */
	public void setJessCall(String jessCall) {
		JessCall = jessCall;
	}


	/**
	 * @return the jessImplementation
	 */
	public String getJessImplementation() {
		return JessImplementation;
	}

	/**
	 * @param jessImplementation
	 *            the jessImplementation to set
	 */
	public void setJessImplementation(String jessImplementation) {
		JessImplementation =  jessImplementation;
	}

	/**
	 * Return data type of last function
	 * @return int
	 * @throws FunctionsException
	 */
	private int getLastFunctionReturnType() throws FunctionsException {
		
		// Once set, the cached value is kept, so later changes to the arguments do not change it.
		if (returnType == -1) {
			List<Argument> functions = getArguments();
			if (functions != null && functions.size() > 0) {
				// The last argument is cast to Function, so any other argument type in that slot
				// throws ClassCastException.
				returnType = ((Function)functions.get(functions.size() - 1)).getReturnType();
			} else {
				throw  new FunctionsException(NO_FUNCTION_DEFINITION_KEY);
			}
		}
		return returnType;
	}

	public void setReturnType() throws FunctionsException {		
		returnType = getLastFunctionReturnType();
	}
	
	public boolean isBooleanFunction() {
		// Calls getReturnType rather than reading the cached returnType field.
		return getReturnType() == BOOLEAN_TYPE;
	}

	public List<Function> getFunctions() {
		List<Argument> functionList = getArguments();
		// toArray throws ArrayStoreException if any argument is not a Function. Arrays.asList
		// returns a fixed-size list, so adding to or removing from it fails.
		return Arrays.asList(functionList.toArray(new Function[0]));
	}

}
