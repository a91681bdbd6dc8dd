/*
 * Collects validation issues for a rulebase: validate empties the issue list, lets the subclass's
 * verifyRuleBase report issues through addIssue, then returns that same list.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

import java.util.LinkedList;
import java.util.List;

public abstract class Validator implements IValidator {

    @Override
    public void addIssue(final RuleValidationIssue i) {
        issues.add(i);
    }

    private final List<RuleValidationIssue> issues = new LinkedList<>();

    @Override
    public final List<RuleValidationIssue> validate(final IRuleBase rb) {
        // Clearing instead of replacing means a list returned earlier is emptied and refilled by
        // the next validate call.
        issues.clear();
        verifyRuleBase(rb);
        return issues;
    }

    /**
     * Tests the given rulebase and adds {@link RuleValidationIssue}s via {@link #addIssue(RuleValidationIssue)}.
     * 
     * @param rb rulebase to test
     */
    protected abstract void verifyRuleBase(IRuleBase rb);
}
