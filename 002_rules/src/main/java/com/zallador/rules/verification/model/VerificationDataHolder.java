/*
 * Collects verification data for a rule project. For each decision table added, every row becomes
 * rules in the RuleCollection, their clauses are registered in the shared ClauseSet, and rows free
 * of the null constant also enter the rule base. Other metaphor kinds are ignored, and so is all
 * input while skipLongRunning is set. A running ruleIndex gives each produced rule a unique index
 * across all tables, while ruleNumber restarts at 1 per table as the row number. The partition of
 * clauses by qualified name is built lazily from whatever clauses exist at its first request.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.ResultsType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.metaphor.constants.SystemConstantNull;
import com.zallador.rules.verification.VerificationException;
import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.RuleBase;
import com.zallador.rules.verification.ruleverification.model.RuleBuilder;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VerificationDataHolder {
public VerificationDataHolder(boolean debugging, boolean skipLongRunning) {
    this(debugging, null, null, skipLongRunning);
}

protected VerificationDataHolder(boolean debugging, String projectName, String ruleSetName, boolean skipLongRunning) {
    this.debugging = debugging;
    this.projectName = projectName;
    this.ruleSetName = ruleSetName;
    this.skipLongRunning = skipLongRunning;
}

public void addMetaphor(final RuleProjectContent ruleProjectContent) throws VerificationException {
    Metaphor metaphor = ruleProjectContent.getParsedContent();
    String metaphorName = ruleProjectContent.getName();
    addMetaphor(metaphor,metaphorName);
}

public void addMetaphor(final Metaphor metaphor, final String metaphorName) throws VerificationException {
    // With skipLongRunning set, nothing is added, so the collection, clause set and rule base stay
    // empty.
    if ((metaphor instanceof DecisionTable)&&(!skipLongRunning)) {
        DecisionTable dt = (DecisionTable)metaphor;

        List<RuleType> ruleTypes = dt.getRules().getRule();
        // rules using the null constant are not added to the rule base
        int ruleNumber = 1;
        for (RuleType ruleType:ruleTypes) {
            if (!checkRuleTypeForNullConstant(ruleType)) {
                //todo perhaps this should be implemented as a visitor method on MetaphorType
                ruleBase.addRule(RuleBuilder.createVRuleFromRuleType(ruleType, metaphor, metaphorName, ruleNumber));}
            // Every row goes into the rule collection, including rows using the null constant;
            // only the rule base leaves those out.
            Rule[] rules = ruleCollection.addRuleTypeAsRule(dt, ruleType, ruleIndex, metaphorName, ruleNumber);
            clauseSet.addRuleClauses(rules);
            // Advancing by the number of rules produced keeps this counter in step with the
            // consecutive indexes RuleCollection assigned to split rows.
            ruleIndex += rules.length;
            ruleNumber++;
        }
    }
}

/**
 * True when any condition value or any result value is the null constant.
 */
private static boolean checkRuleTypeForNullConstant(RuleType ruleType) {
    if ((checkConditionsForNullType(MetaphorHelper.createConditionsType(ruleType.getConditions()))) 
            || (checkAssignmentsForNullConstant(MetaphorHelper.createResultsType(ruleType.getResults())))) {
        return true;
    }
    return false;
}

private static boolean checkAssignmentsForNullConstant(ResultsType results) {
    for (AssignmentExpressionType c : results.getResult()) {
        if (checkForNullConstantInType(c.getValue())) {
            return true;
        }
    }
    return false;
}

private static boolean checkConditionsForNullType(ConditionsType conditions) {
    for (ConditionExpressionType c : conditions.getCondition()) {
        if (checkForNullConstantInType(c.getValue())) {
            return true;
        }
    }
    return false;
}

private static boolean checkForNullConstantInType(ExprValueType value) {
    // Only constant-typed values are compared; values of any other type never count as null.
    if (ClauseUtils.isValueOfType(value,ValueType.CONSTANT) && 
            value.getConstant().equals(SystemConstantNull.IDENTIFIER)) {
        return true;
    }
    return false;
}

public RuleCollection getRuleCollection() {
    return ruleCollection;
}

public IRuleBase getRuleBase() {
    return ruleBase;
}

public ClauseSet getClauseSet() {
    return clauseSet;
}

public Partition<Clause> getQualifiedNamePartition() {
    // Built once and cached, so clauses added afterwards are not reflected; passing null to the
    // setter makes the next call rebuild it.
    if (qualifiedNamePartition==null) {
        qualifiedNamePartition = createQualifiedNamePartition(getClauseSet().getClauses());
    }

    return qualifiedNamePartition;
}

public void setQualifiedNamePartition(Partition<Clause> qualifiedNamePartition) {
    this.qualifiedNamePartition = qualifiedNamePartition;
}

private static Partition<Clause> createQualifiedNamePartition(Set<Clause> clauses) {
    Partition<Clause> qualifiedNamePartition = new Partition<Clause>();

    Map<String,Block<Clause>> nameTable = new Hashtable<String, Block<Clause>>();

    // Blocks are created in the order each name is first met in the clause set. For example,
    // clauses named a, b, a give two blocks: {a, a} and {b}.
    for (Clause c:clauses) {
        String qualifiedName = c.getQualifiedName();
        Block<Clause> b = nameTable.get(qualifiedName);
        if (b==null) {
            b = qualifiedNamePartition.addNewBlock();
            b.addClause(c);
            nameTable.put(qualifiedName,b);
        }
        else {
            b.addClause(c);
        }
    }
    return qualifiedNamePartition;
}

public boolean isDebugging() {
    return debugging;
}

public String getProjectName() {
    return projectName;
}

public String getRuleSetName() {
    return ruleSetName;
}

public boolean isSkipLongRunning() {return skipLongRunning;}

private final RuleCollection ruleCollection = new RuleCollection(this);
private String projectName;
private String ruleSetName;
private final IRuleBase ruleBase = RuleBase.createEmptyRulebase();
private final ClauseSet clauseSet = new ClauseSet(this);

private Partition<Clause> qualifiedNamePartition = null;
/**
 * Next free rule index, shared across all tables added to this holder.
 */
private int ruleIndex = 1;
private boolean debugging = false;
private final boolean skipLongRunning;
}
