package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that both the premise and conclusion in one rules is subsumed by another rule.
 */
public class RedundancePairSubsumationIssue extends RedundancePairIssue{
	private VRule r1,  r2;
	/**
	 * Only this constructor fills the fields used by getMessageParameters.
	 */
	public RedundancePairSubsumationIssue(VRule r1, VRule r2) {
		this(r1, r2, "RedundancePairSubsumationIssue.Subsumed");//$NON-NLS-1$
		this.r1 = r1;
		this.r2 = r2;
	}

	/**
	 * Used by subclasses with their own key; they keep their own rule fields and override
	 * getMessageParameters.
	 */
	public RedundancePairSubsumationIssue(VRule r1, VRule r2, String msg) {
		super(r1, r2, msg);
	}
	@Override
	public String[] getMessageParameters() {
		return new String[]{r1.toString(),r2.toString()};
	}
}
