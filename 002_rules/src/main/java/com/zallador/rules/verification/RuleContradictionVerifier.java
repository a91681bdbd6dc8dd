package com.zallador.rules.verification;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.model.Clause;
import com.zallador.rules.verification.model.Rule;
import com.zallador.rules.verification.model.VerificationDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This Verifier generates validation issues for rules with the same premise but different conclusions
 */
public class RuleContradictionVerifier extends AbstractRuleVerifier {

    @Override
    public List<ValidationIssue> validate(VerificationDataHolder adapter) {
        List<ValidationIssue> list = new ArrayList<ValidationIssue>();
        // Skipped entirely when long-running checks are disabled, because every pair of rules is
        // compared.
        if (!adapter.isSkipLongRunning()) {
            List<Rule> rules = adapter.getRuleCollection().getRules();
    
            // Visits each unordered pair once (i < j). With zero or one rule the loop does not
            // run.
            for (int i = 0; i < (rules.size() - 1); i++) {
                Rule first = rules.get(i);
                for (int j = i + 1; j < rules.size(); j++) {
                    Rule second = rules.get(j);
                    // Premise sets are compared as Sets, so the order of clauses in a rule does
                    // not matter.
                    if (first.getPremiseSet().equals(second.getPremiseSet())) {
                        List<ValidationIssue> newIssues = checkForDifferentConsequents(first, second);
                        list.addAll(newIssues);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Compare the conclusions of two rules.
     * 
     * @param first
     *            The first rule.
     * @param second
     *            The second rule.
     * @return A list of VerificationMessages
     */
    private static List<ValidationIssue> checkForDifferentConsequents(Rule first, Rule second) {
        List<ValidationIssue> list = new ArrayList<ValidationIssue>();
        Clause conc1 = first.getConsequent();
        Clause conc2 = second.getConsequent();
        if (conc1.equals(conc2)) {
            // No contradiction if the conclusions denote the same condition.
            return list;
        }

        String qname1 = conc1.getQualifiedName();
        String qname2 = conc2.getQualifiedName();
        // only report a contradiction error for opposing conclusions
        // like a < 5 vs. a > 10
        if (!qname1.equals(qname2)) {
            return list;
        }
        
        // The rule names appear in the order the rules occur in the collection.
        String[] substitutionArguments = {first.getRuleNameAndNumber(), second.getRuleNameAndNumber() };
        VerificationIssue newIssue = new VerificationIssue(ValidationIssue.Severity.WARNING, ValidationIssue.Category.CONTRADICTION,
                "Verification.RuleContradictionVerifier.ContradictsMessage", substitutionArguments); //$NON-NLS-1$            
        list.add(newIssue);
        
        return list;
    }
}
