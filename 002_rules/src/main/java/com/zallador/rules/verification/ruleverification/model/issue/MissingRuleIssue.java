/*
 * Reports that some configurations, given as an atom list, are not covered by any rule, in the
 * MISSING_RULE category. A default message key is used unless the caller supplies another one.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.ruleverification.model.VAtom;

import java.util.List;

/**
 * Represents an issue that some configurations are not covered by a rule.
 *
 */
public class MissingRuleIssue extends RuleValidationIssue {

	final private List<VAtom> atoms;

	public MissingRuleIssue(List<VAtom> atoms) {
		super("MissingRuleIssue.MissingRuleInDT",atoms); //$NON-NLS-1$
		this.atoms = atoms;
	}
	
	public MissingRuleIssue(String key, List<VAtom> atoms) {
		super(key,atoms);
		this.atoms = atoms;
	}

	@Override
	public ValidationIssue.Category getCategory() {
		return ValidationIssue.Category.MISSING_RULE;
	}

	@Override
	public String[] getMessageParameters() {
		return new String[] { atoms.toString()};
	}

	/**
	 * No rules are added in this class, so the location text is empty instead of the base class's
	 * rule listing.
	 */
	@Override
	public String getLocationMessage() {
		return EMPTY_STRING;
	}
}
