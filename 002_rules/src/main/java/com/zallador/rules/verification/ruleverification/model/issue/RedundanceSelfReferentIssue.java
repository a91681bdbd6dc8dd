package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.Arrays;

/**
 * Represents an issue that the premise in one rule means there is an unnecessary consequence.
 * 
 */
public class RedundanceSelfReferentIssue extends RedundanceSingleRuleIssue{

	final private VRule r;
	/**
	 * Stored as the varargs array itself, so changes a caller makes to that array show in the
	 * message.
	 */
	final private VAtom[] atoms;

	public RedundanceSelfReferentIssue(VRule r, VAtom... atoms) {
		super("RedundanceSelfReferentIssue.ContainsUnnecessaryConsequence", r, atoms); //$NON-NLS-1$
		this.r = r;
		this.atoms = atoms;
	}

	/**
	 * Atoms render as "[a, b]"; with no atoms the second parameter is "[]".
	 */
	@Override
	public String[] getMessageParameters() {
		return new String[]{r.toString(), Arrays.toString(atoms)};
	}

}
