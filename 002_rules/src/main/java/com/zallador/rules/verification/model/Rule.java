/*
 * Builds a verification rule from one decision-table row. The row's conditions become a premise
 * set and its results become a consequent set, each made of Clause objects created through
 * Clause.createClause against a shared ClauseSet. Each constructor calls init before building
 * clauses, because clause creation reads the stored row, metaphor and clause set. The variant with
 * a consequent index keeps just one result clause, so a row with several results can be split into
 * single-consequent rules. Once built, addToPremiseAndConsequentLists links the rule back into
 * each of its clauses.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.ResultsType;
import com.zallador.rules.metaphor.RuleType;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Rule {

public Rule(ClauseSet clauseSet, Metaphor metaphor,
            RuleType rule, int ruleIndex, String fileName, int rowIndex) {
    // init must come first: createClauses reads ruleType, metaphor and clauseSet, which are still
    // null until init stores them.
    init (clauseSet, metaphor, rule, ruleIndex, fileName, rowIndex);

    createClauses();
}

public Rule(ClauseSet clauseSet, Metaphor metaphor,
            RuleType rule, int ruleIndex, String fileName, int rowIndex, int conseq) {
    init (clauseSet, metaphor, rule, ruleIndex, fileName, rowIndex);

    // Keeps only the conseq-th accepted result clause, counted from zero; an index past the last
    // accepted clause leaves the consequent set empty.
    createClauses(conseq);

}

private void init (ClauseSet clauseSet, Metaphor metaphor,
        RuleType rule, int ruleIndex, String fileName, int rowIndex) {

    this.metaphor = metaphor;
    ruleType = rule;
    index = ruleIndex;

    ruleNumber = rowIndex;
    ruleFileName = fileName;

    this.clauseSet = clauseSet;

}

private void createClauses() {

    createPremiseSet ();

    ResultsType rt = MetaphorHelper.createResultsType(ruleType.getResults());
    List<AssignmentExpressionType> rtcs = rt.getResult();
    for (AssignmentExpressionType e : rtcs) {
        Clause c = Clause.createClause(clauseSet, metaphor, e);

        // Results lacking a slot name or an expression are dropped, so the consequent set can be
        // smaller than the result list, or empty.
        if (c.hasSlotName() && c.hasExpression()) {
            consequentSet.add(c);
        }
    }
}

private void createClauses(int conseq) {

    createPremiseSet ();

    ResultsType rt = MetaphorHelper.createResultsType(ruleType.getResults());
    List<AssignmentExpressionType> rtcs = rt.getResult();
    int consequentIndex = 0;

    for (AssignmentExpressionType e : rtcs) {
        Clause c = Clause.createClause(clauseSet, metaphor, e);

        if (c.hasSlotName() && c.hasExpression()) {
            // consequentIndex counts only accepted clauses, so conseq refers to the same sequence
            // that createClauses() collects. For example, with results A (no expression), B and C,
            // conseq 1 selects C.
            if (consequentIndex == conseq) {
                consequentSet.add(c);
            }
            consequentIndex++;
        }
    }
}

private void createPremiseSet() {
    ConditionsType ct = MetaphorHelper.createConditionsType(ruleType.getConditions());
    List<ConditionExpressionType> ctcs = ct.getCondition();
    // Premise clauses are numbered from 1 in condition order, and the counter advances even for
    // conditions that are later dropped. If the second of three conditions is rejected, the kept
    // clauses carry 1 and 3.
    int pc = 1;
    for (ConditionExpressionType e : ctcs) {
        Clause c = Clause.createClause(clauseSet, metaphor, e, pc++);
        if (c.hasSlotName() && c.hasExpression()) {
            premiseSet.add(c);
        }
    }
}

public String toString () {
    StringBuffer sb = new StringBuffer("Rule ").append(index);
    sb.append("(").append(getRuleNameAndNumber()).append(")");
    return sb.toString();
}

public void dump(IVerificationLogger logger) {
    logger.log("  Rule "+index+" ("+getRuleNameAndNumber()+")");

    logger.log("    Premise set");
    for (Clause c:premiseSet) {
        logger.log("      "+c.toString());
    }

    logger.log("    Consequent set");
    for (Clause c:consequentSet) {
        logger.log("      "+c.toString());
    }
}
//----------------------------------------------------------
// get methods
//
public Set<Clause> getPremiseSet() {
    return premiseSet;
}

public Set<Clause> getConsequentSet() {
    return consequentSet;
}

/**
 * Returns the first consequent in insertion order, or null when there is none; for rules built
 * with a consequent index the set holds at most one clause.
 */
public Clause getConsequent() {
    Iterator<Clause> cit = consequentSet.iterator();
    if (cit.hasNext()) {
        Clause c = cit.next();
        return c;
    }
    return null;
}

public int getIndex () {
    return index;
}

public int getRuleNumber() {
    return ruleNumber;
}

public String getRuleFileName() {
    return ruleFileName;
}

/**
 * Combines file name and row number, e.g. file "pricing" and row 4 give "pricing(4)".
 */
public String getRuleNameAndNumber() {
    StringBuffer sb = new StringBuffer(getRuleFileName());
    sb.append("(").append(getRuleNumber()).append(")");
    return sb.toString();
}

/**
 * Registers this rule on each of its clauses, as a premise rule or a consequent rule, so clauses
 * can later be traced back to the rules that use them.
 */
public void addToPremiseAndConsequentLists() {
    for (Clause c : premiseSet) {
        c.addPremiseRule(this);
    }

    for (Clause c : consequentSet) {
        c.addConsequentRule(this);
    }
}

/**
 * LinkedHashSet keeps clauses in creation order and holds equal clauses only once.
 */
private final Set<Clause> premiseSet = new LinkedHashSet<Clause>();
private final Set<Clause> consequentSet = new LinkedHashSet<Clause>();
private ClauseSet clauseSet;
private RuleType ruleType;
private Metaphor metaphor;
private int index;
private int ruleNumber;
private String ruleFileName;
}
