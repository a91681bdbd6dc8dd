/*
 * Converts a decision table into Jess code that tests its rules one after another in a procedure
 * instead of through pattern matching. While conditions are prepared, each object variable is
 * recorded in a table-wide parameter list and in a per-rule list, and conditions are grouped by
 * object variable in conditionCollector. createLHSandRHS turns each rule into an if block whose
 * test calls a generated tryCatch_ function. finishUp wraps all rule blocks in a
 * proceduralInvocation deffunction, preceded by startEngine and sequentialProcessing functions
 * that query each parameter's objects and pass them in. reset clears the per-rule list and the
 * collected conditions but keeps parameterList, so the final signature covers every parameter
 * seen.
 */
package com.zallador.rules.decisiontable;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.functions.ExecutionFunctions;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.JessConverterSequentialProcessingConstants;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleConversionException;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DecisionTableSequentialProcessingJessMLConverter extends AbstractDecisionTableJessMLConverter implements JessConverterSequentialProcessingConstants {
	/**
	 * When true, each rule's then branch ends with (return), so the first rule whose test passes
	 * ends the whole procedure.
	 */
	protected boolean isFirstFired = false;
	/**
	 * Conditions grouped by the Jess object variable they test; createConditionTests turns each
	 * into one test line, and reset clears the map.
	 */
	private final HashMap<String, ArrayList<Condition>> conditionCollector = new HashMap<String, ArrayList<Condition>>();
	/**
	 * Every parameter seen during the conversion, unique by name; its order fixes both the
	 * proceduralInvocation signature and the query order in sequentialProcessing.
	 */
	private ArrayList<ParameterInformation> parameterList = new ArrayList<ParameterInformation>();
	/**
	 * Arguments of the current rule's tryCatch_ function, unique by name; reset replaces it with a
	 * new empty list.
	 */
	protected ArrayList<ParameterInformation> parameterListPerFunction = new ArrayList<ParameterInformation>();

	// procedure = procedural interface to implement the execution strategy
	// 'sequential processing' in Jess
	private StringBuilder procedure = new StringBuilder();

	public DecisionTableSequentialProcessingJessMLConverter(Metaphor dt, IRuleProjectContentHandler contentProvider) {
		super(dt, contentProvider);
		// The processing mode is read once here, so isFirstFired does not follow later changes to
		// the table.
		isFirstFired = isFirstFiredProcessingMode(dt);
	}

	protected boolean isFirstFiredProcessingMode(Metaphor metaphor) {
		// The cast throws ClassCastException if the metaphor is not a DecisionTable.
		return ((DecisionTable) metaphor).getProcessingMode() == ProcessingModeType.SEQUENTIAL_PROCESSING_FIRST_FIRED;
	}

	@Override
	protected String finishUp(StringBuilder headerClp, String moduleName) {
		// Both calls read parameterList, which is filled while the rules are converted, so they
		// belong at this last step.
		String signature = getSignature();
		String invocation = createSequentialProcessingCode();

		// Spaces are escaped so the file name can be part of a Jess function name;
		// createSequentialProcessingCode builds the same prefix, so its call matches this
		// deffunction.
		String uniquePrefix = escapeSpaces(currentMetaphorFileName) + "_";
		procedure.append("\n(deffunction " + uniquePrefix + "proceduralInvocation(" + signature + ")" + "\n");
		// Called with clp before clp is concatenated into the result below.
		createDefTemplates(moduleName, this.clp);
		procedure.append(ruleClp.toString());
		procedure.append(")\n");

		// The result is header, clp, queries, custom functions, the tryCatch_ functions, the entry
		// points, then the procedure.
		theClp = headerClp.toString() + clp.toString() + queryClp.toString() + customFunctions.toString()
				+ rulesFunctions.toString() + invocation + procedure.toString();
		return theClp;
	}

	@Override
	protected void createQueryForAllTemplatesIfNecessary() throws RuleConversionException {
		// Sequential mode requests queries for all templates unconditionally, since each parameter
		// is later fetched through a query on its template.
		createQueryForAllTemplates();
	}

	@Override
	protected void collectParameterInfo(String template, Parameter parameter, String jessOBJECTvar) {
		// The same entry goes into both lists, each deduplicated on its own by parameter name.
		collectParameterInfo(template, parameter, jessOBJECTvar, parameterList);
		collectParameterInfo(template, parameter, jessOBJECTvar, parameterListPerFunction);
	}

	private void collectParameterInfo(String template, Parameter parameter, String jessOBJECTvar, ArrayList<ParameterInformation> parameterList) {
		// The first entry for a name wins; a later call with the same name but another variable or
		// template is ignored.
		ParameterInformation parameterInfo = getParameterInformation(parameterList, parameter.getName());
		if (parameterInfo == null) {
			parameterInfo = new ParameterInformation(parameter, jessOBJECTvar, template);
			parameterList.add(parameterInfo);
		}
	}

	private ParameterInformation getParameterInformation(ArrayList<ParameterInformation> parameterList, String name) {
		for (ParameterInformation parameterInfo : parameterList) {
			// Linear search by name.
			if (parameterInfo.parameter.getName().equals(name)) {
				return parameterInfo;
			}
		}
		return null;
	}

	@Override
	protected void reset() {
		super.reset();
		this.parameterListPerFunction = new ArrayList<ParameterInformation>();
		conditionCollector.clear();
	}

	@Override
	protected void createParameterPattern(String template, String jessOBJECTvar, Parameter parameter,
			HashMap<String, List<String>> templates) {

		// Sequential mode adds no fact pattern for the parameter; it records the parameter and
		// adds a non-nil test to cpatterns instead.
		collectParameterInfo(template, parameter, jessOBJECTvar);

		// Only for Sequential Processing:
		String condition = "	(neq nil " + jessOBJECTvar + ")\n";

		// cpatterns is later placed inside the and of the rule's tryCatch_ function, so a rule
		// whose object is nil fails its test.
		this.cpatterns.append(condition);
	}

	/**
	 * Builds the startEngine entry point, which queries the Jess objects for every parameter
	 * and passes them to the procedural invocation.
	 * 
	 * @return
	 */

	protected String createSequentialProcessingCode() {
		// Example with parameter ?a queried by name and match-any parameter ?b: binds ?result_1 by
		// run-query* on ?a's template with its name, then ?a via getQuerySingleResult, then
		// ?result_2 by run-query* with nil, turns it into an object list, opens (foreach ?b
		// ?result_2, calls X_proceduralInvocation ?a ?b and adds one closing parenthesis.
		String uniquePrefix = escapeSpaces(currentMetaphorFileName) + "_";
		StringBuilder invocation = createStartEngineAndEntryPoint(uniquePrefix);
		String result = "?result_";
		int queryResultIndex = 1;
		int anyParameterNumber = 0;
		StringBuilder iterationCode = null;
		StringBuilder tabs = new StringBuilder("\t");
		StringBuilder parameters = new StringBuilder();
		for (ParameterInformation paramInfo : parameterList) {
			String dmJessVar = paramInfo.jessObjectVariable;
			String template = paramInfo.template;

			String queryName = createQueryForTemplate(template);
			String currentResult = result + queryResultIndex;
			Short occurrences = inputOutput.get(paramInfo.parameter.getModel());
			// A model that occurs more than once as input or output is always queried by parameter
			// name, even if the parameter is marked match-any.
			boolean repeatNames = occurrences != null && occurrences.shortValue() > 1;
			boolean matchAny = paramInfo.parameter.isMatchAny() && !repeatNames;
			String parameterName;
			if (matchAny) {
				// A match-any query gets nil instead of a name, so it is not narrowed to one named
				// object.
				parameterName = "nil";
			} else {
				parameterName = paramInfo.parameter.getName();
			}
			invocation.append(buildQueryForParameter(currentResult, queryName, parameterName));
			if (!matchAny) {
				// A named parameter takes a single result.
				invocation.append(buildGetOneParameter(currentResult, dmJessVar));
			} else {
				// foreach heads are gathered apart and appended only after all binds, so every
				// query runs before the loops are nested.
				if (iterationCode == null) {
					iterationCode = new StringBuilder();
				}

				invocation.append(buildForLoop(currentResult));
				iterationCode.append(buildLoopForANY(currentResult, dmJessVar, tabs));
				// Each further loop is indented one more tab.
				tabs.append("	");
				anyParameterNumber++;
			}
			// Arguments follow parameterList order, the same order getSignature uses, so positions
			// match the deffunction parameters.
			parameters.append("\n\t\t" + dmJessVar);
			queryResultIndex++;
		}
		if (iterationCode != null) {
			invocation.append(iterationCode);
		}
		// call procedural implementation
		invocation.append("	(" + uniquePrefix + "proceduralInvocation " + parameters + ")");
		if (iterationCode != null) {
			// One closing parenthesis per foreach opened, placed after the call so the call sits
			// in the innermost loop.
			for (int i = 0; i < anyParameterNumber; i++) {
				invocation.append(")");
			}
		}
		// Closes the sequentialProcessing deffunction opened by createStartEngineAndEntryPoint.
		invocation.append("\n)\n");
		return invocation.toString();
	}

	/**
	 * startEngine takes no arguments and only calls the prefixed sequentialProcessing; the
	 * returned builder holds that second deffunction with its body still open.
	 */
	protected StringBuilder createStartEngineAndEntryPoint(String uniqueName) {
		StringBuilder invocation = new StringBuilder();
		invocation.append("\n\n(");
		invocation.append("deffunction startEngine()" + "\n");
		invocation.append("(" + uniqueName + "sequentialProcessing))\n");

		invocation.append("\n\n(");
		invocation.append("deffunction " + uniqueName + "sequentialProcessing");
		invocation.append("()\n");
		return invocation;
	}

	private static String buildForLoop(String currentResult) {
		// No loop is built here; the query result variable is rebound to an object list that a
		// foreach later iterates.
		return "	(bind " + currentResult + " (buildObjectList " + currentResult + "))\n";
	}

	private static String buildGetOneParameter(String currentResult, String dmJessVar) {
		return "	(bind " + dmJessVar + " (getQuerySingleResult " + currentResult + "))\n";
	}

	private static String buildQueryForParameter(String currentResult, String queryName, String parameterName) {
		return "	(bind " + currentResult + " (run-query* " + queryName + " " + parameterName + "))\n";
	}

	private static String buildLoopForANY(String currentResult, String dmJessVar, StringBuilder tabs) {
		// The foreach is left open; createSequentialProcessingCode closes it after the procedure
		// call.
		return tabs + "(foreach " + dmJessVar + " " + currentResult + "\n";
	}

	/**
	 * One variable per line in parameterList order; an empty list gives an empty signature.
	 */
	private String getSignature() {
		StringBuilder signature = new StringBuilder();
		for (ParameterInformation parameter : parameterList) {
			signature.append("\n\t" + parameter.jessObjectVariable);
		}
		return signature.toString();

	}

	@Override
	protected Condition prepareCondition(ConditionExpressionType expression) throws RuleConversionException {
		// Returns null when the operator is missing or UNDEF, when a value or a range limit is
		// missing or UNDEF, or when the operator is neither a comparison nor a known range;
		// templates are still collected then, and only conditions with values count as valid.
		Condition condition = null;
		numberOfConditions++;
		UUID fieldId = expression.getExpressionProperties().getFieldId();
		FieldType fieldType = this.fieldTypeCache.getFieldType(fieldId);
		// The field's object variable is created before any check, so incomplete conditions
		// register it too.
		String jessOBJECTvar = createParameterPattern(fieldId);
		if (expression.getOperatorType() == null || expression.getOperatorType() == ConditionOperatorType.UNDEF) {
			collectTemplates(fieldType);
		} else {
			SlotModel slotModel = getSlotModel(fieldType);
			String operator = getExpressionOperator(expression);
			// A null operator here means the operator is not a plain comparison, and it is looked
			// up as a range below.
			if (operator != null) {
				ExprValueType exprValue = expression.getValue();
				if (exprValue == null || exprValue.getType() == ValueType.UNDEF) {
					collectTemplates(fieldType);
					return condition;
				} else {
					numberOfValidConditions++;
					String value = null;
					String jessParameterVar = null;
					if (MetaphorHelper.isParameter(exprValue)) {
						// A value taken from a parameter gets an object variable of its own,
						// passed on with the condition.
						jessParameterVar = createParameterPattern(exprValue.getParameter());
					}
					boolean isRulesFunctions = MetaphorHelper.isFunction(exprValue);
					ExecutionFunctions functions = null;
					if (isRulesFunctions) {
						// For a function value the Jess call string becomes the value, and its
						// return type is stored on the condition afterwards.
						functions = this.createFunctions(jessOBJECTvar, fieldType, exprValue.getFunctionCallInline(), true);
						value = functions.getJessCall();
					} else {
						value = createValue(exprValue, slotModel);
					}

					condition = this.collectConditionInformation(slotModel, jessOBJECTvar, fieldType, expression.getOperatorType(), value, jessParameterVar, exprValue.getParameter(),
							exprValue.getType());
					if (isRulesFunctions) {
						condition.rightFunctionReturnType = functions.getReturnType();
						condition.conditionDataType = slotModel.getDataType().getDataType();
						condition.isFunction = true;
					}
				}
			} else {
				// Range operators map to a test function by their value.
				String function = rangeType.get(expression.getOperatorType().value());
				if (function != null) {
					RangeType ranges = expression.getRangeValue();
					ExprValueType lowerExprValue = ranges.getLowerLimit();
					ExprValueType upperExprValue = ranges.getUpperLimit();
					if (lowerExprValue == null || lowerExprValue.getType() == ValueType.UNDEF || upperExprValue == null || upperExprValue.getType() == ValueType.UNDEF) {
						collectTemplates(fieldType);
						return condition;
					} else {
						numberOfValidConditions++;
						String lowerVal = null;
						String upperVal = null;
						String jessLeftParameterVar = null;
						String jessRightParameterVar = null;
						if (MetaphorHelper.isParameter(lowerExprValue)) {
							jessLeftParameterVar = createParameterPattern(lowerExprValue.getParameter());
						}
						boolean leftIsFunction = MetaphorHelper.isFunction(lowerExprValue);
						ExecutionFunctions leftFunctions = null;
						if (leftIsFunction) {
							leftFunctions = this.createFunctions(jessOBJECTvar, fieldType, lowerExprValue.getFunctionCallInline(), true);
							lowerVal = leftFunctions.getJessCall();
						} else {
							lowerVal = createValue(lowerExprValue, slotModel);
						}
						if (MetaphorHelper.isParameter(upperExprValue)) {
							jessRightParameterVar = createParameterPattern(upperExprValue.getParameter());
						}
						boolean rightIsFunction = MetaphorHelper.isFunction(upperExprValue);
						ExecutionFunctions rightFunctions = null;
						if (rightIsFunction) {
							rightFunctions = this.createFunctions(jessOBJECTvar, fieldType, upperExprValue.getFunctionCallInline(), true);
							upperVal = rightFunctions.getJessCall();
						} else {
							upperVal = createValue(upperExprValue, slotModel);
						}
						condition = collectConditionInformation(slotModel, jessOBJECTvar, fieldType, expression.getOperatorType(), lowerVal, jessLeftParameterVar,
								lowerExprValue.getParameter(), leftIsFunction ? ValueType.CONSTANT : lowerExprValue.getType(), upperVal, jessRightParameterVar, upperExprValue.getParameter(), upperExprValue.getType());
						if (leftIsFunction || rightIsFunction) {
							condition.conditionDataType = slotModel.getDataType().getDataType();
							if (rightIsFunction) {
								condition.rightFunctionReturnType = rightFunctions.getReturnType();
								condition.isFunction = true;
							}
							if (leftIsFunction) {
								condition.leftFunctionReturnType = leftFunctions.getReturnType();
							}
						}
					}
				}
			}
		}
		return condition;
	}

	@Override
	protected void createLHSandRHS(RuleType rule, String moduleName) throws RuleConversionException {
		// Builds the tests from conditionCollector, so all conditions of this rule must already
		// have been prepared.
		String conditions = createConditionTests(moduleName);
		ruleClp.append("(if" + "\n\t" + "(eq TRUE ");

		// The rule's test calls the tryCatch_ function with this rule's own parameters.
		String call = wrapConditionsInFunction(conditions, parameterListPerFunction, cpatterns);
		ruleClp.append(call);
		ruleClp.append(")\nthen\n");
		// Create RHS
		createRHS(metaphor, MetaphorHelper.createResultsType(rule.getResults()));
		if (isFirstFired) {
			// In first-fired mode, the return leaves proceduralInvocation, so later rules are not
			// tested.
			ruleClp.append("\t(return)\n");
		}
		ruleClp.append(")\n");
	}

	/**
	 * Creates a tryCatch_ function that wraps the conditions and returns the call to it.
	 */

	protected String wrapConditionsInFunction(String conditions, ArrayList<ParameterInformation> parameterList, StringBuilder cpatterns) {

		// A random UUID keeps each function name unique; the function returns the and of the
		// in-effect test, the non-nil checks and the condition tests, and any Jess exception
		// during that yields FALSE.
		String functionPrefix = "tryCatch_";
		String uuid = UUID.randomUUID().toString();
		String functionName = functionPrefix + uuid;
		// The same argument string is used for the definition and the call, e.g. (tryCatch_<uuid>
		// ?a ?b), so positions match.
		String functionArguments = createFunctionArgument(parameterList);
		StringBuilder function = new StringBuilder();
		function.append("(deffunction  " + functionName);
		function.append("(" + functionArguments + ")");
		function.append("\n(try (return\n");
		function.append("	(and\n");
		if (inEffectCondition != null) {
			function.append("\t" + inEffectCondition + "\n");
		}
		function.append(cpatterns.toString());
		function.append(conditions);
		function.append(")");
		function.append(")");
		function.append("catch(return FALSE)");
		function.append("))\n");
		rulesFunctions.append("\n" + function.toString() + "\n");
		return "(" + functionName + functionArguments + ")";
	}

	/**
	 * Each variable is preceded by a space, so the result can follow a name directly.
	 */
	private static String createFunctionArgument(ArrayList<ParameterInformation> parameteList) {
		StringBuilder argList = new StringBuilder();
		for (ParameterInformation parameter : parameteList) {
			String jessOBJECTvar = parameter.jessObjectVariable;
			argList.append(" " + jessOBJECTvar);
		}
		return argList.toString();
	}

	@Override
	protected String createConditionTests(String moduleName) throws RuleConversionException {
		// With no conditions, the and holds only the in-effect test and the non-nil checks.
		if (conditionCollector.isEmpty()) {
			return "";
		}
		StringBuilder pattern = new StringBuilder();

		Set<Map.Entry<String, ArrayList<Condition>>> set = conditionCollector.entrySet();
		Iterator<Map.Entry<String, ArrayList<Condition>>> iterator = set.iterator();
		// HashMap order is unspecified, so the order of tests across object variables is not
		// fixed; within one variable it follows insertion.
		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList<Condition>> entry = iterator.next();
			String jessOBJECTvar = entry.getKey();
			ArrayList<Condition> conditions = entry.getValue();
			String conditionCheck = "";
			for (Condition condition : conditions) {
				StringBuilder sb = new StringBuilder();
				conditionCheck = createConditionTest(condition, jessOBJECTvar);
				sb.append("\t" + conditionCheck + "\n");
				pattern.append(sb.toString());
			}
		}
		return pattern.toString();
	}

	protected String createConditionTest(Condition condition, String jessOBJECTvar) throws RuleConversionException {
		StringBuilder testStatement = new StringBuilder();
		// Only a result that is exactly TRUE passes.
		testStatement.append("(eq TRUE ");
		String callToTestFunction = createConditionTestFunctionCall(condition, jessOBJECTvar);
		testStatement.append(callToTestFunction + ")");
		return testStatement.toString();
	}

	private static String createConditionTestFunctionCall(Condition condition, String jessOBJECTvar) throws RuleConversionException {
		// The _DV suffix and the trailing default argument are used only when a default exists and
		// useDefaultValue is set.
		boolean hasDefaultValue = condition.defaultValue != null;
		String defaultValue = condition.defaultValue;
		String functionSuffix = "";
		if (hasDefaultValue && condition.useDefaultValue) {
			functionSuffix = "_DV";
		}
		// Only the range overload of collectConditionInformation sets a left expression; the
		// single-value overload passes null.
		boolean isRangeOperator = condition.leftExpression != null;
		String function;
		// A null test turns EQ into checkNULL and any other operator into checkNotNULL.
		if (!isNullTest(condition)) {
			function = getFunction(condition.operator);
		} else if (ConditionOperatorType.EQ == condition.operator) {
			function = "checkNULL";
		} else {
			function = "checkNotNULL";
		}
		function = function.concat(functionSuffix);
		StringBuilder testPattern = new StringBuilder();
		String leftOperand = null;
		boolean isBooleanFunctions = condition.rightFunctionReturnType == BOOLEAN_TYPE;
		// For a boolean function on a non-boolean slot, the function result is compared with TRUE
		// instead of with the slot.
		if (!condition.isBoolean() && isBooleanFunctions) {
			leftOperand = "TRUE";
		} else {
			// Otherwise the slot is passed as a list of the object and its quoted slot name, e.g.
			// (create$ ?a "age").
			leftOperand = "(create$ " + jessOBJECTvar + " " + DataModelHelperUtils.escapeAndDoubleQuoteTokens(condition.slot) + ")";
		}
		testPattern.append("(" + function + " " + leftOperand + " ");
		// range operators carry a lower limit as left expression
		if (isRangeOperator) {
			boolean isConstant = (condition.leftValueType == ValueType.CONSTANT);
			String left = condition.leftExpression;
			// Non-constant lower values are converted for the slot's data type; non-literal ones
			// start on a new line.
			if (!isConstant) {
				boolean isLiteral = (condition.leftValueType == ValueType.LITERAL);
				left = makeJessContent(condition.slotModel.getDataType(), condition.leftExpression, isLiteral, false);
				if (!isLiteral) {
					testPattern.append("\n\t\t");
				}
			}
			testPattern.append(left + " ");
		}
		boolean isConstant = (condition.rightValueType == ValueType.CONSTANT);
		String right = condition.rightExpression;
		// Function calls and constants are used as they are; other values are converted like the
		// lower limit.
		if (!condition.isFunction && !isConstant) {
			boolean isLiteral = (condition.rightValueType == ValueType.LITERAL);
			right = makeJessContent(condition.slotModel.getDataType(), condition.rightExpression, isLiteral, false);
			if (!isLiteral) {
				testPattern.append("\n\t\t");
			}
		}
		String additionalParameter = "";
		if (hasDefaultValue && condition.useDefaultValue) {
			// The default value is always converted as a literal.
			defaultValue = makeJessContent(condition.slotModel.getDataType(), defaultValue, true, false);
			additionalParameter = defaultValue;
		}
		// For a range, e.g. (f (create$ ?a "age") 18 65 ), with the default value as last argument
		// when used.
		testPattern.append(right + " " + additionalParameter + ")");
		return testPattern.toString();
	}

	/**
	 * Collects the condition for the given Jess object variable.
	 * 
	 * @return the created condition
	 * @throws RuleConversionException
	 */
	protected Condition collectConditionInformation(final SlotModel slotModel, final String jessOBJECTvar, final FieldType fieldType, final ConditionOperatorType operator,
			final String lowerVal, final String leftJessVar, UUID leftParameter, final ValueType leftValueType, final String upperVal, final String rightJessVar,
			final UUID rightParameter, final ValueType rightValueType) throws RuleConversionException {

		// The list for a variable is created on first use.
		ArrayList<Condition> conditions = this.conditionCollector.get(jessOBJECTvar);
		if (conditions == null) {
			conditions = new ArrayList<Condition>();
			this.conditionCollector.put(jessOBJECTvar, conditions);
		}
		// Both flags start false; prepareCondition sets isFunction afterwards where a function is
		// involved.
		boolean isAction = false;
		boolean isFunction = false;
		Condition condition = new Condition(metaphor, fieldType.getId(), slotModel, fieldType.getSlotKey(), operator, lowerVal, leftJessVar, leftParameter, leftValueType, upperVal,
				rightJessVar, rightParameter, rightValueType, isAction, isFunction);
		condition.setJessObjectVar(jessOBJECTvar);
		conditions.add(condition);
		collectTemplates(fieldType);
		return condition;

	}

	protected Condition collectConditionInformation(final SlotModel slotModel, final String jessOBJECTvar, final FieldType fieldType, final ConditionOperatorType operator,
			final String value, final String jessParameterVar, UUID parameter, final ValueType valueType) throws RuleConversionException {
		// Lower-limit arguments are null, so the condition is not treated as a range.
		return collectConditionInformation(slotModel, jessOBJECTvar, fieldType, operator, null, null, null, null, value, jessParameterVar, parameter, valueType);
	}

	@Override
	protected boolean usesJessSlot() {
		return false;
	}

	@Override
	protected String startInEffectTestFunction() {
		// Opens an or with the global ignore flag, so when ?*ignoreRulesInEffect* is TRUE the
		// in-effect test passes; endInEffectTestFunction closes it.
		return "(or (eq TRUE ?*ignoreRulesInEffect*)";
	}

	@Override
	protected String endInEffectTestFunction() {
		return ")";
	}

	/**
	 * Holds one parameter with the Jess variable and template it was first seen with; equality in
	 * the lists above is by parameter name only.
	 */
	public class ParameterInformation {
		String template;
		Parameter parameter;
		String jessObjectVariable;

		ParameterInformation(Parameter parameter, String jessObjectVariable, String template) {
			this.parameter = parameter;
			this.template = template;
			this.jessObjectVariable = jessObjectVariable;
		}

		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public Parameter getParameter() {
			return parameter;
		}

		public void setParameter(Parameter parameter) {
			this.parameter = parameter;
		}

		public String getJessObjectVariable() {
			return jessObjectVariable;
		}

		public void setJessObjectVariable(String jessObjectVariable) {
			this.jessObjectVariable = jessObjectVariable;
		}
	}
}
