package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that two rules can be merged together with a new condition.
 * 
 */
public class RedundanceMergeCondition extends RedundancePairIssue{
	/**
	 * Kept here because the parent stores rules by metaphor, not in pair order.
	 */
	private final VRule r1, r2;
	private final VAtom newCondition;
	
	public RedundanceMergeCondition(VRule r1, VRule r2, VAtom newCondition) {
		super(r1, r2, "RedundanceMergeCondition.CanMergeTogetherWithNewCondition",newCondition); //$NON-NLS-1$
		this.r1 = r1;
		this.r2 = r2;
		this.newCondition = newCondition;
	}
	
	/**
	 * Order r1, r2, newCondition must match the placeholders of the message key.
	 */
	@Override
	public String[] getMessageParameters() {
		return new String[]{r1.toString(), r2.toString(), newCondition.toString()};
	}

}
