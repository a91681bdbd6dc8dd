/*
 * Generates Jess source text for a user-defined function from a list of parsed Function objects,
 * plus small static builders that wrap literal values in helper calls. buildJessFunction writes a
 * deffunction header whose parameters are slot variables. It emits one bind statement per Function
 * through buildJessFragment and returns the last bound variable. The instance fields functions and
 * variableNumber hold the state of the current build and are read by buildJessFragment and
 * getFunction. A static initializer checks by reflection that every helper name the generated code
 * calls exists as a public method.
 */
package com.zallador.rules.functions;

import com.zallador.rules.utils.DateFormatter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class FunctionsJessGenerator {

	/**
	 * Prefix of the variables that hold each fragment's result; buildJessFragment appends a
	 * counter, giving ?result0, ?result1 and so on.
	 */
	private static final String jessBindVariablePrefix = "?result";
	private static final String DOT = ".";
	private static final String BEGIN = "(";
	private static final String END = ")";
	private static final String NL = "\n";
	private static final String SPACE = " ";
	private static final String QUOTE = "\"";
	/**
	 * Passed as the second helper argument by getJessList when a value contains no substitution
	 * patterns.
	 */
	private static final String JESS_NIL = "nil";

	private static final String jessFunctionPrefix = "(deffunction ";
	private static final String JESS_BIND  = "bind ";
	private static final String JESS_LIST = "(list";
	private static final String JESS_RETURN = "return ";
	/**
	 * Qualified "Class.method" names written into the generated Jess calls; the static initializer
	 * checks that each one exists.
	 */
	private static final String JESS_STRING_LIST = "ParameterHelper.getJessStringList";
	private static final String JESS_STRING_TABLE = "ParameterHelper.getJessStringTable";
	private static final String JESS_LONG_LIST = "ParameterHelper.getJessLongList";
	private static final String JESS_LONG_TABLE = "ParameterHelper.getJessLongTable";
	private static final String JESS_DOUBLE_LIST = "ParameterHelper.getJessDoubleList";
	private static final String JESS_DOUBLE_TABLE = "ParameterHelper.getJessDoubleTable";
	private static final String JESS_JAVA_STRING = "ParameterHelper.getJessString";
	private static final String JESS_DATE_LIST = "ParameterHelper.getJessDateList";
	private static final String JESS_DATE_TABLE = "ParameterHelper.getJessDateTable";
	private static final String JESS_DOC_LIST = "ParameterHelper.getJessDocList";
	private static final String JESS_JAVA_DATE = "DateFormatter.getDate";

	/**
	 * Always the first formal parameter of a generated deffunction, ahead of the slot variables.
	 */
	private static final String DEBUG_ARGUMENT = "?argumentToDataElementMap";

	/**
	 * Set by buildJessFunction and searched by getFunction while fragments are built.
	 */
	private List<Function> functions;
	/**
	 * Splits a "Class.method" name at its first dot and checks only that a public method of that
	 * name exists, whether declared or inherited; parameter types are not compared.
	 */
	private static void validateFunctionCall(String f, Map<String, Class<?>> nameToClass) {
		String[] parts = f.split("\\.");
		String className = parts[0];
		String methodName = parts[1];
		Class<?> clazz = nameToClass.get(className);
		if (Arrays.stream(clazz.getMethods())
			.noneMatch(m -> m.getName().equals(methodName))) {
			throw new IllegalStateException(
				MessageFormat.format("Missing method ''{0}'' in Class ''{1}''", methodName, clazz));
		}
	}
	static {
		// Runs once at class load, so a helper name with no matching method throws
		// IllegalStateException there and class initialization fails before any code is generated.
		Map<String, Class<?>> nameToClass = new HashMap<>();
		nameToClass.put("ParameterHelper", ParameterHelper.class);
		nameToClass.put("DateFormatter", DateFormatter.class);
		List<String> allFunctions = Arrays.asList(new String[] 
			   { JESS_STRING_LIST,
				 JESS_STRING_TABLE,
				 JESS_LONG_LIST,
				 JESS_LONG_TABLE,
				 JESS_DOUBLE_LIST,
				 JESS_DOUBLE_TABLE,
				 JESS_JAVA_STRING,
				 JESS_DATE_LIST,
				 JESS_DATE_TABLE,
				 JESS_DOC_LIST,
				 JESS_JAVA_DATE} );
		allFunctions.forEach(f -> validateFunctionCall(f, nameToClass));
	}

	/**
	 * Numbers the bind variables; it is reset at the start of each buildJessFunction call, so
	 * numbering restarts at ?result0 for every generated function.
	 */
	private int variableNumber = 0;

	/**
	 * The function list must not be empty, because its last element supplies the return value.
	 * Each Function receives its Jess code and variable as a side effect.
	 */
	public String buildJessFunction(String name, List<Function> functionList, UUID defaultFieldId, List<UUID> fieldIds, Map<UUID, String> fieldIdsToSlotMap) throws FunctionsException {
		variableNumber = 0;
		this.functions = functionList;
		StringBuffer functionArguments = new StringBuffer();
		Map<String, String> usedSlotVariables = new HashMap<String, String>();

		// The default field's slot becomes the first parameter unless fieldIds already lists it.
		// Parameters are deduplicated by slot variable name, so two field ids that map to the same
		// slot produce one parameter.
		if (!fieldIds.contains(defaultFieldId)) {
			String slotVariable = fieldIdsToSlotMap.get(defaultFieldId);
			functionArguments.append(slotVariable + SPACE);
			usedSlotVariables.put(slotVariable, slotVariable);
		}
		for (UUID fieldId : fieldIds) {
			String slotVariable = fieldIdsToSlotMap.get(fieldId);
			if (!usedSlotVariables.containsKey(slotVariable)) {
				functionArguments.append(slotVariable + SPACE);
				usedSlotVariables.put(slotVariable, slotVariable);
			}
		}
		StringBuffer jessFunction = new StringBuffer();
		// The header takes the form "(deffunction  name ( ?argumentToDataElementMap ?a ?b )"
		// followed by a newline.
		jessFunction.append(jessFunctionPrefix+ " " + name + " (");
		jessFunction.append(SPACE + DEBUG_ARGUMENT + " ");
		jessFunction.append(functionArguments.toString() + ")" + NL) ;

		for (Function function : functions) {
			// Skip "bracket" Functions
			if (function instanceof FunctionParenthesizedExpression) {
				continue;
			}
			// Ordinary functions produce exactly one bind statement each.
			if (!(function instanceof FunctionExtendedOperandsInfixExpression)) {
				buildJessFragment(function, defaultFieldId, fieldIdsToSlotMap);
				jessFunction.append(function.getJessCode() + NL);
			} else {
				FunctionExtendedOperandsInfixExpression xoInfixExpr =  (FunctionExtendedOperandsInfixExpression)function;
				List<Function> ordered = new ArrayList<Function>();
				// Follows the chain of left operands (argument 0) while it is still an
				// extended-operands infix expression, inserting each at the front. For ((a+b)+c)+d
				// this emits the innermost a+b first, so each outer step is built after its left
				// operand.
				for (Argument leftOperand = xoInfixExpr; leftOperand instanceof FunctionExtendedOperandsInfixExpression; leftOperand=((FunctionExtendedOperandsInfixExpression)leftOperand).arguments.get(0)) {
					ordered.add(0, (FunctionExtendedOperandsInfixExpression)leftOperand);
				}
				for (Function func : ordered) {
					buildJessFragment(func, defaultFieldId, fieldIdsToSlotMap);
					jessFunction.append(func.getJessCode() + NL);
				}
			}
		}
		// The result of the whole function is the variable bound by the last Function in the list.
		Function last = functions.get(functions.size()-1);
		jessFunction.append(BEGIN+JESS_RETURN + last.getJessVariable(fieldIdsToSlotMap) + END);
		// Closes the deffunction opened in the header.
		jessFunction.append(END);

		return jessFunction.toString() ;
	}

	/**
	 * Builds "(bind ?resultN (Class.method  arg  arg ))", or for an identity function "(bind
	 * ?resultN  arg )", and stores the code and the variable name on the Function.
	 */
	private void buildJessFragment(Function function, UUID defaultFieldId, Map<UUID, String> fieldIdsToSlotMap) throws FunctionsException {

		Expression expression = function.getExpression();

		// Starts as the default field's slot and carries over between arguments, so an argument
		// whose Jess value is null repeats the previous argument's text.
		String parameter = fieldIdsToSlotMap.get(defaultFieldId);
		String previousCallResult = null;

		/*
		 * if the expression for a MethodInvocation this means the result of a previous call
		 * that is the expression -- e.g. max(5, 3).toString()
		 */
		if ((expression != null) && (expression instanceof MethodInvocation)) {
			MethodInvocation methodInvocation = (MethodInvocation)expression;
			// A chained receiver such as the max(5, 3) in max(5, 3).toString() is matched to its
			// Function by node identity, and that Function's bind variable replaces the implicit
			// parameter.
			if (methodInvocation.getExpression() instanceof MethodInvocation) {
				Function functionCall = getFunction(methodInvocation.getExpression());
				if (functionCall != null) {
					previousCallResult = functionCall.getJessVariable(fieldIdsToSlotMap);
				}
			}
		}
		// Post-increment: this fragment uses the current number and the next fragment gets the
		// following one.
		String jessBindVariable = jessBindVariablePrefix + variableNumber ++; // Returns next variable
		List<Argument> arguments = function.getArguments();
		StringBuffer jessCode = new StringBuffer();
		// Identity functions emit no call wrapper, so their bind holds only the argument values.
		boolean isNotIdentityFunction = !function.isIdentityFunction();

		if (isNotIdentityFunction) {
			jessCode.append(BEGIN);
			jessCode.append(makeFullFunction(function.getFunctionMethod().getFunctionClassName(), function.getInvokeMethod()));
			jessCode.append(SPACE);
		}
		for (Argument argument : arguments) {

			// An implicit parameter takes the receiver call's result only when this fragment is
			// part of a chain.
			if (((argument instanceof Parameter)) && (argument.getFormalArgument().isImplicit()) && (previousCallResult != null)) {
				parameter = previousCallResult;
			} else {
				String jessValue = argument.getJessValue(fieldIdsToSlotMap);
				if (jessValue != null) {
					parameter = jessValue;
				}
			}
			jessCode.append(SPACE);
			jessCode.append(parameter);
			jessCode.append(SPACE);
		}
		if (isNotIdentityFunction) {
			jessCode.append(END);
		}
		function.setJessCode(BEGIN + JESS_BIND + SPACE + jessBindVariable + SPACE + jessCode.toString() + END);
		function.setJessVariable(jessBindVariable);
	}

	private static String makeFullFunction(String functionClass, String functionName) {

		return functionClass + DOT + functionName;
	}

	/**
	 * Compares AST nodes by reference, not equals, and returns the first match or null.
	 */
	private Function getFunction(Expression expression) {

		for (Function function : functions) {
			if (expression == function.getExpression()) {
				return function;
			}
		}
		return null;
	}

	/**
	 * The public list and table builders differ only in the helper name they pass to getJessList.
	 */
	public static String getStringList(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_STRING_LIST, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getStringTable(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_STRING_TABLE, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getLongList(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_LONG_LIST, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getLongTable(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_LONG_TABLE, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getDoubleList(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_DOUBLE_LIST, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getDoubleTable(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_DOUBLE_TABLE, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getDateList(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_DATE_LIST, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getDocList(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_DOC_LIST, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);
	}
	public static String getDateTable(String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		return getJessList(JESS_DATE_TABLE, value, jessVarSubstitutionToFieldIdMap, fieldIdsToSlotMap);

	}
	/**
	 * For a value with patterns p1 and p2 mapped to slots ?s1 and ?s2, this returns (H "value"
	 * (list  ?s1 ?s2)). Patterns with no mapped slot are dropped, and a value with no patterns
	 * gives (H "value" nil).
	 */
	private static String getJessList(String helperMethod, String value, Map<String, UUID> jessVarSubstitutionToFieldIdMap, Map<UUID, String> fieldIdsToSlotMap) {
		String quotedString = QUOTE + value + QUOTE;
		StringBuffer result = new StringBuffer();

		result.append(BEGIN + helperMethod + SPACE + quotedString + SPACE);
		List<String> jessVarSubs = ParameterHelper.getJessVariableSubstitutionPatterns(value);
		if (jessVarSubs.size() <= 0) {
			result.append(JESS_NIL);
		} else {
			result.append(JESS_LIST + SPACE);
			for (String jessVar : jessVarSubs) {
				UUID fieldId = jessVarSubstitutionToFieldIdMap.get(jessVar);
				String jessValue = fieldIdsToSlotMap.get(fieldId);
				if (jessValue != null) {
					result.append(SPACE + jessValue);
				}
			}
			result.append(END);
		}
		result.append(END);

		return result.toString();
	}

	/**
	 * Produces (ParameterHelper.getJessString "value" ), with the value quoted as given.
	 */
	public static String getString(String value) {
		String quotedString = QUOTE + value + QUOTE;
		StringBuffer result = new StringBuffer();

		result.append(BEGIN + JESS_JAVA_STRING + SPACE + quotedString + SPACE + END);
		return result.toString();

	}

	/**
	 * Produces (DateFormatter.getDate "value" ), with the value quoted as given.
	 */
	public static String getDate(String value) {
		String quotedString = QUOTE + value + QUOTE;
		StringBuffer result = new StringBuffer();

		result.append(BEGIN + JESS_JAVA_DATE + SPACE + quotedString + SPACE + END);
		return result.toString();
	}

}
