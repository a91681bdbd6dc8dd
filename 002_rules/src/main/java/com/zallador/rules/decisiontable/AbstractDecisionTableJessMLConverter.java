package com.zallador.rules.decisiontable;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.ActionCall;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.RuleConversionException;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.RulesType;
import com.zallador.rules.metaphor.constants.IMetaphorConstant;
import com.zallador.rules.metaphor.constants.MetaphorConstantsUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds Jess source text for one decision table: one defrule per row, plus templates, queries and
 * functions. Subclasses supply the condition tests, cell preparation and the all-templates query.
 */
public abstract class AbstractDecisionTableJessMLConverter extends AbstractJessMLConverter {
	/**
	 * Field AND_NOT.
	 */
	protected static final String AND_NOT = " &~"; //$NON-NLS-1$

	/**
	 * Field AND.
	 */
	protected static final String AND = " &"; //$NON-NLS-1$

	/**
	 * Opens a function constraint; AND_FUNCTION adds the opening parenthesis of the call.
	 */
	protected static final String AND_COLON = "&:"; //$NON-NLS-1$  // AND Function

	/**
	 * Field AND_FUNCTION.
	 */
	protected static final String AND_FUNCTION = "&:("; //$NON-NLS-1$

	protected static final String AND_NIL = "&nil"; //$NON-NLS-1$

	/**
	 * Field AND_NOT_NIL.
	 */
	protected static final String AND_NOT_NIL = " &~nil"; //$NON-NLS-1$

	/**
	 * Field DEFAULT_DT_RULE_NAME.
	 */
	protected static final String DEFAULT_DT_RULE_NAME = "dtrule"; //$NON-NLS-1$

	/**
	 * Closes an OBJECT pattern that tests the parameter name.
	 */
	private static final String PATTERN_ELIMINATOR_END = ")))\n"; //$NON-NLS-1$

	// used to avoid creating multiple objects when referencing the same
	// input parameter used at different positions
	private final Map<UUID, String> parameterPatternCache = new HashMap<UUID, String>();

	/**
	 * Maps a field id to its input parameter. Neither reset nor initialize clears it, so it lasts
	 * as long as the converter.
	 */
	private final Map<UUID, Parameter> parameterCache = new HashMap<UUID, Parameter>();

	/**
	 * Field templates.
	 */
	protected HashMap<String, List<String>> templates;

	/**
	 * Per-row counters; reset sets both back to zero before each row.
	 */
	protected int numberOfConditions = 0;
	protected int numberOfValidConditions = 0;

	/**
	 * Constructor for AbstractDecisionTableJessMLConverter.
	 * 
	 * @param dt
	 *            Metaphor
	 * @param contentProvider
	 *            IRuleProjectContentHandler
	 */
	public AbstractDecisionTableJessMLConverter(Metaphor dt, IRuleProjectContentHandler contentProvider) {
		super(dt, contentProvider);
	}

	@Override
	public String toClp() throws RuleConversionException {
		// The result is cached after the first successful run, so later calls return the same text
		// without converting again.
		if (theClp != null) {
			return theClp;
		}

		if (metaphor == null) {
			throw new RuleConversionException(Messages.getString("JessGeneration.DecisionTableNotAvailable")); //$NON-NLS-1$
		}

		// Must run before appendModuleDefinition, because initialize replaces headerClp with a new
		// builder and would drop the module definition.
		initialize();

		String moduleName = appendModuleDefinition(headerClp);

		// initialize an internal data structure used to find out whether a
		// certain parameter of the decision table is used at
		// more than one matrix cell
		registerInputOutputParameters(metaphor);

		RulesType allrules = ((DecisionTable) metaphor).getRules();
		// A missing rules element is treated as an empty list, so the check below reports "no
		// rules" instead of failing on null.
		List<RuleType> rules = allrules == null ? new ArrayList<RuleType>() : allrules.getRule();
		int size = rules.size();
		if (size <= 0) {
			throw new RuleConversionException(Messages.getString("JessGeneration.DecisionTableHasNoRules")); //$NON-NLS-1$
		}

		for (RuleType rule : rules) {
			// Clears per-row state: object names, patterns and the in-effect condition from the
			// previous row must not reach this row's defrule.
			reset();
			// process effective period (if specified)
			ConditionType ce = rule.getEffectiveDate();
			// if effective period specified, but not "in effect", skip
			// this rule
			if (ce != null) {
				// A row whose effective period yields no in-effect condition is skipped entirely
				// and produces no defrule.
				if ((inEffectCondition = createInEffectCondition(ce)) == null) {
					continue;
				}
			}

			ConditionsType conditions = MetaphorHelper.createConditionsType(rule.getConditions());
			List<ConditionExpressionType> expressions = conditions.getCondition();
			// Every cell is prepared before the LHS is built; the returned Condition is not used
			// here.
			for (ConditionExpressionType cell : expressions) {
				prepareCondition(cell);
			}

			createLHSandRHS(rule, moduleName);
		}

		// Runs once, after all rows have been converted.
		createQueryForAllTemplatesIfNecessary();
		theClp = finishUp(headerClp, moduleName);
		return theClp;
	}

	protected void initialize() {
		allTemplates.clear();

		headerClp = new StringBuilder();
		clp = new StringBuilder();
		ruleClp = new StringBuilder();
		queryClp = new StringBuilder();

		customFunctions = new StringBuilder();
		rulesFunctions = new StringBuilder();

	}

	/**
	 * Appends one complete rule to the rule clp. In particular it creates: *
	 * the rule definition * condition tests (rule LHS) * consequences
	 * (rule RHS)
	 * 
	 * @param rule
	 *            RuleType
	 * @param moduleName
	 *            String
	 * @throws RuleConversionException
	 */
	protected void createLHSandRHS(RuleType rule, String moduleName) throws RuleConversionException {
		String ruleName = getJessRuleName();

		// add rule name
		startRuleDefinition(moduleName, ruleName);

		// process condition tests here
		appendRuleLHS(createConditionTests(moduleName));
		// <RHS>
		ruleClp.append("\t=>\n"); //$NON-NLS-1$
		// The RHS goes after the "=>" line and before the closing parenthesis of the defrule.
		createRHS(metaphor, MetaphorHelper.createResultsType(rule.getResults()));

		ruleClp.append(")\n"); //$NON-NLS-1$
	}

	protected boolean usesJessSlot() {
		return true;
	}

	protected void registerInputOutputParameters(Metaphor metaphor) {
		List<Parameter> allInputs = MetaphorHelper.getInputParameters(metaphor);
		List<Parameter> allOutputs = MetaphorHelper.getOutputParameters(metaphor);
		// Inputs are registered before outputs. An output only adds a model not seen yet and never
		// raises a count, so two inputs of one model give 2, while an input plus an output of that
		// model give 1.
		registerInputOutputParameters(inputOutput, allInputs, true);
		registerInputOutputParameters(inputOutput, allOutputs, false);
	}

	private static void registerInputOutputParameters(HashMap<String, Short> io, List<Parameter> inputOutputs, boolean isInput) {
		for (Parameter parameter : inputOutputs) {
			String model = parameter.getModel();
			String type = parameter.getType().value();
			Short occurences = io.get(model);
			// The "data model" type is checked only when a model is first seen. Later parameters
			// of that model raise its count whatever their type.
			if (occurences == null) {
				if ("data model".equals(type)) { //$NON-NLS-1$
					io.put(model, (short) 1);
				}
			} else if (isInput) {
				occurences = (short) (occurences.shortValue() + 1);
				io.put(model, occurences);
			}
		}
	}

	protected abstract void createQueryForAllTemplatesIfNecessary() throws RuleConversionException;

	/*=====================================================================================
	 * 							built up functions 
	 =====================================================================================*/
	/**
	 * Method startRuleDefinition.
	 * 
	 * @param moduleName
	 *            String
	 * @param ruleName
	 *            String
	 */
	private void startRuleDefinition(String moduleName, String ruleName) {
		// (defrule [<rule-property>*] <rule-name> <conditional-element>* =>
		// <action>*)
		String noLoopDeclaration = ""; //$NON-NLS-1$
		// The declaration is placed after the rule name, inside the defrule header.
		if (useNoLoop) {
			noLoopDeclaration = " (declare (no-loop TRUE))"; //$NON-NLS-1$
		}
		ruleClp.append("\n\n(defrule " + moduleName + ruleName + noLoopDeclaration + "\n"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Method finishUp.
	 * 
	 * @param headerClp
	 *            StringBuilder
	 * @param moduleName
	 *            String
	 * @return String
	 */
	protected String finishUp(StringBuilder headerClp, String moduleName) {
		// create templates and add to clp as well as initial-fact
		// collected parameterTemplates and add them to the clp StringBuilder
		// i.e. ".... (deftemplate Client) ....."
		createDefTemplates(moduleName, clp);
		// now add parts created in earlier steps
		theClp = headerClp.toString() + clp.toString() + queryClp.toString() + customFunctions.toString() + rulesFunctions.toString()
				+ ruleClp.toString();

		// Parts are joined as header, templates, queries, custom functions, rule functions and
		// then rules, so the rules come after everything they refer to.
		return theClp;
	}

	/**
	 * Method appendRuleLHS.
	 * 
	 * @param conditionTests
	 *            String
	 */
	private void appendRuleLHS(String conditionTests) {
		if (inEffectCondition == null) {
			ruleClp.append(cpatterns.toString() + conditionTests);
		} else {
			// The in-effect test sits between the parameter patterns and the condition tests.
			ruleClp.append(cpatterns.toString() + inEffectCondition + "\n" + conditionTests); //$NON-NLS-1$
		}
	}

	/*
	 * This implementation does actually nothing.
	 */
	protected void collectParameterInfo(String template, Parameter parameter, String jessOBJECTvar) throws RuleConversionException {
		// do nothing
	}

	protected void reset() {
		inEffectCondition = null;
		numberOfConditions = 0;
		numberOfValidConditions = 0;
		parameter2ObjectName.clear();
		// Each row gets a fresh map, so object names never carry over from an earlier row.
		templates = new HashMap<String, List<String>>();
		cpatterns = new StringBuilder();
	}

	/**
	 * Method createConditionTests. called in createLHSandRHS
	 * 
	 * @param moduleName
	 *            String
	 * @return String
	 */
	protected abstract String createConditionTests(String moduleName) throws RuleConversionException;

	/**
	 * Method prepareCondition.
	 * 
	 * @param cell
	 *            ConditionExpressionType
	 * @return Condition
	 */
	protected abstract Condition prepareCondition(ConditionExpressionType cell) throws RuleConversionException;

	/**
	 * Decide whether this condition compares some value to nil or not
	 * 
	 * @param condition
	 *            Condition
	 * @return boolean
	 */
	protected static boolean isNullTest(Condition condition) {
		// Only a test with no left expression, "nil" on the right and EQ or NEQ counts. Any other
		// operator against nil is not a null test.
		if (condition.leftExpression == null && "nil".equals(condition.rightExpression)) { //$NON-NLS-1$
			return ConditionOperatorType.EQ == condition.operator || ConditionOperatorType.NEQ == condition.operator;
		}
		return false;
	}

	protected String createValue(ExprValueType exprValue, SlotModel slotModel) throws RuleConversionException {

		// Literal, constant, parameter and action are checked in this order. Any other kind of
		// value returns null.
		if (MetaphorHelper.isLiteral(exprValue)) {
			return exprValue.getLiteral();
		}
		if (MetaphorHelper.isConstant(exprValue)) {
			String key = exprValue.getConstant();
			IMetaphorConstant constant = MetaphorConstantsUtils.getDefault().getSystemConstantByIdentifier(key);
			return constant.getJessEquivalent();
		}
		if (MetaphorHelper.isParameter(exprValue)) {
			String referencedJessOBJECTvar = createParameterPattern(exprValue.getParameter());
			String referencedFields = getSpaceSeparatedFields(exprValue.getParameter());
			return buildJavaObjectMemberList(referencedJessOBJECTvar, referencedFields);
		}
		if (MetaphorHelper.isAction(exprValue)) {
			// An action value first triggers the all-templates query and then builds the action
			// call.
			createQueryForAllTemplates();
			ActionCall actionCall = exprValue.getActionCall();
			BigInteger actionId = actionCall.getActionId();
			Action action = MetaphorHelper.getActionById(metaphor, actionId);
			// An action id that matches no action in the metaphor stops the conversion.
			if (action == null) {
				throw new RuleConversionException(Messages.getString("JessGeneration.ActionIdentifierNotFound", actionId)); //$NON-NLS-1$
			}
			return createJessActionList(actionCall, action, slotModel);
		}
		return null;
	}

	/**
	 * Method createParameterPattern.
	 * 
	 * @param fieldId
	 *            UUID
	 * @return String
	 * @throws RuleConversionException
	 */
	@Override
	protected String createParameterPattern(UUID fieldId) throws RuleConversionException {
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);
		String template = getTemplate(metaphor, fieldId);
		/*
		 * FIXME: the name cannot be determined by field Id in the general
		 * case. A parameter can have multiple fields for the same model. We
		 * need the "jessName" to determine the parameter.
		 */
		Parameter parameter = null;
		if (parameterCache.containsKey(fieldId)) {
			parameter = parameterCache.get(fieldId);
		} else {
			parameter = MetaphorHelper.getInputParameter(metaphor, fieldType.getIoKey());
			parameterCache.put(fieldId, parameter);
		}
		String parameterName = parameter.getName();
		boolean newParameter = isNewParameter(parameterName);
		String jessOBJECTvar = getJessOBJECTvar(parameterName, template, templates);
		// The cached variable is reused only when the parameter is not new. When isNewParameter
		// reports it as new, its pattern is appended to cpatterns again, because reset rebuilds
		// cpatterns for every row.
		if (parameterPatternCache.containsKey(fieldId) && !newParameter) {
			return parameterPatternCache.get(fieldId);
		}

		if (newParameter) {
			createParameterPattern(template, jessOBJECTvar, parameter, templates);
		}
		parameterPatternCache.put(fieldId, jessOBJECTvar);
		return jessOBJECTvar;
	}

	/**
	 * Creates a Jess pattern for the given parameter
	 * 
	 * @param jessOBJECTvar
	 * @param parameter
	 */
	protected void createParameterPattern(String template, String jessOBJECTvar, Parameter parameter,
			HashMap<String, List<String>> templates) {
		Short occurrences = inputOutput.get(parameter.getModel());
		// True when two or more input parameters share this model. Such objects must then be told
		// apart by parameter name even when "match any" is set.
		boolean repeatNames = occurrences != null && occurrences.intValue() > 1;
		// The module placeholder is written as it stands.
		String unconditionalPart = "($$MODULENAME$$::" + template + " (OBJECT " + jessOBJECTvar; //$NON-NLS-1$ //$NON-NLS-2$

		// prepare closing string of the OBJECT pattern
		String conditionalPart = "))\n"; //$NON-NLS-1$

		// if "match any input" is not set there must be applied
		// symanthec:
		// [<pattern-CE> <field-constraint>* ]*
		// find all template-eliminators
		// syntax#1: ( OBJECT varName &~templatePatternName)*
		// syntax#2: ( OBJECTvarName&~templatePatternName)*
		if (!parameter.isMatchAny() || repeatNames) {
			List<String> objectNames = templates.get(template);
			String parameterName = parameter.getName();
			// Example: names [?x, ?y], variable ?y, template T, parameter p give
			// "($$MODULENAME$$::T (OBJECT ?y &~?x &:(= (?y getParameterName) "p")))\n".
			// PATTERN_ELIMINATOR_END closes the extra parenthesis opened by "&:(".
			conditionalPart = createObjectEliminatorPattern(objectNames) + " " + AND_FUNCTION + "= (" + jessOBJECTvar + " " + "getParameterName)" + //$NON-NLS-1$ //$NON-NLS-2$
					" " + doubleQuote(parameterName) //$NON-NLS-1$
					+ PATTERN_ELIMINATOR_END;
		}
		cpatterns.append(unconditionalPart);
		cpatterns.append(conditionalPart);
	}

	/**
	 * 
	 * @return String
	 */
	private static String createObjectEliminatorPattern(List<String> objectNames) {
		// Every name except the last is excluded. [?x, ?y] gives " &~?x", while a null list or one
		// with a single name gives "".
		if (objectNames != null && objectNames.size() > 1) {
			StringBuilder eliminatorPattern = new StringBuilder();
			for (int i = 0; i < objectNames.size() - 1; i++) {
				String objectName = objectNames.get(i);
				eliminatorPattern.append(AND_NOT + objectName);
			}
			return eliminatorPattern.toString();
		}
		return "";
	}
	
	@Override
	protected String getDefaultRuleName() {
		return DEFAULT_DT_RULE_NAME;
	}

}
