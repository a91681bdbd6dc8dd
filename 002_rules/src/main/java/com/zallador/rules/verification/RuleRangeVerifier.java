/*
 * Flags each premise clause whose range is open with adjacent bounds, using the unreachable
 * message, as a warning tied to one condition cell. Unlike the partition-based verifiers, this
 * check runs even when the adapter asks to skip long-running checks.
 */
package com.zallador.rules.verification;

import com.zallador.rules.validation.issue.ConditionCellValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.model.Clause;
import com.zallador.rules.verification.model.Rule;
import com.zallador.rules.verification.model.VerificationDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This Verifier generates a validation issue in case a premise range is invalid (e.g. an open range with adjacent
 * bounds)
 */
public class RuleRangeVerifier extends AbstractRuleVerifier {

    @Override
    public List<ValidationIssue> validate(VerificationDataHolder adapter) {

        List<ValidationIssue> list = new ArrayList<ValidationIssue>();
        
        List<Rule> rules = adapter.getRuleCollection().getRules();
        for (int i = 0; i < rules.size(); i++) {
            Rule rule = rules.get(i);

            Set<Clause> premiseSet = rule.getPremiseSet();
            for (Clause clause : premiseSet) {
                if (clause.getRange().isOpenRangeWithAdjacentArguments()) {
                    // The issue carries the rule set name, the clause's column index and the
                    // rule's index so that it points at a single condition cell. Its category is
                    // OTHER.
                    String[] substitutionArguments = { clause.getExpression() };
                    ConditionCellValidationIssue newIssue = new ConditionCellValidationIssue(ValidationIssue.Severity.WARNING,
                            adapter.getRuleSetName(), "Verification.RuleRangeVerifier.UnreachableMessage", clause.getColumnIndex(), //$NON-NLS-1$
                            rule.getIndex(), ValidationIssue.Category.OTHER, substitutionArguments);
                    list.add(newIssue);
                }
            }
        }
        return list;
    }
}
