package com.zallador.rules.eventrule;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.EventExpression;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.EventTypeType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.ResultType;
import com.zallador.rules.metaphor.RuleConversionException;

import java.util.Iterator;
import java.util.List;

/**
 * Creates the Jess Abstraction Layer for External Event
 * 
 */
public class AbstractExternalEventRuleJessMLConverter extends
		AbstractJessMLConverter {

    /** the name of the external event rule in its Java-Rete form */
	private final static String DEFAULT_XER_RULE_NAME = "xevrule"; //$NON-NLS-1$

	/** the external event rule, that is being converted into the Jess code */
	protected final EventRule eventRule;

	/**
	 * Creates a new instance of this converter class.
	 * 
	 * @param eventRule
	 *            the external event rule to be translated into Jess
	 * @param contentProvider
	 *            a reference to the content-handler of the project from which
	 *            the event rule originates
	 */
	public AbstractExternalEventRuleJessMLConverter(EventRule eventRule,
			IRuleProjectContentHandler contentProvider) {
		// The EventRule is kept in this typed field, which subclasses can reach through the
		// protected modifier.
		super(eventRule, contentProvider);
		this.eventRule = eventRule;
	}

	/**
	 * converts the event rule into clp (Jess rule language) in several steps:
	 * 1. the beginning of the module is created, 2. the event is fetched from
	 * the rule, 3. the templates of the parameters are collected, 4. the rule
	 * with its conditions and actions is added, 5. the templates for the
	 * conversion are included.
	 * 
	 * @return the Jess code for this external-event rule
	 */
	@Override
	public String toClp() throws RuleConversionException {
		// lazy evaluation: only convert if necessary
		if (theClp != null) {
			// Once built, the cached text is always returned. Changes made to eventRule afterwards
			// are not reflected.
			return theClp;
		}

		// validate
		validateEventRule(eventRule);

		StringBuffer headerClp = new StringBuffer();
		// The buffers are recreated on every full conversion, so nothing is left over from an
		// earlier run. They are joined at the end in a fixed order.
		clp = new StringBuffer(); // just initialization - "clp" is used during
		// processing
		ruleClp = new StringBuffer(); // just initialization - "ruleClp" is used
		// during processing
		queryClp = new StringBuffer(); // just initialization - "queryClp" is
		// used during processing
		rulesFunctions = new StringBuffer();// just initialization - "rulesFunctions"
		// is used during processing

		// create module header
		String moduleName = appendModuleDefinition(headerClp);

		// Non-null here, because validateEventRule rejects a rule without an event.
		EventExpression eventExpression = eventRule.getEvent();

		// The io key of the event field names the parameter whose model gives the data model
		// class.
		FieldType fieldType = MetaphorHelper.getFieldType(eventRule,
				eventExpression.getFieldId());
		if (fieldType == null)
			throw new RuleConversionException(
					Messages
							.getString("JessGeneration.DecisionEntityFieldDescriptorNotFound")); //$NON-NLS-1$

		Parameter alias = MetaphorHelper.getParameter(eventRule,
				fieldType.getIoKey());

		// Templates are collected for every parameter of the rule, not only the event's. An empty
		// list collects none.
		List<Parameter> parameters = eventRule.getParameters().getParameter();
		collectTemplates(parameters);

		// the FieldType describes the event field
		fieldType = MetaphorHelper.getFieldType(eventRule,
				eventExpression.getFieldId());
		if (fieldType == null)
			throw new RuleConversionException(
					Messages
							.getString("JessGeneration.DecisionEntityFieldDescriptorNotFound")); //$NON-NLS-1$

		// the full class name of the event's data model
		String dataModelClassName = DataModelHelperUtils
				.getClassForDataModelPath(alias.getModel());

		// The io key of the event field is the lookup key for the parameter the field belongs to.
		String parameterId = fieldType.getIoKey();
		// find the parameter the event field belongs to
		Parameter parameter = MetaphorHelper.getParameter(eventRule, parameterId);

		String parameterName = parameter.getName();

		// The last part of the data model class name is used both as the LHS pattern name and in
		// the OBJECT variable name.
		String parameterAlias = MetaphorHelper
				.getLastPart(dataModelClassName);
		String jessOBJECTvar = getJessOBJECTvar(parameterName, parameterAlias,
				null);

		// All rule text goes into ruleClp, which is joined last into the module.
		appendRuleDefinition(parameter, moduleName, parameterAlias,
				jessOBJECTvar);

		// create the template DM
		createDefTemplates(moduleName, headerClp);

		// the module can now be generated
		theClp = headerClp.toString() + clp.toString() + queryClp.toString()
				+ rulesFunctions.toString() + ruleClp.toString();

		// The joined order is header, clp, queries, functions, then rules. The header, holding the
		// module and templates, thus precedes the defrule.
		return theClp;
	}

	/**
	 * Verifies that the eventRule fulfills the requirements to convert it into
	 * a Rete rule.
	 * 
	 * @param eventRule
	 *            the xml extract of the rule from the metaphor
	 * @throws RuleConversionException
	 *             rule not convertible
	 */
	private static void validateEventRule(EventRule eventRule)
			throws RuleConversionException {
		// Null, a missing event, or any operator other than DATA_OCCURRED (including a null
		// operator) stops the conversion.
		if (eventRule == null)
			throw new RuleConversionException(
					Messages.getString("JessGeneration.EventRuleNotAccessible")); //$NON-NLS-1$

		EventExpression event = eventRule.getEvent();

		if (event == null)
			throw new RuleConversionException(
					Messages.getString("JessGeneration.EventRuleNotComplete")); //$NON-NLS-1$

		if (event.getOperatorType() != EventTypeType.DATA_OCCURRED)
			throw new RuleConversionException(
					Messages
							.getString(
									"JessGeneration.EventRuleEventTypeNotSupported", event.getOperatorType())); //$NON-NLS-1$
	}

	/**
	 * Iterates over the parameters and collects the templates.
	 * 
	 * @param parametersList
	 *            the parameters of the rule
	 * @throws RuleConversionException
	 */
	private void collectTemplates(List<Parameter> parametersList)
			throws RuleConversionException {
		// Each parameter's model is passed to collectTemplate in list order.
		Iterator<Parameter> iterator = parametersList.iterator();
		while (iterator.hasNext()) {
			Parameter param = iterator.next();
			collectTemplate(param.getModel());
		}
	}

	/**
	 * append rule definition to Jess external event rule
	 * 
	 * @param changedObject
	 *            a Parameter of the DMD
	 * @param moduleName
	 *            the module name
	 * @param dataModelClassName
	 *            the class name of the Parameter instance
	 * @param jessOBJECTvar
	 *            variable of the parameter instance
	 * 
	 * @throws RuleConversionException
	 */
	private void appendRuleDefinition(Parameter changedObject,
			String moduleName, String dataModelClassName, String jessOBJECTvar)
			throws RuleConversionException {
		// rule definition
		String jessRuleName = getJessRuleName();

		// append the defrule start
		startRuleDefinition(moduleName, jessRuleName);

		// LHS
		// append the Parameter
		createLHS(moduleName, dataModelClassName, changedObject, jessOBJECTvar);

		// Everything shares ruleClp. The LHS must be complete before "=>" is written, and the RHS
		// must follow it.
		appendRHSSeparator();

		// conclusion
		// get the ResultType to identify what the rule is modifying.
		ResultType changedResultType = eventRule.getResults();

		// create the conclusion in Jess using the resultType
		createRHS(eventRule, changedResultType);

		// append the closing parenthesis
		endRuleDefinition();
	}

	/**
	 * Appends the closing parenthesis.
	 */
	protected void endRuleDefinition() {
		// Closes the "(defrule" opened by startRuleDefinition.
		ruleClp.append("\n)\n"); //$NON-NLS-1$
	}

	/**
	 * Appends the right hand side separator.
	 */
	protected void appendRHSSeparator() {
		// The Jess separator between conditions and actions.
		ruleClp.append("\t=>\n"); //$NON-NLS-1$
	}

	/**
	 * Creates the defrule definition header.
	 * 
	 * @param moduleName
	 *            the module name
	 * @param jessRuleName
	 *            the rule name in Jess
	 */
	protected void startRuleDefinition(String moduleName, String jessRuleName) {
		// moduleName and jessRuleName are joined with no separator, so any qualifier must already
		// be part of moduleName. "no-loop" stops the rule being reactivated by its own actions.
		ruleClp.append("(defrule ").append(moduleName).append( //$NON-NLS-1$
				jessRuleName).append(" (declare (no-loop TRUE))").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Appends the Parameter to the left hand side of the rule.
	 * 
	 * @param moduleName
	 *            the module name
	 * @param dataModelClassName
	 *            the Data Model object class
	 * @param changedParameter
	 *            the Parameter
	 * @param jessOBJECTvar
	 *            the variable in Jess
	 */
	protected void createLHS(String moduleName, String dataModelClassName,
			Parameter changedParameter, String jessOBJECTvar) {

		// create the Parameter name matching to make it easier to match the
		// rule
		// to external event interface
		String nameMatchList = createNameMatchingJessList(changedParameter,
				jessOBJECTvar);

		// This yields "\t(<module><class> (OBJECT <var><match>))". With the blank match it is
		// "\t(<module><class> (OBJECT <var> ))".
		ruleClp.append("\t(") //$NON-NLS-1$
				.append(moduleName).append(dataModelClassName).append(" ") //$NON-NLS-1$
				// binding
				.append("(OBJECT ").append(jessOBJECTvar) //$NON-NLS-1$
				.append(nameMatchList).append("))").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates a String with the name matching list.
	 * 
	 * @param changedObject
	 *            the Parameter
	 * @param dataModelVariableName
	 *            the variable in Jess
	 * @return matching list
	 */
	private static String createNameMatchingJessList(Parameter changedObject,
			String dataModelVariableName) {
		// A lone blank adds no constraint, so the OBJECT slot binds any fact of the class.
		String nameMatchListItem = " "; // blank: matches any Parameter-name //$NON-NLS-1$

		// unless the Parameter matches any name, restrict the match to its
		// name
		if (!changedObject.isMatchAny()) {
			// An "&:" predicate constraint. For variable ?q and name Price it gives " &:(= (?q
			// getParameterName)" followed by doubleQuote("Price") and ")".
			nameMatchListItem = " &:(= (" + dataModelVariableName + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ EventRuleConstants.EVENT_RULE_GET_PARAMETER_NAME + ")" //$NON-NLS-1$
					+ doubleQuote(changedObject.getName()) + ")"; //$NON-NLS-1$
		}
		return nameMatchListItem;
	}

	@Override
	protected String getDefaultRuleName() {
		// "xevrule" keeps external event rules apart from event rules, which use "evrule".
		return DEFAULT_XER_RULE_NAME;
	}
}
