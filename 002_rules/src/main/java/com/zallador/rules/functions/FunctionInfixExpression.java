/*
 * Models a binary arithmetic operator (-, +, * or /) whose two operands are the first and second
 * entries of the inherited argument list. It renders the expression as the left operand, the
 * operator padded with single spaces, then the right operand, in full, raw and abbreviated forms.
 * A static table maps the operator symbol to a word name. The function prefix is that name plus a
 * Double or Long suffix, chosen by whether either operand has a floating-point type. Both operands
 * must be in the argument list before any rendering or prefix call, because they are read by fixed
 * index.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;

import java.util.HashMap;
import java.util.Map;

public class FunctionInfixExpression extends Function {

	/**
	 * Suffixes appended by getFunctionPrefix to the word name; for example "+" with a
	 * floating-point operand yields "plusDouble", and with two integer operands yields "plusLong".
	 */
	private static final String LONG_SUFFIX = "Long";
	private static final String DOUBLE_SUFFIX = "Double";
	protected static final String MINUS = "minus";
	protected static final String PLUS = "plus";
	private static final String TIMES = "times";
	private static final String DIVIDE = "divide";

	/**
	 * The operators used
	 */
	protected static final String OPERATOR_MINUS = "-";
	protected static final String OPERATOR_PLUS = "+";
	private static final String OPERATOR_TIMES = "*";
	private static final String OPERATOR_DIVIDE = "/";

	/**
	 * The indices of the left and right operands
	 */
	protected static final int LEFT_OPERAND_INDEX = 0;
	protected static final int RIGHT_OPERAND_INDEX = 1;

	/**
	 * The long names of the arithmetic functions
	 */
	private static final HashMap<String, String> INFIX_NAMES = new HashMap<String, String>();

	static {
		// getFunctionName looks up the inherited value in this table, so a value other than the
		// four symbols gives a null name, and the prefix would then start with "null".
		INFIX_NAMES.put(OPERATOR_MINUS, MINUS);
		INFIX_NAMES.put(OPERATOR_PLUS, PLUS);
		INFIX_NAMES.put(OPERATOR_TIMES, TIMES);
		INFIX_NAMES.put(OPERATOR_DIVIDE, DIVIDE);
	}

	private static final String FUNCTION_TYPE = "operator";

	/**
	 * Error codes handed back by getInvalidArgumentErrMsg and getNotDeterminedFunctionErrMsg for
	 * the superclass's validation messages.
	 */
	private static final String INVALID_OPERAND_ERROR_MSG = "1307";
	private static final String INCOMPATIBLE_OPERANDS_ERROR_MSG = "1394";

	/**
	 * The operator used for this infix function
	 */
	private String operator;

	/**
	 * Leaves operator null, so getOperator returns null for instances built this way.
	 */
	public FunctionInfixExpression() {
		// default constructor
	}

	/**
	 * The symbol is kept in two places: the superclass value drives getFunctionName, while the
	 * operator field drives every rendered form.
	 */
	public FunctionInfixExpression(String value) {
		super(value); // -, +, * or /
		this.operator = value;
	}

	@Override
	public String getFunctionName() {
		return INFIX_NAMES.get(value);
	}

	public String getOperator() {
		return operator;
	}

	@Override
	protected String getActivationCharacter(String fname) {
		return ""; // no activation character for infix functions
	}

	@Override
	public String getValue(boolean ignoreComments) {
		return getValue(ignoreComments, false);
	}

	/**
	 * Each operand renders through its own getValue, so nested operator expressions expand
	 * recursively; for example operands "a" and "b" with "*" give "a * b".
	 */
	@Override
	public String getValue(boolean ignoreComments, boolean suppressQualifications) {
		// left operand, operator, right operand
		return getLeftValue(ignoreComments, suppressQualifications) + wrapInSpaces(getOperator())
				+ getRightValue(ignoreComments, suppressQualifications);
	}

	private String getLeftValue(boolean ignoreComments, boolean suppressQualifications) {
		Argument left = getLeftOperand();
		String leftValue = left.getValue(ignoreComments, suppressQualifications);
		return leftValue;
	}

	private String getRightValue(boolean ignoreComments, boolean suppressQualifications) {
		Argument right = getRightOperand();
		String rightValue = right.getValue(ignoreComments, suppressQualifications);
		return rightValue;
	}

	protected String wrapInSpaces(String operator) {
		return " " + operator + " ";
	}

	@Override
	public boolean isOperatorFunction() {
		return true;
	}

	@Override
	public String getFunctionPrefix() {
		Argument left = getLeftOperand();
		Argument right = getRightOperand();
		// A double operand on either side promotes the prefix; for example a long left and a
		// double right with "/" give "divideDouble".
		if (isFloatingPointNumber(left._dataType.getType()) || isFloatingPointNumber(right._dataType.getType())) {
			return getFunctionName() + DOUBLE_SUFFIX;
		} else {
			return getFunctionName() + LONG_SUFFIX;
		}
	}

	@Override
	public String getAbbreviateValue() {
		// Starts a fresh ArgumentCount so the abbreviation limit counts from zero for this
		// top-level call.
		return getAbbreviateValue(new ArgumentCount());
	}

	@Override
	public String getAbbreviateValue(ArgumentCount argCount) {
		// The left operand is abbreviated first and may advance the shared count. If that lands
		// exactly on the limit, the operator and "..." are appended and the count is pushed past
		// the limit, so enclosing expressions see it as exceeded. If the count is already past the
		// limit, only the left part is returned. Otherwise the right operand is abbreviated with
		// the same counter.
		String leftAbbreviated = getLeftAbbreviateValue(argCount);
		if (argCount.hasReachedLimit()) {
			argCount.increment();
			return leftAbbreviated + wrapInSpaces(getOperator()) + "..."; //$NON-NLS-1$
		} else if (argCount.hasExceededLimit()) {
			return leftAbbreviated;
		} else {
			Argument right = getRightOperand();
			String rightAbbreviated = right.getAbbreviateValue(argCount);
			String operator = getAbbreviateOperator();
			return leftAbbreviated + operator + rightAbbreviated;
		}
	}

	@Override
	public String getRawValue() {
		// Same left, operator, right layout as getValue, but built from each operand's raw value.
		StringBuffer result = new StringBuffer();

		String left = getLeftOperand().getRawValue().toString();
		String right = getRightOperand().getRawValue().toString();
		String expression = left + wrapInSpaces(getOperator()) + right;
		result.append(expression);
		return result.toString();
	}

	/**
	 * Protected hooks so subclasses can change how the operator or left side appears in
	 * abbreviated output.
	 */
	protected String getAbbreviateOperator() {
		return wrapInSpaces(getOperator());
	}

	protected String getLeftAbbreviateValue(ArgumentCount argCount) {
		return getLeftOperand().getAbbreviateValue(argCount);
	}

	@Override
	public String getDisplayValue() {
		return getOperator();
	}

	@Override
	public String getFunctionType() {
		return FUNCTION_TYPE;
	}

	protected Argument getLeftOperand() {
		return arguments.get(LEFT_OPERAND_INDEX);
	}

	protected Argument getRightOperand() {
		return arguments.get(RIGHT_OPERAND_INDEX);
	}


	/**
	 * Infix expressions report no preceding function.
	 */
	@Override
	protected Function getPrecedingFunction() {
		return null;
	}

	@Override
	protected String getNotDeterminedFunctionErrMsg() {
		return INCOMPATIBLE_OPERANDS_ERROR_MSG;
	}

	@Override
	protected String getInvalidArgumentErrMsg() {
		return INVALID_OPERAND_ERROR_MSG;
	}

	/**
	 * The type map is ignored; the short-form exception is always returned.
	 */
	@Override
	protected FunctionsException getNotDeterminedFunctionException(Map<String, DataType> typeMap) throws FunctionsException {
		return getShortFormNotDeterminedFunctionException();
	}

}
