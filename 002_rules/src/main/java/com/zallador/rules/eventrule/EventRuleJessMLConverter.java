/*
 * Turns an event rule of the DATA_CHANGED kind into Jess source text. toClp validates the rule and
 * then fills separate buffers: a header with the module, trigger import, template and executor
 * rule; a registration rule that, for each matching data model fact, registers a callback call for
 * the changed property; and a deffunction of that same name that fetches the changed model, checks
 * its parameter name and runs the rule's results. appendInitializationRule and appendEventRuleRHS
 * build that name the same way, so they must stay in step. The joined text is cached in theClp and
 * returned on later calls.
 */
package com.zallador.rules.eventrule;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.eventrule.helper.EventRuleHelper;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.EventExpression;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.EventTypeType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.ResultsType;
import com.zallador.rules.metaphor.RuleConversionException;

import java.util.List;
import java.util.UUID;

public class EventRuleJessMLConverter extends AbstractJessMLConverter {

	private static final String DEFAULT_ER_RULE_NAME = "evrule";
	private final EventRule eventRule;
	private final String projectName;

	public EventRuleJessMLConverter(EventRule er, IRuleProjectContentHandler contentProvider) {
		super(er, contentProvider);
		eventRule = er;
		projectName = contentProvider.getProjectName();		
	}


	/**
	 * generates the JESS code corresponding to the eventrule metaphor
	 * @return the JESS language for this event rule
	 */
	@Override
	public String toClp() throws RuleConversionException {

		// Returns the cached text, so repeated calls neither regenerate the code nor reset the
		// buffers below.
		if(theClp != null) return theClp;
		
		// Rejects a null rule, a missing event or any event type other than DATA_CHANGED before
		// any buffer is touched.
		validateEventRule(eventRule);
		
		// Fresh buffers for this conversion; at the end they are joined in a fixed order: header,
		// clp, queryClp, rulesFunctions, ruleClp.
		StringBuilder tmpHeaderClp = new StringBuilder();
		clp = new StringBuilder();
		ruleClp = new StringBuilder();
		queryClp = new StringBuilder();
		rulesFunctions = new StringBuilder();

		// append module definition
		String moduleName = appendModuleDefinition(tmpHeaderClp);

        // append EventRuleExecutor rule
        appendEventRuleExecutorRule(tmpHeaderClp);

		EventExpression eventExpr = eventRule.getEvent();

		// The event's field must resolve to a field type; otherwise conversion stops with an
		// error.
		FieldType fieldType = fieldTypeCache.getFieldType(eventExpr.getFieldId());
		if(fieldType == null)
			throw new RuleConversionException(Messages.getString("JessGeneration.DecisionEntityFieldDescriptorNotFound"));
		// The parameter matching the field's IO key supplies the model path used below for the
		// event model class.
		Parameter eventParam = MetaphorHelper.getParameter(eventRule, fieldType.getIoKey());

		// -- collect templates
		List<Parameter> eventDescriptors = eventRule.getParameters().getParameter();
		// Templates are only collected here; they are written into the header later by
		// createDefTemplates.
		collectTemplates(eventDescriptors);
		// --
		FieldType fldType = fieldTypeCache.getFieldType(eventExpr.getFieldId());
		if(fldType == null)
			throw new RuleConversionException(Messages.getString("JessGeneration.DecisionEntityFieldDescriptorNotFound"));
		// Only the last part of the slot key goes into the registration key and the callback name.
		String slotKey = fldType.getSlotKey();
		// Extract last part of the slot key
		slotKey = DataModelHelperUtils.getLastPart(slotKey);
		String eventModelClassName = DataModelHelperUtils.getClassForDataModelPath(eventParam.getModel());
		String eventFactFullClassName = EventRuleHelper.getEventFactClassnameWithPackage(eventRule, projectName, contentProvider);

		// The returned rule name must be reused for the callback so that the registered call and
		// the deffunction carry the same name.
		String jessRuleName = appendInitializationRule(clp, moduleName, slotKey, eventModelClassName, eventFactFullClassName);

		// -- rule body
		// Do the RHS
		UUID id = eventExpr.getFieldId();
		Parameter parameter = MetaphorHelper.getParameter(eventRule, id); // displayfield of the incoming datamodel
		String parameterName = parameter.getName();
		String classShortName2 = MetaphorHelper.getLastPart(eventModelClassName);
		// Jess variable that the callback binds to the fetched data model.
		String jessOBJECTvar = getJessOBJECTvar(parameterName, classShortName2, null);
		appendEventRuleRHS(jessOBJECTvar, parameterName, jessRuleName, slotKey, classShortName2, eventFactFullClassName);

		// Now add the templates
		createDefTemplates(moduleName, tmpHeaderClp);
		
		tmpHeaderClp.append("\n");
		
		theClp = tmpHeaderClp.toString() + clp.toString() + queryClp.toString() + rulesFunctions.toString() + ruleClp.toString();
		return theClp;
	}

    /**
     * Writes the trigger import, the trigger template and the executor rule that runs registered
     * callbacks.
     */
    private static void appendEventRuleExecutorRule(StringBuilder tmpHeaderClp)
    {
        tmpHeaderClp.append(EventRuleConstants.EVENT_RULE_TRIGGER_IMPORT + "\n\n");
        tmpHeaderClp.append(EventRuleConstants.EVENT_RULE_TRIGGER_TEMPLATE + "\n\n");
        tmpHeaderClp.append(EventRuleConstants.EVENT_RULE_EXECUTOR_RULE + "\n");
    }

	/**
	 * Appends the initialization rule that registers the callback function
	 * on the data model for the changed property.
	 */
	private String appendInitializationRule(StringBuilder clp, String moduleName, String slotKey, String eventModelClassName, String eventFactFullClassName)
	{
		String eventFactClassName = MetaphorHelper.getLastPart(eventFactFullClassName);
		String eventModelClassNameShort = MetaphorHelper.getLastPart(eventModelClassName);
		String jessRuleName = getJessRuleName();
		// With fact class Foo and a rule name r1 this gives registerFoo_r1.
		String ruleName = "register" + eventFactClassName + "_" + jessRuleName;
		// moduleName is prefixed directly, with no separator added here.
		clp.append("(defrule " + moduleName + ruleName + "\n");
		clp.append(EventRuleConstants.TAB + EventRuleConstants.EVENT_RULE_DEFRULE_DECLARE + EventRuleConstants.NL);
		// The rule matches each fact of the event model class and binds its object to ?_ followed
		// by the class short name.
		clp.append(EventRuleConstants.TAB + "(" + eventModelClassNameShort + " (OBJECT ?_" + eventModelClassNameShort + "))" + EventRuleConstants.NL);
		clp.append(EventRuleConstants.TAB + "=>" + EventRuleConstants.NL);

		String eventRuleParam = "?_" + eventModelClassNameShort;
		String key = getRegistrationKey(slotKey);
		// With rule name r1, registration key kDATA_CHANGED, fact Foo and model Bar this gives
		// r1$kDATA_CHANGED$FooBar, and the wrapping below turns it into the call
		// (r1$kDATA_CHANGED$FooBar).
		String fullRegistrationKey = jessRuleName + wrapRegistrationKey(key)
				+ eventFactClassName+eventModelClassNameShort;
		fullRegistrationKey = "(" + fullRegistrationKey + ")";

		// Emits a call of registerDataChangedEventProperty on the matched model with the property
		// key and the call text, then closes the defrule.
		clp.append("\t(");
		clp.append(eventRuleParam + " " + EventRuleConstants.EVENT_RULE_REG_DATA_CHANGED_EVENT_PROP + " ");
		clp.append(doubleQuote(key) + " ");
		clp.append(doubleQuote(fullRegistrationKey) + "))" + EventRuleConstants.NL + EventRuleConstants.NL);

		return jessRuleName;
	}

	/*
	 * Builds the registration property key.  This key must be created to tie a fact change with the 
	 * registered call back function.
	 */
	private static String getRegistrationKey(String slotKey)
	{
		// The encoded slot key followed by DATA_CHANGED; an encoded key k gives kDATA_CHANGED.
		String escapedSlotKey = DataModelHelperUtils.encode(slotKey);
		return escapedSlotKey + EventRuleConstants.EVENT_RULE_DATA_CHANGED;
	}

	/*
	 * Wraps the key between two function separators.
	 */
	private static String wrapRegistrationKey(String key)
	{
		// kDATA_CHANGED becomes $kDATA_CHANGED$.
		return EventRuleConstants.EVENT_RULE_FUNCTION_SEPARATOR + key + EventRuleConstants.EVENT_RULE_FUNCTION_SEPARATOR;
	}

	/**
	 * validate the event rule and throw exception if it can't generate the corresponding ruletemplate
	 */
	private static void validateEventRule(EventRule eventRule) throws RuleConversionException {
		if(eventRule == null)
			throw new RuleConversionException(Messages.getString("JessGeneration.EventRuleNotAccessible"));
		EventExpression expr = eventRule.getEvent();
		if(expr == null)
			throw new RuleConversionException(Messages.getString("JessGeneration.EventRuleNotComplete"));
		if(expr.getOperatorType() != EventTypeType.DATA_CHANGED)
		{
			throw new RuleConversionException(Messages.getString("JessGeneration.EventRuleEventTypeNotSupported", expr.getOperatorType()));
		}
	}

	/**
	 * Collects table/model templates
	 * 
	 * @parameters particular parameters with data model fields
	 */
	private void collectTemplates(List<Parameter> eventDescriptors) throws RuleConversionException {

		// An empty list collects nothing.
		for (Parameter parameter : eventDescriptors)
		{
			collectTemplate(parameter.getModel());
		}
	}

	/**
	 * Appends the RHS. Append the code that is executed when the rule fires
	 */
	private void appendEventRuleRHS(String jessOBJECTvar, String parameterName, String jessRuleName, String slotKey, String eventModelNameShort, String eventFactFullClassName)
			throws RuleConversionException {

		String eventRuleParam = jessOBJECTvar;
		String eventFactName = MetaphorHelper.getLastPart(eventFactFullClassName);

		String key = getRegistrationKey(slotKey);
		String ruleFunctionName = jessRuleName + wrapRegistrationKey(key)
				+ eventFactName+eventModelNameShort;
		// The name is built as in appendInitializationRule, so the registered call text names this
		// function.
		ruleClp.append(EventRuleConstants.NL + "(deffunction  " + ruleFunctionName + "()" + EventRuleConstants.NL);
		// Binds the model stored under the shared key, which is set only while EventRuleTrigger
		// runs its callbacks.
		ruleClp.append(EventRuleConstants.TAB + "(bind " + 
                       eventRuleParam + " " + EventRuleConstants.EVENT_RULE_ENGINE_FETCH + EventRuleConstants.NL);
		ruleClp.append(EventRuleConstants.TAB + EventRuleConstants.EVENT_RULE_IF_EQ);

		// The results run only when the fetched model's parameter name equals this rule's
		// parameter name.
		ruleClp.append("(" + eventRuleParam + " " + EventRuleConstants.EVENT_RULE_GET_PARAMETER_NAME + ")" + doubleQuote(parameterName));
		ruleClp.append(") " + EventRuleConstants.EVENT_RULE_THEN + EventRuleConstants.NL);

		ResultsType results = eventRule.getResults();
		// The results are emitted between the then and the two closing parentheses below, which
		// close the if and the deffunction.
		createRHS(eventRule, results);
		ruleClp.append("))" + EventRuleConstants.NL);
	}

	@Override
	protected void appendInEffectCondition(ConditionType condition, StringBuilder clp)
	{
		// Nothing is emitted when there is no condition or it yields no test.
		if (condition == null)
			return;
		inEffectCondition = createInEffectCondition(condition);
		if(inEffectCondition == null)
			return;
		// Emits an early return, so the callback stops whenever the in-effect test holds.
		clp.append("\t(if ");
		clp.append(" " + inEffectCondition + " then (return))" + EventRuleConstants.NL);
	}	

	@Override
	protected String startInEffectTestFunction()
	{
		return startInEffectTestFunction;
	}


	/**
	 * Opens an or-expression whose first branch is true whenever the Jess global
	 * ?*ignoreRulesInEffect* is TRUE; the expression is left open here.
	 */
	private static final String startInEffectTestFunction = "(or (eq TRUE ?*ignoreRulesInEffect*)";

	/**
	 * @return the default rule name
	 */
	@Override
	protected String getDefaultRuleName()
	{
		return DEFAULT_ER_RULE_NAME;
	}
}
