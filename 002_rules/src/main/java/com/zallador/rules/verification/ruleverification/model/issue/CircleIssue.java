/*
 * Reports a loop in which an atom is evaluated again during rule execution, in the LOOP category.
 * The constructor stores the atom in the base atom list and locally, then registers every rule in
 * the cycle.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.List;

/**
 * Represents an a re-evaluation or loop in rule execution.
 */
public class CircleIssue extends RuleValidationIssue {

	final private VAtom atom;

	public CircleIssue(List<VRule> rules, VAtom atom) {
		super("CircleIssue.Message", atom);
		this.atom = atom;
		addRules(rules);
	}

	@Override
	public ValidationIssue.Category getCategory() {
		return ValidationIssue.Category.LOOP;
	}

	@Override
	public String[] getMessageParameters() {
		return new String[] { atom.toString()};
	}

}
