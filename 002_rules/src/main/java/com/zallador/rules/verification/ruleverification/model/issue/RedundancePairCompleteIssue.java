package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that both the premise and conclusion in two rules is equivalent.
 */
public class RedundancePairCompleteIssue extends RedundancePairIssue{
	private final VRule r1,  r2;
	/**
	 * Both rules are attached; no atoms are recorded for this issue.
	 */
	public RedundancePairCompleteIssue(VRule r1, VRule r2) {
		super(r1, r2, "RedundancePairCompleteIssue.RedundantRules");//$NON-NLS-1$
	this.r1 = r1;
	this.r2 = r2;
	}

	@Override
	public String[] getMessageParameters() {
		return new String[]{r1.toString(),r2.toString()};
	}

}
