/*
 * Reports two rules whose distinct atoms are unnecessary and could be merged. The four-argument
 * constructor fixes the message key and keeps the two atoms for the message, while the
 * five-argument one lets subclasses such as the tautology issue pass their own key.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue with two atoms that are unnecessarily distinct.
 * 
 */
public class RedundancUnnecessaryCondition extends RedundancePairIssue{
	private VAtom unnecessary1, unnecessary2;
	
	public RedundancUnnecessaryCondition(VRule r1, VRule r2, VAtom unnecessary1, VAtom unnecessary2) {
		this(r1,r2,"RedundancUnnecessaryCondition.MergeUnnecessaryConditions",unnecessary1, unnecessary2); //$NON-NLS-1$
		// Assigned after this(...) returns, since the five-argument constructor does not set these
		// fields.
		this.unnecessary1 = unnecessary1;
		this.unnecessary2 = unnecessary2;
	}

	public RedundancUnnecessaryCondition(VRule r1, VRule r2, String msg,
			VAtom unnecessary1, VAtom unnecessary2) {
		super(r1, r2, msg, unnecessary1, unnecessary2);
	}
	
	@Override
	public String[] getMessageParameters() {
		return new String[]{unnecessary1.toString(), unnecessary2.toString()};
	}

}
