/*
 * Contract for validators that check a rule base and return the issues found, plus a way to add a
 * single issue.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

import java.util.List;

public abstract interface IValidator {
	
	List<RuleValidationIssue> validate(IRuleBase rb);
	void addIssue(RuleValidationIssue i);
}
