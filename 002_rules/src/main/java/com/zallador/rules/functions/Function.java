/*
 * Models one function call in a rule expression tree: its name, an optional receiver written
 * before a dot (the applied argument), and an ordered list of argument nodes. determineType
 * resolves the call in a set order. It looks up the receiver's type in a type map, types the
 * arguments, picks the first candidate FunctionMethod whose parameters match, checks chaining
 * against the preceding sibling in a Functions parent, and then inserts the implicit receiver
 * argument and records the return type. The fields functionMethod, defaultArgumentType and
 * impliedArgumentType are filled during that pass and read by later validation, rendering and
 * error messages. Failures are reported through handleError with numeric message identifiers.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.dom.Expression;

/**
 * A node whose children are its arguments; each child points back to it as parent, which
 * getPrecedingFunction, getRoot and the lookups for locale and date format rely on.
 */
public class Function extends Argument {

	private static final String FUNCTION_TYPE = "function";

	/**
	 * The resolved signature, either preset or chosen by determineType; getInvokeMethod, validate,
	 * getReturnType and replaceName dereference it without a null check, so they need it resolved
	 * first.
	 */
	private FunctionMethod functionMethod;

	/**
	 * Lazily filled cache for getInvokeMethod; null means not computed yet.
	 */
	private String invokeMethod = null;

	/**
	 * Candidate signatures tried in list order by determineFunctionSignature; the first one that
	 * validates wins.
	 */
	private List<FunctionMethod> functionMethods;

	private Expression expression;

	private String jessCode;

	private String jessVariable;

	/**
	 * Receiver text written before the dot; the empty default means none. determineType unwraps it
	 * as its last step.
	 */
	private String appliedArgument = "";

	/**
	 * Receiver text used by getValue, getRawValue and getAbbreviateValue. setAppliedArgument and
	 * revertSubstitutions update both fields, but the two-argument constructor sets only
	 * appliedArgument.
	 */
	private String displayAppliedArgument = "";

	/**
	 * Message identifiers passed to FunctionsException; the protected one is shared with
	 * subclasses.
	 */
	private final static String INVALID_FUNCTION_ERROR_MSG = "1393";

	private final static String NOT_APPLICABLE_FUNCTION_ERROR_MSG = "1390";

	protected final static String INVALID_PAREN_EXPRESSION_ERROR_MSG = "1392";

	private final static String EXPLICIT_PARAMETER_ERROR_MSG = "1397";

	private final static String NOT_CHAINABLE_FUNCTION_ERROR_MSG = "1398";

	private final static String NO_ARGUMENT_FUNCTION_ERROR_MSG = "1399";

	/**
	 * Parameter name used as the implied receiver when there is neither an explicit receiver nor a
	 * preceding function.
	 */
	protected String defaultParameter;

	protected List<Argument> arguments = new ArrayList<Argument>();

	private final boolean reportTypeErr = true;

	protected Locale locale;

	private DateFormat dateFormat;

	/**
	 * Set in determineType; validate(FunctionMethod) reads it to decide whether the implied
	 * receiver type joins the actual types being matched.
	 */
	private boolean isAmbiguousFunction;

	/**
	 * Type of the receiver: the preceding function's return type in a chain, otherwise
	 * defaultArgumentType.
	 */
	private ArgumentType impliedArgumentType;

	/**
	 * Type the type map gives for the receiver name; it is also passed as context to
	 * isCompatibleType and replaces OBJECT_TYPE parameters in list-function messages.
	 */
	protected ArgumentType defaultArgumentType;

	public Function() {
	}

	public Function(String value) {
		super(value);
	}

	public Function(String value, String appliedArgument) {
		super(value);
		this.appliedArgument = appliedArgument;
	}

	/**
	 * Uses this node's own format if set, otherwise asks the tree root; returns null when this
	 * node is the root and has none.
	 */
	@Override
	public DateFormat getDateFormat() {
		if (dateFormat != null) {
			return dateFormat;
		}
		Argument root = getRoot();
		if (root != null && root != this) {
			return root.getDateFormat();
		}
		return null;

	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Resolved the same way as getDateFormat: own value first, then the root's, else null.
	 */
	@Override
	public Locale getLocale() {
		if (this.locale != null) {
			return this.locale;
		}
		Argument root = getRoot();
		if (root != null && root != this) {
			return root.getLocale();
		}
		return null;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public FunctionMethod getFunctionMethod() {
		return functionMethod;
	}

	public void setFunctionMethod(FunctionMethod functionMethod) {
		this.functionMethod = functionMethod;
	}

	public List<FunctionMethod> getFunctionMethods() {
		return functionMethods;
	}

	public void setFunctionMethods(List<FunctionMethod> functionMethods) {
		this.functionMethods = functionMethods;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	/**
	 * Takes the invoke method from the resolved signature and falls back to the function name when
	 * it is the empty string. The result is cached, so a later setValue (for example from
	 * replaceName) does not change it.
	 */
	public String getInvokeMethod() {
		if (invokeMethod == null) {
			invokeMethod = functionMethod.getInvokeMethod();
			if ("".equals(invokeMethod)) {
				invokeMethod = value;
			}
		}
		return invokeMethod;
	}

	public String getJessCode() {
		return jessCode;
	}

	public void setJessCode(String jessCode) {
		this.jessCode = jessCode;
	}

	public String getJessVariable(Map<UUID, String> fieldIdsToJessValueMap)	throws FunctionsException {

		return jessVariable;
	}

	public void setJessVariable(String jessVariable) {
		this.jessVariable = jessVariable;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public void setArguments(List<Argument> arguments) {
		this.arguments = arguments;
	}

	/**
	 * Setting the parent here lets the child find its siblings and the root.
	 */
	public void addArgument(Argument token) {
		arguments.add(token);
		token.setParent(this);
	}

	protected static String getPrefix() {
		return "(";
	}

	protected static String getSuffix() {
		return ")";
	}

	/**
	 * Two shapes. Ordinary functions render as the receiver's last segment, a dot only when that
	 * segment is non-empty, the inherited string form, then "()" with the arguments omitted.
	 * createList renders from its first argument followed by "...": "null..." for a null first
	 * argument, the list's own abbreviation for a ListArgument, or the last segment of an
	 * unwrapped Parameter reference. Any other first argument gives just "...", and no arguments
	 * gives "".
	 */
	@Override
	public String getAbbreviateValue() {
		if (!isCreateListFunction()) {
			String parameter = ParameterHelper.getParameterLastSegment(displayAppliedArgument);
			return parameter + getActivationCharacter(parameter)
					+ super.toString() + getPrefix() + getSuffix();
		} else {
			String abbreviatedValue = "";
			List<Argument> args = getArguments();
			if (args != null && args.size() > 0) {
				Argument argument = args.get(0);
				if (argument.isNull
						|| "null".equals(argument.value)) {
					abbreviatedValue = "null";
				} else {
					if (argument instanceof ListArgument) {
						ListArgument listArgument = (ListArgument) argument;
						abbreviatedValue = listArgument.getAbbreviateValue();
					} else if (argument instanceof Parameter) {
						String paramRef = ParameterHelper
								.unwrapParameterReference(argument.getValue());
						abbreviatedValue = ParameterHelper
								.getParameterLastSegment(paramRef);
					}
				}
				abbreviatedValue = abbreviatedValue + "...";
			}
			return abbreviatedValue;
		}
	}

	/**
	 * Counts this function once; the arguments are not visited, so they add nothing to the count.
	 */
	@Override
	public String getAbbreviateValue(ArgumentCount argCount) {
		argCount.increment();
		return getAbbreviateValue();
	}

	/**
	 * Gives the dot that joins a non-empty receiver to the name.
	 */
	protected String getActivationCharacter(String parameter) {

		if (Argument.isValidString(parameter)){
			return ".";
		}
		return "";
	}

	/**
	 * Uses the raw appliedArgument unwrapped and the arguments' unwrapped, non-persist values.
	 * getValue instead uses displayAppliedArgument, wrapped.
	 */
	@Override
	public String toString() {

		String parameter = getParameter(appliedArgument, false);
		return parameter + super.toString() + getPrefix()
				+ getArgumentsAsStrings(false, false) + getSuffix();
	}

	public String getFunctionName() {
		return getValue();
	}

	@Override
	public String getValue(boolean wrap) {
		return getValue(wrap, false);
	}

	@Override
	public String getValue(boolean wrap, boolean persist) {
		String parameter = getParameter(displayAppliedArgument, true);
		return parameter + super.toString() + getPrefix()
				+ getArgumentsAsStrings(wrap, persist) + getSuffix();
	}

	@Override
	public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap)
			throws FunctionsException {
		return getJessVariable(fieldIdsToJessValueMap);
	}

	/**
	 * Same layout as getValue but built from each argument's raw value; the bracketed part comes
	 * from the overridable appendRawValue.
	 */
	@Override
	public String getRawValue() {
		StringBuffer result = new StringBuffer();
		String parameter = getParameter(displayAppliedArgument, true);
		result.append(parameter);
		result.append(super.toString());
		appendRawValue(result);
		return result.toString();
	}

	/**
	 * Skips arguments bound to an implicit formal, such as the receiver inserted by
	 * setFormalFunctionParameters, so the receiver shows only before the dot. A separator follows
	 * each argument that is not, by identity, the last in the list.
	 */
	protected void appendRawValue(StringBuffer result) {
		result.append(getPrefix());
		for (Argument argument : arguments) {
			if (!isImplicit(argument)) {
				result.append(argument.getRawValue());
				if (argument != arguments.get(arguments.size() - 1)) {
					result.append(getSeparator());
				}
			}
		}
		result.append(getSuffix());
	}

	/**
	 * Returns "" when the receiver is not a valid string, else the receiver, wrapped if asked,
	 * plus a dot; for example "x" without wrapping gives "x.".
	 */
	private static String getParameter(
			String appliedParameter, boolean wrap) {
		String parameter = "";
		if (isValidString(appliedParameter)) {
			if (wrap){
				parameter = ParameterHelper.wrapParameter(appliedParameter);
			} else {
				parameter = appliedParameter;
			}
			parameter += ".";
		}
		return parameter;
	}

	/**
	 * Joins the rendered arguments in the same way appendRawValue does, skipping implicit ones.
	 */
	protected String getArgumentsAsStrings(boolean wrap, boolean persist) {
		StringBuffer result = new StringBuffer();
		for (Argument argument : arguments) {
			if (!isImplicit(argument)) {
				result.append(argument.getValue(wrap, persist));
				if (argument != arguments.get(arguments.size() - 1)) {
					result.append(getSeparator());
				}
			}
		}
		return result.toString();
	}

	/**
	 * An argument with no formal parameter bound, or a null argument, counts as explicit.
	 */
	private static boolean isImplicit(Argument argument) {
		return argument != null && argument.getFormalArgument() != null
				&& argument.getFormalArgument().isImplicit();
	}

	protected String getSeparator() {
		return ",";
	}

	public String getAppliedArgument() {
		return appliedArgument;
	}

	/**
	 * Keeps the display copy in step with the stored receiver; setDisplayAppliedArgument changes
	 * only the display copy.
	 */
	public void setAppliedArgument(String appliedArgument) {
		this.appliedArgument = appliedArgument;
		this.displayAppliedArgument = appliedArgument;
	}

	public String getDisplayAppliedArgument() {
		return displayAppliedArgument;
	}

	public void setDisplayAppliedArgument(String displayAppliedArgument) {
		this.displayAppliedArgument = displayAppliedArgument;
	}

	/**
	 * If the current receiver is a key in the map, both receiver fields take the mapped value
	 * unwrapped; the pattern is only passed on to the children.
	 */
	@Override
	public void revertSubstitutions(Map<String, String> map, Pattern pattern) {
		if (Argument.isValidString(appliedArgument)) {
			String newValue = map.get(appliedArgument);
			if (newValue != null) {
				displayAppliedArgument = ParameterHelper.unwrapParameterReference(newValue);
				appliedArgument = displayAppliedArgument;
			}
		}
		for (Argument argument : arguments) {
			argument.revertSubstitutions(map, pattern);
		}
	}

	@Override
	public void setTypedValue() throws FunctionsException {
		for (Argument argument : arguments) {
			argument.setTypedValue();
		}
	}

	@Override
	public void setTypedValue(Object typedValue) throws FunctionsException {
		throwUnsupportedMethodCall();
	}

	/**
	 * Computes the default type on first use when a map is given, then pairs argument i with
	 * formal parameter i. That pairing needs at least as many formals as arguments, which holds
	 * after setFormalFunctionParameters. Implicit formals and nested functions are skipped here.
	 */
	@Override
	public void validateArguments(Map<String, DataType> typeMap) throws FunctionsException {

		if (defaultArgumentType == null && typeMap != null) {
			defaultArgumentType = getDefaultArgumentType(typeMap);
		}
		List<FunctionParameter> formalArguments = functionMethod.getFunctionParams();
		for (int i = 0; i < getArguments().size(); i++) {
			Argument arg = getArguments().get(i);
			FunctionParameter formalArg = formalArguments.get(i);
			if (!formalArg.isImplicit() && validableArgument(arg)){
					if (arg != null) {
						arg.validateArguments(typeMap);
					}
				}
		}
	}

	/**
	 * Nested functions are left out of validateArguments.
	 */
	private static boolean validableArgument(Argument arg) {
		return !(arg instanceof Function);
	}

	/**
	 * Pairs each argument with the formal at the same index. A Functions chain is checked by its
	 * last function's type and a nested Function by its own type. An implicit argument with no
	 * preceding function needs its receiver name in the type map and must pass the inherited type
	 * check, otherwise the loop moves on. Nested type mismatches report the expected and found
	 * Java types, and every explicit argument is then validated recursively.
	 */
	@Override
	protected void validate(Map<String, DataType> typeMap) throws FunctionsException {
		List<FunctionParameter> formalArguments = functionMethod.getFunctionParams();
		for (int i = 0; i < getArguments().size(); i++) {
			Argument arg = getArguments().get(i);
			FunctionParameter formalArg = formalArguments.get(i);
			Function function = null;
			if (arg instanceof Functions) {
				function = ((Functions)arg).getLastFunction();
			} else if (arg instanceof Function) {
				function = (Function) arg;
			} else if (arg.isImplicit() && typeMap != null) {
				Function previousFunction = getPrecedingFunction();
				if (previousFunction == null) {
					String impliedParameter = defaultParameter;
					if (isValidString(appliedArgument)) {
						impliedParameter = appliedArgument;
					}
					DataType dataType = typeMap.get(impliedParameter);
					if (impliedParameter == null || dataType == null) {
						FunctionsException fe = new FunctionsException(
								"1375",
								new String[]{getValue(), impliedParameter});
						handleError(fe);
						// Skips the return-type check for this argument once the receiver error is
						// reported.
						continue;
					}
					DataType argType = new DataType(
							arg.getDataType(), arg.getDataDimension());
					if (!validate(argType, dataType, this)) {
						continue;
					}
				}
		    }
			if (function != null && !isCompatibleType(function, formalArg)) {
				String found = getType(function.getDataType(), function.getDataDimension());
				String expected = getType(formalArg.getParamType(), formalArg.getArrayDimensions());
				FunctionsException fe = new FunctionsException("1405", new String[]{expected, found});
				handleError(fe);
			}

		}
		for (Argument arg : getArguments()) {
			if (!arg.isImplicit()) {
				arg.validate(typeMap);
			}
		}
	}

	private static String getType(int type, int dim) {
		return DataTypeModel.getJavaDataTypeForSlotDataType(type, dim);
	}

	/**
	 * Compares only the type code; dimensions are ignored.
	 */
	private static boolean isCompatibleType(Function function,
			FunctionParameter formalArgument) {
		return function._dataType.getType() == formalArgument.getParamType();
	}

	/**
	 * Gives each actual argument its formal's type as a first guess before determineArgumentType
	 * runs. An implicit first formal is skipped because the receiver is not yet among the
	 * arguments. For formals (implicit, int, string) and actuals (a, b), a gets int and b gets
	 * string; the walk stops at the shorter list.
	 */
	private void preSetArgumentType() {
		if (functionMethod != null) {
			List<FunctionParameter> functionParameters = functionMethod.getFunctionParams();
			int formalSize = functionParameters.size();
			int actualSize = arguments.size();
			if (formalSize <= 0 || actualSize <= 0) return;
			FunctionParameter functionParameter = functionParameters.get(0);
			int formalIndex=0;
			int actualIndex=0;
			if (functionParameter.isImplicit()) {
				formalIndex = 1;
			}
			for(;formalIndex<formalSize && actualIndex<actualSize;formalIndex++,actualIndex++){
				functionParameter = functionParameters.get(formalIndex);
				Argument argument = arguments.get(actualIndex);
				argument.setDataType(functionParameter.getParamType());
			}

		}
	}

	/**
	 * Types every child, then reports an error when all of them are null and the method does not
	 * accept nulls.
	 */
	protected void determineArgumentType(Map<String, DataType> typeMap)
			throws FunctionsException {
		for (Argument arg : getArguments()) {
			arg.determineType(typeMap);
		}
		if (!acceptsNull() && areAllNullArgumens()) {
			FunctionsException fe = getNotDeterminedFunctionException(typeMap);
			handleError(fe);
		}
	}

	/**
	 * An empty argument list counts as not all null, so a call with no arguments never triggers
	 * that error.
	 */
	protected boolean areAllNullArgumens() {
		List<Argument> args = getArguments();
		boolean allNull = args.size() > 0;
		for (Argument arg : args) {
			if (false == arg.isNull()) {
				allNull = false;
				break;
			}
		}
		return allNull;
	}

	/**
	 * An unresolved function never accepts nulls.
	 */
	boolean acceptsNull() {
		return functionMethod != null && functionMethod.acceptsNull();
	}

	/**
	 * The order matters. The ambiguity flag, the default type and the implied type must be set
	 * before validate(FunctionMethod) reads them, and preSetArgumentType must precede argument
	 * typing. A preset signature is checked, otherwise one is searched for; when none matches, the
	 * error is reported and resolution stops. The receiver check runs before the mismatch report,
	 * so a receiver error takes precedence. On success the implicit argument is inserted and the
	 * return type and dimension are recorded.
	 */
	@Override
	public void determineType(Map<String, DataType> typeMap)
			throws FunctionsException {

		isAmbiguousFunction = BusinessRulesFunctionsHelper.isAmbiguousFunction(getValue());
		defaultArgumentType = getDefaultArgumentType(typeMap);
		impliedArgumentType = getAppliedArgumentType();
		preSetArgumentType();
		determineArgumentType(typeMap);

		boolean isFunctionValid = true;
		if (functionMethod != null) {
			isFunctionValid = validate(functionMethod);
		} else {
			functionMethod = determineFunctionSignature();
			if (functionMethod == null) {
				FunctionsException fe = getNotDeterminedFunctionException(typeMap);
				handleError(fe);
				return;
			}
		}
		// Operator functions take the resolved signature's simple name as their value.
		if (isOperatorFunction()) {
			setValue(functionMethod.getSimpleName());
		}
		if (!isValidAppliedParameter()) {
			return;
		}
		if (!isFunctionValid) {
			String actualArguments = getFunctionArguments();
			String actualFunctionName = getValue();
			String expectedArguments = getExpectedArguments();
			String formalFunctionName = functionMethod.getSimpleName();
			FunctionsException fe = new FunctionsException("1385",
					new String[] { actualFunctionName, actualArguments,
							formalFunctionName, expectedArguments });
			handleError(fe);
			return;
		}

		setFormalFunctionParameters();
		_dataType.setType(functionMethod.getReturnType());
		// Any array return is recorded as dimension 1; anything else as 0.
		_dataType.setDimension(functionMethod.returnsArray() ? 1 : 0);
		// Unwrapping comes last; getDefaultArgumentType already unwrapped its own copy for the map
		// lookup.
		if (appliedArgument != null) {
			appliedArgument = ParameterHelper.unwrapParameterReference(appliedArgument);
		}
	}

	/**
	 * List functions show OBJECT_TYPE parameters as the receiver's concrete type in the message.
	 */
	private String getExpectedArguments() {
		String expectedArguments;
		if (isListFunction()) {
			expectedArguments = getListFunctionArguments();
		} else {
			expectedArguments = getFormalFunctionArguments();
		}
		return expectedArguments;
	}

	private String getListFunctionArguments() {
		List<ArgumentType> argumentsTypes = collectFormalArguments(defaultArgumentType);
		return getDisplayArguments(argumentsTypes);
	}

	/**
	 * Message arguments are the name, the actual argument types, the receiver description and the
	 * Java type of the default type. With no default type it falls back to the three-argument
	 * short form. Computing the default type here may itself report errors.
	 */
	protected FunctionsException getNotDeterminedFunctionException(Map<String, DataType> typeMap) throws FunctionsException {
		String errMsgNo = getNotDeterminedFunctionErrMsg();
		String appliedArg = getActualAppliedArgument();
		String functionArg = getFunctionArguments();
		if (defaultArgumentType == null) {
			defaultArgumentType = getDefaultArgumentType(typeMap);
		}
		if (defaultArgumentType == null) {
			return getShortFormNotDeterminedFunctionException();
		}
		return new FunctionsException(errMsgNo,
				new String[] {
				getValue(),
				functionArg,
				appliedArg,
				DataTypeModel
				.getJavaDataTypeForSlotDataType(
						defaultArgumentType.getType(), defaultArgumentType
						.getDimension()) });
	}

	protected FunctionsException getShortFormNotDeterminedFunctionException()
			throws FunctionsException {
		String[] errArgument = getNotDeterminedFunctionErrMsgArgs();
		String errMsgNo = getNotDeterminedFunctionErrMsg();
		return new FunctionsException(errMsgNo, errArgument);
	}

	protected String[] getNotDeterminedFunctionErrMsgArgs() {
		String appliedArg = getActualAppliedArgument();
		String functionArg = getFunctionArguments();
		return new String[] { getValue(), functionArg, appliedArg };
	}

	/**
	 * A non-chainable function must have no explicit receiver and no preceding function, and its
	 * parent must be a Functions; its receiver is then checked against the default type. A
	 * chainable one is checked only when its signature declares an implicit parameter. Each
	 * failure is reported before returning false.
	 */
	private boolean isValidAppliedParameter() throws FunctionsException {

		ArgumentType appliedParameter = impliedArgumentType;
		boolean isChainableFunction = functionMethod.isChainable();
		if (!isChainableFunction) {
			if (isValidString(appliedArgument)) {
				FunctionsException fe = new FunctionsException(
						EXPLICIT_PARAMETER_ERROR_MSG, new String[] { getValue(),
								appliedArgument });
				handleError(fe);
				return false;
			}
			Function previousFunction = getPrecedingFunction();
			if (previousFunction != null) {
				FunctionsException fe = new FunctionsException(
						NOT_CHAINABLE_FUNCTION_ERROR_MSG, new String[] { getValue() });
				handleError(fe);
				return false;
			}
			if (!(getParent() instanceof Functions)) {
				FunctionsException fe = new FunctionsException(
						NO_ARGUMENT_FUNCTION_ERROR_MSG, new String[] { getValue() });
				handleError(fe);
				return false;
			}
			appliedParameter = defaultArgumentType;
		}
		if ((!isChainableFunction || functionMethod.getImplicitParameter() != null)
				&& !isValidImpliedArgument(appliedParameter)) {
			String errNo = NOT_APPLICABLE_FUNCTION_ERROR_MSG;
			reportError(errNo, appliedParameter, isChainableFunction);
			return false;
		}

		return true;
	}

	/**
	 * Non-chainable functions are described by the default parameter name, others by
	 * getActualAppliedArgument; a class name is passed only for document types.
	 */
	private void reportError(String errNo, ArgumentType appliedParameter,
			boolean isChainableFunction) throws FunctionsException {

		String appliedArg = !isChainableFunction ? defaultParameter : getActualAppliedArgument();
		String functionArguments = getFunctionArguments();
		String className = null;
		if (isDocType(appliedParameter.getType())) {
			className = appliedParameter.getClassName();
		}
		FunctionsException fe = new FunctionsException(errNo, new String[] {
				getValue(),
				functionArguments,
				appliedArg,
				(DataTypeModel.getJavaDataTypeForSlotDataType(
						appliedParameter.getType(),
						appliedParameter.getDimension(), className)) });
		handleError(fe);
	}

	/**
	 * Returns false when the signature has no parameters. With an implicit first formal and a
	 * preceding function, the previous function's return type is compared with the given type.
	 * Otherwise the first formal is matched against the given type.
	 */
	private boolean isValidImpliedArgument(ArgumentType defaultArgType) {
		boolean valid = false;
		List<FunctionParameter> functionParameters = functionMethod.getFunctionParams();
		if (functionParameters.size() > 0) {
			FunctionParameter functionParameter = functionParameters.get(0);
			if (functionParameter.isImplicit()) {

				Function previousFunction = getPrecedingFunction();
				if (previousFunction != null) {
					int functionReturnType = previousFunction.getDataType();
					int functionDim = previousFunction.getDataDimension();
					DataType functionType = new DataType(functionReturnType, functionDim);
					valid = isCompatibleType(
							functionType, defaultArgType, null);
				} else {
					valid = matchesType(functionParameter,
							defaultArgType);
				}
			} else {
				valid = matchesType(functionParameter,
						defaultArgType);
			}
		}
		return valid;
	}

	/**
	 * Precedence: the preceding function's signature, then an explicit receiver, then the default
	 * parameter name.
	 */
	protected String getActualAppliedArgument() {
		Function previousFunction = getPrecedingFunction();
		String result;
		if (previousFunction != null) {
			result = previousFunction.getSignature();
		} else {
			if (isValidString(appliedArgument)) {
				result = appliedArgument;
			} else {
				result = defaultParameter;
			}
		}
		return result;
	}

	/**
	 * Finds this node by identity among the parent's arguments and returns the sibling just before
	 * it. Returns null when this node is first or the parent is not a Functions. Every sibling is
	 * cast to Function.
	 */
	protected Function getPrecedingFunction() {
		Function previousFunction = null;
		Argument parent = getParent();
		if (parent instanceof Functions) {
			Functions functions = (Functions) parent;
			List<Argument> functionList = functions.getArguments();
			int len = functionList.size();
			for (int i = 0; i < len; i++) {
				Function function = (Function) functionList.get(i);
				if (function == this) {
					if (i > 0) {
						previousFunction = (Function) functionList.get(i - 1);
					}
				}
			}
		}
		return previousFunction;
	}

	protected String getFunctionArguments() {

		List<ArgumentType> argumentsTypes = collectArguments();
		return getDisplayArguments(argumentsTypes);
	}

	private String getFormalFunctionArguments() {
		List<ArgumentType> argumentsTypes = collectFormalArguments(null);
		return getDisplayArguments(argumentsTypes);
	}

	/**
	 * Joins Java type names with ", ", so two entries give "A, B". Null entries show the null
	 * symbol; an empty or null list gives "".
	 */
	protected String getDisplayArguments(List<ArgumentType> argumentsTypes) {
		StringBuffer args = new StringBuffer("");
		if (argumentsTypes != null && argumentsTypes.size() > 0) {
			for (int i = 0; i < argumentsTypes.size(); i++) {
				ArgumentType argumentType = argumentsTypes.get(i);
				String javaType = getJavaNullSymbol();
				if (!argumentType.isNull()) {
					String className = argumentType.getClassName();
					javaType = DataTypeModel
							.getJavaDataTypeForSlotDataType(
									argumentType.getType(),
									argumentType.getDimension(),
									className);
				}
				args.append(javaType);
				if (i < (argumentsTypes.size()-1)) {
					args.append(",").append(" ");
				}
			}
		}
		return args.toString();
	}

	/**
	 * In a chain the receiver type is the previous function's already determined return type.
	 */
	private ArgumentType getAppliedArgumentType() {
		Function previousFunction = getPrecedingFunction();
		if (previousFunction != null) {
			int type = previousFunction.getDataType();
			int dim = previousFunction.getDataDimension();
			return new ArgumentType(type, dim);
		}
		return defaultArgumentType;
	}

	/**
	 * The receiver name is the unwrapped appliedArgument when valid, else defaultParameter; a null
	 * name yields null with no error, and any other name dereferences typeMap. An unknown name
	 * reports an error and returns null. An unsupported type is reported but still returned. List
	 * functions, recognised only once functionMethod is set, also need the default parameter to
	 * exist and to support lists.
	 */
	private ArgumentType getDefaultArgumentType(Map<String, DataType> typeMap) throws FunctionsException {
		boolean checkDefaultParameter = false;
		if (functionMethod != null && isListFunction()) {
			checkDefaultParameter = true;
		}
		String impliedParameter = defaultParameter;
		if (isValidString(appliedArgument)) {
			impliedParameter = ParameterHelper
					.unwrapParameterReference(appliedArgument);
		}
		if (impliedParameter != null) {
			DataType dataType = typeMap.get(impliedParameter);
			if (dataType == null) {
				FunctionsException fe = new FunctionsException(
						"1375",
						new String[]{getValue(), impliedParameter});
				handleError(fe);
				return null;
			}
			if (notSupportedTypes(dataType)) {
				FunctionsException fe = new FunctionsException(
						"1435",
						new String[]{impliedParameter});
				handleError(fe);
			}
			if (checkDefaultParameter) {
				DataType defaultType = typeMap.get(defaultParameter);
				if (defaultType == null) {
					FunctionsException fe = new FunctionsException(
							"1375",
							new String[]{getValue(), defaultParameter});
					handleError(fe);
					return null;
				}
				if (doesNotSupportList(defaultType)){
					FunctionsException fe = new FunctionsException(
							"1435",
							new String[]{defaultParameter});
					handleError(fe);
				}
			}
			int type = dataType.getType();
			String simpleClass = dataType.getClassName();
			String typeClass = dataType.getFullClassName();

			int impliedArgumentDim = dataType.getDimension();
			ArgumentType defaultArgType = new ArgumentType(type,
					impliedArgumentDim, simpleClass, typeClass);
			return defaultArgType;
		}
		return null;
	}

	/**
	 * Uses the function id once resolved, otherwise the name.
	 */
	private boolean isListFunction() {
		String fid = getFunctionName();
		if (functionMethod != null) {
			fid = functionMethod.getFunctionId();
		}
		return "createList".equals(fid)
				|| "appendToList".equals(fid)
				|| "appendCopyToList".equals(fid)
				|| "insertIntoList".equals(fid)
				|| "removeFromList".equals(fid);
	}

	private boolean isCreateListFunction() {
		String fid = getFunctionName();
		if (functionMethod != null) {
			fid = functionMethod.getFunctionId();
		}
		return "createList".equals(fid);
	}

	/**
	 * Operator functions with no candidates load them by name prefix. Otherwise functionMethods
	 * must be non-null, and the first candidate that validates is returned.
	 */
	private FunctionMethod determineFunctionSignature() {

		if (isOperatorFunction() && (functionMethods == null || functionMethods.size() <= 0)) {
			String operatorPrefix = getFunctionPrefix();
			functionMethods = FunctionsHelper
					.getFunctionsForNameStartsWith(operatorPrefix);
		}

		for (FunctionMethod method : functionMethods) {
			if (validate(method)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * A snapshot of each actual argument's type, dimension and class names, with a null flag taken
	 * from its value.
	 */
	private List<ArgumentType> collectArguments() {
		List<ArgumentType> argumentsTypes = new ArrayList<ArgumentType>();
		for (Argument arg : getArguments()) {
			int type = arg.getDataType();
			int dim = arg.getDataDimension();
			String fullClassName = arg.getDataTypeClass();
			String className = arg.getClassName();

			argumentsTypes.add(new ArgumentType(type, dim, className,
					fullClassName, Argument.isNullArgument(arg.value)));
		}
		return argumentsTypes;
	}

	/**
	 * Implicit formals are skipped. When a default type is given, OBJECT_TYPE formals take its
	 * adjusted type and class names, while the formal's dimension is kept.
	 */
	private List<ArgumentType> collectFormalArguments(
			ArgumentType defaultArgumentsType) {
		List<ArgumentType> argumentsTypes = new ArrayList<ArgumentType>();
		List<FunctionParameter> functionParameters = functionMethod
				.getFunctionParams();
		for (FunctionParameter parameter : functionParameters) {
			if (!parameter.isImplicit()) {
				int type = parameter.getParamType();
				int dim = parameter.getArrayDimensions();
				String classname = null;
				String fullClassname = null;
				if (defaultArgumentsType != null
						&& type == OBJECT_TYPE) {
					type = adjustDataType(defaultArgumentsType.getType());
					classname = defaultArgumentsType.getClassName();
					fullClassname = defaultArgumentsType.getFullClassName();
				}

				argumentsTypes.add(new ArgumentType(type, dim, classname,
						fullClassname));
			}
		}
		return argumentsTypes;
	}

	/**
	 * A signature with no parameters matches only a call with no arguments. With an implicit first
	 * formal the implied type is prepended when known and the function is ambiguous; otherwise the
	 * first formal is skipped. For example, formals (implicit, int) with one int actual, not
	 * ambiguous: 2-1 equals 1, so formal 1 is matched against actual 0. Counts must match exactly.
	 */
	private boolean validate(FunctionMethod method) {

		List<FunctionParameter> functionParameters = method.getFunctionParams();
		if (functionParameters.size() == 0) {
			return getArguments().size() <= 0;
		}

		FunctionParameter functionParameter = functionParameters.get(0);
		boolean isFirstArgumentImplicit = functionParameter.isImplicit();
		int adjustSize = 0;
		int startIndex = 0;
		List<ArgumentType> argumentsTypes = collectArguments();
		if (isFirstArgumentImplicit && impliedArgumentType != null && isAmbiguousFunction) {
			argumentsTypes.add(0, impliedArgumentType);
		} else if (isFirstArgumentImplicit) {
			adjustSize = -1;
			startIndex = 1;

		}

		boolean allParametersMatched = false;
		if (functionParameters.size()+adjustSize == argumentsTypes.size()) {
			int formal=startIndex;
			int actual=0;
			while(formal<functionParameters.size()){
				functionParameter = functionParameters.get(formal);
				ArgumentType argumentType = argumentsTypes.get(actual);
				if (!matchesType(functionParameter, argumentType)) {
					return false;
				}
				formal++;
				actual++;
			}
			allParametersMatched = true;
		}
		return allParametersMatched;
	}

	/**
	 * When the first formal is implicit, a receiver argument is inserted at index 0, so this must
	 * run only once per resolution or the receiver would be inserted again. Each argument is then
	 * bound to the formal at its index. Null arguments in table or list slots are replaced by
	 * typed empty nodes that keep the null flag and parent. validate's exact count check
	 * guarantees an argument for every formal.
	 */
	private void setFormalFunctionParameters() {
		List<FunctionParameter> functionParameters = functionMethod.getFunctionParams();
		for (int i = 0; i < functionParameters.size(); i++) {
			FunctionParameter functionParameter = functionParameters.get(i);
			if (i == 0 && functionParameter.isImplicit()) {
				Argument argument = null;
				String impliedParameter = defaultParameter;
				if (isValidString(appliedArgument)) {
					impliedParameter = appliedArgument;
				}
				if (impliedParameter != null) {
					argument = new Parameter(impliedParameter);
				} else {
					argument = new Argument(
							impliedParameter);
				}
				arguments.add(0, argument);
			}
			Argument argument = arguments.get(i);
			if (argument.isNull()) {
				Argument fixedArg= null;
				int dim = functionParameter.getArrayDimensions();
				if (dim == TABLE_DIM) {
					fixedArg = new TableArgument((String) null);
				} else if (dim == LIST_DIM) {
					fixedArg = new ListArgument((String) null);
				}
				if (fixedArg != null) {
					arguments.remove(i);
					arguments.add(i, fixedArg);
					fixedArg.isNull = argument.isNull;
					fixedArg.setParent(argument.getParent());
					argument = fixedArg;
				}
			}
			argument.setFormalArgument(functionParameter);
		}
	}

	/**
	 * A null actual matches any non-primitive formal; anything else goes through the compatibility
	 * check with defaultArgumentType as context.
	 */
	private boolean matchesType(FunctionParameter functionParameter,
			ArgumentType argType) {
		boolean formalTypeIsPrimitive = functionParameter.isPrimitive();
		if (argType.isNull() && (!formalTypeIsPrimitive)) {
			return true;
		}
		int fType = functionParameter.getParamType();
		int fDim = functionParameter.getArrayDimensions();

		DataType formalType = new DataType(fType, fDim);
		return isCompatibleType(argType, formalType, defaultArgumentType);
	}

	/**
	 * Returns the name when unresolved, otherwise the full display up to its first colon, so
	 * "f(int): int" gives "f(int)". The display must contain a colon, or substring would throw.
	 */
	public String getSignature(){
		if (getFunctionMethod() == null) {
			return value;
		}
		String shortSig = getFunctionMethod().getFullFunctionDisplay();
		int index = shortSig.indexOf(":");
		shortSig = shortSig.substring(0, index);
		return shortSig;
	}

	@Override
	public void establishParentChildLinks(Argument parent) {
		setParent(parent);
		for (Argument argument : getArguments()) {
			argument.establishParentChildLinks(this);
		}
	}

	/**
	 * equals also compares displayAppliedArgument; leaving it out of the hash still gives equal
	 * objects equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((arguments == null) ? 0 : arguments.hashCode());
		result = prime
				* result
				+ ((functionMethod == null) ? 0 : functionMethod.hashCode());
		result = prime
				* result
				+ ((functionMethods == null) ? 0 : functionMethods.hashCode());
		result = prime
				* result
				+ ((appliedArgument == null) ? 0 : appliedArgument.hashCode());
		return result;
	}

	/**
	 * Needs the exact same class; the candidate lists are compared by identity, not content.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (obj == null) {return false;}
		if (getClass() != obj.getClass()) {return false;}
		Function other = (Function) obj;
		if (arguments == null) {
			if (other.arguments != null) {return false;}
		} else if (!arguments.equals(other.arguments)) {
			return false;
		}
		if (functionMethod == null) {
			if (other.functionMethod != null) {return false;}
		} else if (!functionMethod.equals(other.functionMethod)) {
			return false;
		}
		if (functionMethods == null) {
			if (other.functionMethods != null) {return false;}
		} else if (functionMethods != other.functionMethods) {
			return false;
		}
		if (appliedArgument == null) {
			if (other.appliedArgument != null) {return false;}
		} else if (!appliedArgument.equals(other.appliedArgument)) {
			return false;
		}
		if (displayAppliedArgument == null) {
			if (other.displayAppliedArgument != null) {return false;}
		} else if (!displayAppliedArgument.equals(other.displayAppliedArgument)) {
			return false;
		}
		return true;
	}

	public void setDefaultParameter(String defaultParameter) {
		this.defaultParameter = defaultParameter;
	}

	public String getDefaultParameter() {
		return defaultParameter;
	}

	/**
	 * Leniency is pushed down the whole argument tree.
	 */
	@Override
	public void setErrorLenient(boolean lenient) {
		super.setErrorLenient(lenient);

		for (Argument argument : getArguments()) {
			argument.setErrorLenient(lenient);
		}
	}

	public String getDisplayValue() {
		return getValue();
	}

	public String getFunctionType() {
		return FUNCTION_TYPE;
	}

	/**
	 * Subclasses for operators override this and getFunctionPrefix; determineFunctionSignature
	 * uses both.
	 */
	public boolean isOperatorFunction() {
		return false;
	}

	public String getFunctionPrefix(){
		return null;
	}

	/**
	 * Needs a resolved signature.
	 */
	public int getReturnType(){
		return getFunctionMethod().getReturnType();
	}


	protected  String getNotDeterminedFunctionErrMsg() {
		return INVALID_FUNCTION_ERROR_MSG;
	}

	@Override
	protected String getInvalidArgumentErrMsg() {
		return "1305";
	}

	@Override
	void transformDate() throws FunctionsException {
		for (Argument argument : getArguments()) {
			argument.transformDate();
		}
	}

	public boolean isIdentityFunction(){
		return functionMethod != null && functionMethod.isIdentityFunction();
	}

	/**
	 * Renames this node, then recurses only into direct Function arguments.
	 */
	public void replaceFunctionNames(boolean useFunctionId) {

		replaceName(useFunctionId);

		for(Argument argument:getArguments()){
			if(argument instanceof Function){
				((Function)argument).replaceFunctionNames(useFunctionId);
			}
		}
	}

	/**
	 * Needs a resolved signature.
	 */
	protected void replaceName(boolean useFunctionId) {
		String name = useFunctionId ? getFunctionMethod().getFunctionId():getFunctionMethod().getSimpleName();
		setValue(name);
	}

	/**
	 * A DataType with a null flag, which lets matchesType accept null actuals for non-primitive
	 * formals.
	 */
	static protected class ArgumentType extends DataType {
		private static final long serialVersionUID = 1L;
		boolean isNull;

		public ArgumentType(int type,
				int dim, String className, String fullClassName,
				boolean isNull) {
			super(type, dim, className, fullClassName);
			this.isNull=isNull;
		}

		public ArgumentType(int type,
				int dim, String className, String fullClassName) {
			this(type, dim, className, fullClassName, false);
		}

		public ArgumentType(int type, int dim){
			this(type, dim, null, null, false);
		}
		protected boolean isNull(){
			return isNull;
		}
	}

}
