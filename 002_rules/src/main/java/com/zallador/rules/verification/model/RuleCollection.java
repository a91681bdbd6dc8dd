/*
 * Holds the Rules built from decision-table rows for one VerificationDataHolder, taking its
 * ClauseSet for clause creation. For each row, addRuleTypeAsRule first builds a full rule. When
 * that rule has more than one consequent, it is discarded and one rule per consequent is stored
 * instead, each with its own consecutive index. Rules stay in insertion order, and
 * populateClausePremiseAndConsequentLists later links every stored rule into its clauses.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.verification.VerificationException;

import java.util.ArrayList;
import java.util.List;

public class RuleCollection {

public RuleCollection(VerificationDataHolder verificationDataHolder) {
    holder = verificationDataHolder;
}

public Rule[] addRuleTypeAsRule(Metaphor metaphor, RuleType row, int ruleIndex, String ruleFileName, int ruleNumber) throws VerificationException {

    ClauseSet clauseSet = holder.getClauseSet();

    Rule nR = new Rule(clauseSet, metaphor, row, ruleIndex, ruleFileName, ruleNumber);

    // For example, ruleIndex 5 with three consequents yields rules indexed 5, 6 and 7, and nR
    // itself is never stored. ruleIndex is only a local copy, so the caller must advance its own
    // counter by the returned array's length.
    if (nR.getConsequentSet().size() > 1) {
        List<Rule> ruleList = new ArrayList<Rule>();
        for (int conseq = 0; conseq < nR.getConsequentSet().size(); conseq++) {
            Rule ruleR = new Rule(clauseSet, metaphor, row, ruleIndex, ruleFileName, ruleNumber, conseq);
            ruleList.add(ruleR);
            rules.add(ruleR);
            ruleIndex++; //increment Rule Index
        }
        return ruleList.toArray(new Rule[0]);
    }
    rules.add(nR);
    return new Rule[] { nR };
}

public List<Rule> getRules() {
    return rules;
}

/**
 * Looks up by zero-based list position, which need not match a rule's own index; the holder starts
 * indexes at 1.
 */
public Rule  getRule(int index) {
    return rules.get(index);
}

/**
 * Linear scan by rule index; returns null when no rule carries it.
 */
public Rule getRuleForIndex(int index) {
    for (Rule r : rules) {
        if (r.getIndex() == index) {
            return r;
        }
    }
    return null;
}

public int size() {
    return rules.size();
}

public String toString() {
    final StringBuffer  s = new StringBuffer("Rule Collection");
    for (Rule r : rules) {
        s.append(r.toString()).append(";");
    }
    return s.toString();
}

public void dump(IVerificationLogger logger) {
    logger.log ("Rule Collection");
    for (Rule r : rules) {
        r.dump(logger);
    }
}

public void populateClausePremiseAndConsequentLists() {
    for (Rule r : rules) {
        r.addToPremiseAndConsequentLists();
    }
}

private VerificationDataHolder holder;
private List<Rule> rules = new ArrayList<Rule>();
}
