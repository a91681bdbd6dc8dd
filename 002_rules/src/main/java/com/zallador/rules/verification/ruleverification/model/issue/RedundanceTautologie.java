/*
 * Reports two atoms whose combination is always true, so the condition they form across two rules
 * is unnecessary. It reuses the parent's key-taking constructor with its own key and keeps its own
 * copy of the atoms.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue with two atoms which together are a tautologie.
 * 
 */
public class RedundanceTautologie extends RedundancUnnecessaryCondition{
	final private VAtom unnecessary1, unnecessary2;
	public RedundanceTautologie(VRule r1, VRule r2, VAtom unnecessary1,
			VAtom unnecessary2) {
		super(r1,r2,"RedundanceTautologie.AlwaysTrueUnnecessaryConditions",unnecessary1, unnecessary2); //$NON-NLS-1$
		// These fields are read instead of the parent's, because the parent constructor called
		// here does not fill the parent's fields.
		this.unnecessary1 = unnecessary1;
		this.unnecessary2 = unnecessary2;
	}
	
	@Override
	public String[] getMessageParameters() {
		return new String[]{unnecessary1.toString(), unnecessary2.toString()};
	}

}
