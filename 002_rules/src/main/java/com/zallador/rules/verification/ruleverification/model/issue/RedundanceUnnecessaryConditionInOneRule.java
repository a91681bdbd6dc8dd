/*
 * Reports that rule r contains an unnecessary condition, with r2 as the other rule involved. Both
 * rules are registered, but the message names only r and the atom.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that one rule contains an unnecessary condition.
 * 
 */
public class RedundanceUnnecessaryConditionInOneRule extends RedundancePairIssue {

	final private VRule r;
	final private VAtom unnecessary;

	public RedundanceUnnecessaryConditionInOneRule(VRule r, VRule r2, VAtom unnecessary) {
		super(r, r2, "RedundanceUnnecessaryConditionInOneRule.ContainsUnnecessaryCondition", unnecessary); //$NON-NLS-1$
		this.r = r;
		this.unnecessary = unnecessary;
	}

	@Override
	public String[] getMessageParameters() {
		// r2 is kept only in the base rule map, so it appears in the location text but not in the
		// message parameters.
		return new String[]{r.toString(), unnecessary.toString()};
	}

}
