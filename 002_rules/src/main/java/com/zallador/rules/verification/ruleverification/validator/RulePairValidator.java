package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

/**
 * A {@link Validator} to test rules and combinations of rules
 */
public abstract class RulePairValidator extends Validator {

    @Override
    protected final void verifyRuleBase(final IRuleBase rb) {
        // Copying to an array lets the pair loop index rules directly by position.
        VRule[] rules = rb.getVRules().toArray(new VRule[0]);

        for (int i = 0; i < rules.length; i++) {
            addIssue(checkSingleRule(rules[i]));
            // j starts after i, so each unordered pair is checked once and no rule is paired with
            // itself; 4 rules give 4 single checks and 6 pair checks.
            for (int j = i + 1; j < rules.length; j++) {
                addIssue(checkRulePair(rules[i], rules[j]));
            }
        }
    }

    @Override
    public void addIssue(final RuleValidationIssue i) {
        // Checks return null when there is no issue, so null results are dropped here instead of
        // being stored.
        if (null != i)
            super.addIssue(i);
    }

    /**
     * Checks only one rule
     * @param rule to check
     * @return a {@code RuleValidationIssue} if there is an issue with {@code rule} or {@code null}
     */
    public abstract RuleValidationIssue checkSingleRule(VRule rule);

    /**
     * Checks if there is an issue with the given rules in combination.
     * 
     * @param rule1
     * @param rule2
     * @return a {@code RuleValidationIssue} if there is an issue with the given rules or {@code null}
     */
    public abstract RuleValidationIssue checkRulePair(VRule rule1, VRule rule2);
}
