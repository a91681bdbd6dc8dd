/*
 * Static helpers over a decision table that read its rule list, write the table out as CLP or
 * JessML text through a converter built on each call, or as XML through a shared XML helper, and
 * gather the cells of one column. A column is picked by field id, and each rule adds at most one
 * condition and one result whose field id matches.
 */
package com.zallador.rules.decisiontable.helper;

import com.zallador.rules.decisiontable.DecisionTableJessMLConverter;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.MetaphorXMLHelper;
import com.zallador.rules.metaphor.RuleConversionException;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.metaphor.RulesType;

import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides some static methods to access decision tables.
 */
public final class DecisionTableHelper extends MetaphorHelper {
    /**
     * Unlike getCells, there is no null guard here, so a null table or rules element throws a
     * NullPointerException.
     */
    public static List<RuleType> getRules(DecisionTable dt) {
        RulesType allrules = dt.getRules();
        List<RuleType> rules = allrules.getRule();
        return rules;
    }

    public static void toClp(DecisionTable decisionTable, OutputStream ostream) throws RuleConversionException {
        DecisionTableJessMLConverter jessMLConverter = new DecisionTableJessMLConverter(decisionTable, null);
        jessMLConverter.toClp(ostream);
    }

    public static void toJessML(DecisionTable decisionTable, OutputStream ostream) throws RuleConversionException {
        DecisionTableJessMLConverter jessMLConverter = new DecisionTableJessMLConverter(decisionTable, null);
        jessMLConverter.toJessML(ostream);
    }

    public static void toXML(DecisionTable decisionTable, OutputStream ostream) throws RuleXMLException {
        MetaphorXMLHelper helper = MetaphorXMLHelper.getInstance();
        helper.toXML(decisionTable, ostream);
    }

    /**
     * Example: a rule with a condition and a result both on field 7 adds two cells, condition
     * first, while a rule with neither adds none. So the list can be longer or shorter than the
     * rule count, and its positions do not match rule indexes.
     */
    public static List<ExprType> getCells(DecisionTable dt, BigInteger columnFieldId) {
        List<ExprType> cells = new ArrayList<ExprType>();
        if (dt == null || dt.getRules() == null)
            return cells;

        for (RuleType rule : dt.getRules().getRule()) {
            // filter conditions
            List<ConditionExpressionType> conds = rule.getConditions().getCondition();
            for (ConditionExpressionType cond : conds) {
                // Calling equals on the argument means a condition with a null field id just fails
                // to match. A null columnFieldId throws as soon as any condition is checked.
                if (columnFieldId.equals(cond.getFieldId())) {
                    cells.add(cond);
                    // Only the first matching condition of a rule is taken, and any later
                    // duplicate on the same field is ignored.
                    break;
                }
            }

            // filter results
            List<AssignmentExpressionType> results = rule.getResults().getResult();
            for (AssignmentExpressionType res : results) {
                if (columnFieldId.equals(res.getFieldId())) {
                    cells.add(res);
                    // Results follow the same first-match rule as conditions.
                    break;
                }
            }
        }

        return cells;
    }
}
