package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that there is some redundancy between two rules.
 */
public abstract class RedundancePairIssue extends RedundanceSingleRuleIssue{

	/**
	 * r1 is attached first via the parent, then r2, each filed under its own metaphor.
	 */
	public RedundancePairIssue(VRule r1, VRule r2, String msg, VAtom... atoms) {
		super(msg,r1,atoms);
		addRule(r2);
	}

}
