package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that the premise in one rules is subsumed by the premise in another rule.
 */
public class RedundancePairPremiseSubsumationIssue extends RedundancePairSubsumationIssue{


	/**
	 * Kept here because the parent's three-argument constructor leaves its own copies unset.
	 */
	private final VRule r1,  r2;

	public RedundancePairPremiseSubsumationIssue(VRule r1, VRule r2) {
		super(r1, r2, "RedundancePairPremiseSubsumationIssue.PremiseSubsumed");//$NON-NLS-1$
		this.r1 = r1;
		this.r2 = r2;
	}

	@Override
	public String[] getMessageParameters() {
		return new String[]{r1.toString(),r2.toString()};
	}
}
