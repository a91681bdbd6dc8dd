package com.zallador.rules.runtime.session;

/**
 * Shared attribute names for session data; interface fields are implicitly public, static and
 * final.
 */
public interface SessionKeys {

	/**
	 * invoke start time is the time when current invoke started.
	 */
	static final String INVOKE_START_TIME = "invokeStartTime";
	
	/**
	 * invoked rule project is the rule project invoked by current request
	 */
	static final String INVOKED_RULE_PROJECT = "invokedRuleProject";
	
	/**
	 * invoked rule set is the rule set invoked by current request 
	 */
	static final String INVOKED_RULE_SET = "invokedRuleSet";

}
