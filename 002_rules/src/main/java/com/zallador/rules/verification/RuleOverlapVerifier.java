/*
 * Reports pairs of premise ranges on the same attribute that overlap, or where one range contains
 * the other. For each block of the qualified-name partition, it collects the ranges of clauses
 * used in rule premises, splitting negated ranges into their parts. It then compares every pair
 * once and emits an OVERLAP warning for each hit. Nothing is checked when the adapter asks to skip
 * long-running checks.
 */
package com.zallador.rules.verification;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.model.Block;
import com.zallador.rules.verification.model.Clause;
import com.zallador.rules.verification.model.Partition;
import com.zallador.rules.verification.model.Range;
import com.zallador.rules.verification.model.VerificationDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This Verifier generates validation issues for overlapping ranges in the premises referencing the same business object
 * attribute.
 */
public class RuleOverlapVerifier extends AbstractRuleVerifier {

    @Override
    public List<? extends ValidationIssue> validate(VerificationDataHolder adapter) {
        List<ValidationIssue> list = new ArrayList<ValidationIssue>();
        if (!adapter.isSkipLongRunning()) {
            Partition<Clause> qualifiedNamePartition = adapter.getQualifiedNamePartition();
            if (qualifiedNamePartition == null) {
                return list;
            }

            /* check for overlap in clause groups referencing same attribute */
            List<Block<Clause>> groups = qualifiedNamePartition.getBlocks();
    
            for (Block<Clause> block : groups) {
                List<Range<?>> rangeList = new ArrayList<Range<?>>();
                List<Clause> conditionClauses = new ArrayList<Clause>();
                for (Clause c : block.getClauses()) {
                    if ((c.getRange() != null) && (!c.getPremiseRules().isEmpty())) {
                        conditionClauses.add(c);
                        Range<?> r = c.getRange();
                        if (r.isNegation()) {
                            for (Range<?> negRange : r.getNegationRanges()) {
                                rangeList.add(negRange);
                            }
                        } else {
                            rangeList.add(r);
                        }
                    }
                }
                // Fewer than two ranges leaves nothing to compare. At least two ranges also
                // guarantees that conditionClauses is non-empty for the name lookup below.
                if (rangeList.size() > 1) {
                    String qualifiedName = conditionClauses.get(0).getQualifiedName();
                    // Pairs are visited with j greater than i, so each unordered pair is checked
                    // once; three mutually overlapping ranges give three warnings.
                    for (int i = 0; i < rangeList.size() - 1; i++) {
                        Range<?> r1 = rangeList.get(i);
                        for (int j = i + 1; j < rangeList.size(); j++) {
                            Range<?> r2 = rangeList.get(j);
                            // Equal ranges are excluded, so duplicate conditions on the same
                            // attribute produce no overlap warning.
                            if (!r1.equals(r2) && (r1.overlaps(r2) || r1.contains(r2) || r2.contains(r1))) {
                                String[] substitutionArguments = { r1.getExpressionWithName(qualifiedName),
                                        r2.getExpressionWithName(qualifiedName) };
                                VerificationIssue newIssue = new VerificationIssue(ValidationIssue.Severity.WARNING,
                                        ValidationIssue.Category.OVERLAP, "Verification.RuleOverlapVerifier.OverlapMessage", substitutionArguments); //$NON-NLS-1$  
                                list.add(newIssue);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
}
