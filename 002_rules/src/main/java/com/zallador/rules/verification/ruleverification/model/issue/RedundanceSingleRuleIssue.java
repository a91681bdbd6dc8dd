/*
 * Base for redundancy issues that involve at least one rule. It passes the message key and atoms
 * to the base class, registers the rule, and puts every subclass in the REDUNDANCY category.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

/**
 * Represents an issue that there is some redundancy involving a rule.
 * 
 */
public abstract class RedundanceSingleRuleIssue extends RuleValidationIssue{
	public RedundanceSingleRuleIssue( String msg, VRule r, VAtom... atoms) {
		super(msg,atoms);
		addRule(r);
	}
	@Override
	public ValidationIssue.Category getCategory() {
		return ValidationIssue.Category.REDUNDANCY;
	}
	/**
	 * Returns null unless a subclass overrides it.
	 */
	@Override
	public String[] getMessageParameters() {
		return null;
	}
	
}
