package com.zallador.rules.verification.ruleverification.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * RuleBase which provides rules which table can only exist once inside a specific rule base.
 * There is only one instance of a decision table or a ruleset.
 */
public final class RuleBase implements IRuleBase {
	final List<VRule> rules = new LinkedList<VRule>();
	private boolean isForDecisionTable;

	/**
	 * Default constructor
	 */
	private RuleBase() {
		this.isForDecisionTable = true;
	}

	private RuleBase(boolean isForDecisionTable) {
		this.isForDecisionTable = isForDecisionTable;
	}

	/**
	 * New bases are for decision tables; use setForDecisionTable(false) on the RuleBase for a
	 * ruleset.
	 */
	public static IRuleBase createEmptyRulebase() {
		return new RuleBase();
	}

	@Override
	public boolean isEmpty() {
		return rules.isEmpty();
	}

	@Override
	public List<VRule> getVRules() {
		return Collections.unmodifiableList(rules);
	}

	@Override
	public void addRule(VRule r) {
		if (r == null)
			throw new IllegalArgumentException("rule is null");

		rules.add(r);
		// A rule without a positive number gets its one-based position in this base, so the third
		// added rule becomes 3.
		if (r.getRuleNr() < 1) {
			r.setRuleNr(rules.size());
		}
	}

	@Override
	public boolean isForDecisionTable() {
		return isForDecisionTable;
	}

	public void setForDecisionTable(boolean forDecisionTable) {
		isForDecisionTable = forDecisionTable;
	}
}
