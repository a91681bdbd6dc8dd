package com.zallador.rules.verification.ruleverification.model;

import java.util.List;

/**
 * Interface for a RuleBase.
 */
public interface IRuleBase {
	/** @return true if rule base does not contain any rules, otherwise false */
	boolean isEmpty();

	/** @return a read only list representing all stored VRules */
	List<VRule> getVRules();

	/**
	 * Add the VRule to the rulebase
	 * @param r the rule to add
	 */
	void addRule(VRule r);

	/**
	 * A rule base can be used for decision tables or rulesets.
	 * This is important for finding relevant issues because in decision tables
	 * there are only exclusive conditions in a column, but not in a rulespage.
	 * There might be more than one precondition matching, but there are only
	 * a few actions which would match too. So the majority of the rules would be broken.
	 *
	 * @return true if this rulebase is a root for a decision table otherwise false. A rule of a ruleset is false.
	 */
	boolean isForDecisionTable();
}
