/*
 * Reports gaps in the value coverage of premise clauses that test the same attribute. For each
 * block of the adapter's qualified-name partition, it gathers the ranges of clauses used as rule
 * premises and merges them into a sorted list of disjoint ranges. It then emits one GAP warning
 * for each hole between neighbouring ranges and for any uncovered span below the first or above
 * the last range. Nothing is checked when the adapter asks to skip long-running checks.
 */
package com.zallador.rules.verification;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.model.Block;
import com.zallador.rules.verification.model.Clause;
import com.zallador.rules.verification.model.Partition;
import com.zallador.rules.verification.model.Range;
import com.zallador.rules.verification.model.VerificationDataHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This Verifier generates validation issues for gaps in the premises referencing the same business object attribute.
 */
public class RuleGapVerifier extends AbstractRuleVerifier {

    @Override
    public List<ValidationIssue> validate(VerificationDataHolder adapter) {
        List<ValidationIssue> list = new ArrayList<ValidationIssue>();
        if (!adapter.isSkipLongRunning()) {
            Partition<Clause> qualifiedNamePartition = adapter.getQualifiedNamePartition();
            if (qualifiedNamePartition == null) {
                return list;
            }

            /* add gaps between ranges of all clauses referencing same attribute */
            List<Block<Clause>> groups = qualifiedNamePartition.getBlocks();
    
            for (Block<Clause> block : groups) {
                // Blocks with a single clause are skipped, so a lone condition on an attribute
                // never yields gap warnings.
                if (block.size() > 1) {
                    List<Range<?>> rangeList = new ArrayList<Range<?>>();
                    List<Clause> conditionClauses = new ArrayList<Clause>();
                    for (Clause c : block.getClauses()) {
                        // Only clauses that have a range and appear in at least one rule premise
                        // count. A negated range contributes its component ranges, so all coverage
                        // is expressed as ordinary ranges.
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
                    if (conditionClauses.size() > 0) {
                        // The first condition clause supplies the attribute name used in every gap
                        // message for this block.
                        String qualifiedName = conditionClauses.get(0).getQualifiedName();
                        
                        // Merge overlapping, adjacent and equal ranges
                        Collections.sort(rangeList);
                        // Each pass stops at the first change and restarts from index 0, because a
                        // removal or merge shifts the indices. The loop ends after a full pass
                        // with no change. Example: sorted ranges 0..5, 3..8 and 10..12 become 0..8
                        // and 10..12 on the first pass, and the next pass changes nothing.
                        boolean somethingChanged = true;
                        while (somethingChanged) {
                            somethingChanged = false;
                            for (int i = 0; i < (rangeList.size() - 1); i++) {
                                Range<?> r1 = rangeList.get(i);
                                Range<?> r2 = rangeList.get(i+1);
                                if (r1.equals(r2)) {
                                    rangeList.remove(i+1);
                                    somethingChanged = true;
                                    break;
                                }
                                if (r1.contains(r2)) {
                                    rangeList.remove(i+1);
                                    somethingChanged = true;
                                    break;
                                }
                                // When the second range contains the first, the first is dropped,
                                // which keeps the wider range at index i.
                                if (r2.contains(r1)) {
                                    rangeList.remove(i);
                                    somethingChanged = true;
                                    break;
                                }
                                if (r1.adjacent(r2) || r1.overlaps(r2)) {
                                    Range<?> r3 = r1.merge(r2);
                                    rangeList.set(i, r3);
                                    rangeList.remove(i+1);
                                    somethingChanged = true;
                                    break;
                                }
                            }
                        }

                        // Generate gaps from sorted, non-overlapping ranges
                        List<Range<?>> gapList = new ArrayList<Range<?>>();
                        // For the merged list 0..8 and 10..12, this adds the single gap between
                        // the two ranges.
                        if (rangeList.size() > 1) {
                            for (int i = 0; i < (rangeList.size() - 1); i++) {
                                gapList.add(rangeList.get(i).gap(rangeList.get(i+1)));
                            }
                        }
                        // Leading and trailing gaps come from the lowest and highest merged
                        // ranges. A null result means nothing is uncovered on that side. The lower
                        // gap is inserted at the front so that messages stay in ascending order.
                        Range<?> gap = rangeList.get(0);
                        Range<?> endGap = gap.getLowerGap();
                        if (endGap != null) {
                            gapList.add(0, endGap);
                        }
                        gap = rangeList.get(rangeList.size()-1);
                        endGap = gap.getUpperGap();
                        if (endGap != null) {
                            gapList.add(endGap);
                        }
                        
                        // Generate validation issues 
                        for (Range<?> r : gapList) {
                            // Each gap is rendered as an expression on the attribute name and
                            // becomes one GAP warning.
                            String[] substitutionArguments = { r.getExpressionWithName(qualifiedName) };
                            VerificationIssue newIssue = new VerificationIssue(ValidationIssue.Severity.WARNING, ValidationIssue.Category.GAP,
                                    "Verification.RuleGapVerifier.GapMessage", substitutionArguments); //$NON-NLS-1$            
                            list.add(newIssue);
                        }
                    }
                }
            }
        }
        return list;
    }
}
