/*
 * Reports that different rules need both an atom and its opposite, in the CONTRADICTION category.
 * The two clashing atoms go to the base atom list, while the configuration is kept for the message
 * text and for getContradictConfiguration.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.ruleverification.model.VAtom;

import java.util.Collection;
import java.util.Collections;

/**
 * Represents a contradiction in rules: i.e. both the descriptive and opposite of
 * the same atom is needed by different rules.
 * 
 */
public class ContradictionIssue extends RuleValidationIssue {
	private final Collection<VAtom> configuration, contradictConfiguration;
	private final VAtom contraC1;
	private final VAtom contraC2;

	public ContradictionIssue(Collection<VAtom> configuration, VAtom contraC1,
			VAtom contraC2) {
		super("ContradictionIssue.Message", contraC1, contraC2);
		this.configuration = configuration;
		// Both fields hold the same collection reference, so getContradictConfiguration returns a
		// read-only view of the configuration given to the constructor, and later changes to that
		// collection show through.
		this.contradictConfiguration = configuration;
		this.contraC1 = contraC1;
		this.contraC2 = contraC2;
	}

	public Collection<VAtom> getContradictConfiguration() {
		return Collections.unmodifiableCollection(contradictConfiguration);
	}

	@Override
	public ValidationIssue.Category getCategory() {
		return ValidationIssue.Category.CONTRADICTION;
	}

	@Override
	public String[] getMessageParameters() {
		return new String[] { configuration.toString(), contraC1.toString(), contraC2.toString()};
	}
}
