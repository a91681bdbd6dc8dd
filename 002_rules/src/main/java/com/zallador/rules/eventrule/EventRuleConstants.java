/*
 * Holds the strings from which Jess code for event rules is assembled: the file extension and
 * display name, the pieces of the registration key and callback name, the code fragments the
 * converter pastes together, and the trigger import, template and executor rule. The template and
 * executor rule carry a $$MODULENAME$$ marker where a module name goes.
 */
package com.zallador.rules.eventrule;

public interface EventRuleConstants {

	/*
	 * Constants relative to the eventRule extension 
	 */
	public static final String EVENT_RULE_EXT = "eventrule";
	/**
	 * Gives ".eventrule".
	 */
	public static final String EVENT_RULE_EXTENSION = "."+EVENT_RULE_EXT;
	public static final String EVENT_RULE_HUMAN_READABLE_NAME = "Event Rule";

	public static final String EVENT_RULE_DATA_CHANGED = "DATA_CHANGED";
	/**
	 * Gives "DATA_CHANGEDEvent".
	 */
	public static final String EVENT_RULE_DATA_CHANGED_EVENT = EVENT_RULE_DATA_CHANGED+"Event";
	public static final String EVENT_RULE_FUNCTION_SEPARATOR = "$";
	public static final String EVENT_RULE_FUNCTION_CALL_BEGIN = "(";
	public static final String EVENT_RULE_FUNCTION_CALL_END = ")";

	/**
	 * EventRuleTrigger stores the changed model under this key, and generated callbacks read it
	 * back through EVENT_RULE_ENGINE_FETCH, so both sides rely on this one string.
	 */
	public static final String EVENT_RULE_DATA_MODEL_FACT_STORE_KEY 	= "data model fact";
	public static final String EVENT_RULE_REGISTER 			= "register";
	/**
	 * Gives generated registration rules a high salience and stops them re-activating from their
	 * own changes.
	 */
	public static final String EVENT_RULE_DEFRULE_DECLARE                   = "(declare (no-loop TRUE) (salience 9999))";
	public static final String EVENT_RULE_REG_DATA_CHANGED_EVENT_PROP	= "registerDataChangedEventProperty";
	/**
	 * The trailing two parentheses close the fetch call and then the bind that the converter opens
	 * before it.
	 */
	public static final String EVENT_RULE_ENGINE_FETCH			= "((engine) fetch \"" + EVENT_RULE_DATA_MODEL_FACT_STORE_KEY + "\"))";   // ((engine) fetch "data model fact"))
	public static final String EVENT_RULE_IF			        = "(if ";                     // "(if "
	public static final String EVENT_RULE_IF_EQ			    	= "(if (eq ";                 // "(if (eq "
	public static final String EVENT_RULE_THEN			        = "then";                     // "then"

	public static final String EVENT_RULE_GET_PARAMETER_NAME    = "getParameterName"; 	      // "getParameterName"

	public static final String NL							= "\n";
	public static final String TAB							= "\t";
	public static final String NL_TAB						= NL + TAB;

    public static final String EVENT_RULE_TRIGGER_IMPORT
        = "(import com.zallador.rules.eventrule.EventRuleTrigger)";

    public static final String EVENT_RULE_TRIGGER_TEMPLATE
        = "(deftemplate $$MODULENAME$$::EventRuleTrigger\n"+TAB+"(declare (from-class EventRuleTrigger)))";

    /**
     * Matches each EventRuleTrigger fact and has its object run its registered callbacks against
     * the current engine.
     */
    public static final String EVENT_RULE_EXECUTOR_RULE
        = "(defrule $$MODULENAME$$::EventRuleExecutor\n"
         +TAB+"(EventRuleTrigger (OBJECT ?trigger))\n"
         +TAB+"=>\n"
         +TAB+"(?trigger fireRegisteredEventRules (engine)))\n";

}
