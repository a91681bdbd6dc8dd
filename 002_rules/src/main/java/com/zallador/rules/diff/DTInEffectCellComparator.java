/*
 * Compares the effective-date condition of one rule between the old and new version of a decision
 * table and returns at most one audit cell. A missing effective date on either side stands for
 * "always effective": it is rendered as the EQ operator text, a space and the always-date
 * identifier, with type CONSTANT. The cell uses a synthetic field and is numbered after all of the
 * rule's condition and result columns, taking the counts from the new rule when it exists and from
 * the old rule otherwise. It is tagged as a condition column and returned only when old and new
 * differ.
 */
package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ColumnType;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.metaphor.constants.SystemConstantAlwaysDate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Class for effectiveDate (inEffect) in Table
 * (decisionTable with the new meta model)
 */
public class DTInEffectCellComparator {

    /**
     * Creates the single cell built on each call to compare.
     */
    private final ObjectFactory objectFactory = new ObjectFactory();


    /**
     * @param rulesDtOld
     * @param rulesDtNew
     * @param rulesCounter
     * @return result cells
     */
    public List<ChangesType.DecisionTable.Rule.Cell> compare(final List<RuleType> rulesDtOld, final List<RuleType> rulesDtNew,
                                                                         final int rulesCounter) {

        final List<ChangesType.DecisionTable.Rule.Cell> retCells = new ArrayList<>();

        // Both counters are used only to work out the column number of the cell.
        int conditionCounter = 0;
        int resultCounter = 0;

        ConditionType effectivenessOld = null;
        ConditionType effectivenessNew = null;

        if (rulesDtOld != null) {
            // rulesCounter must index each non-null list; a null list leaves its side without a
            // date, which later counts as always effective.
            effectivenessOld = rulesDtOld.get(rulesCounter).getEffectiveDate();
        }

        if (rulesDtNew != null) {
            effectivenessNew = rulesDtNew.get(rulesCounter).getEffectiveDate();
        }

        // Created up front and simply left out of the result when nothing changed.
        final ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell = objectFactory.createChangesTypeDecisionTableRuleCell();

        if (rulesDtOld != null) {
            final List<ConditionExpressionType> conditionsOld = MetaphorHelper.createConditionsType(rulesDtOld.get(rulesCounter).getConditions()).getCondition();
            conditionCounter = conditionsOld.size();
        }

        // Overwrites the old rule's count, so the new rule's layout decides the column.
        if (rulesDtNew != null) {
            final List<ConditionExpressionType> conditionsNew = MetaphorHelper.createConditionsType(rulesDtNew.get(rulesCounter).getConditions()).getCondition();
            conditionCounter = conditionsNew.size();
        }

        if (rulesDtOld != null) {
            final List<AssignmentExpressionType> resultsOld = MetaphorHelper.createResultsType(rulesDtOld.get(rulesCounter).getResults()).getResult();
            resultCounter = resultsOld.size();
        }
        if (rulesDtNew != null) {
            final List<AssignmentExpressionType> resultsNew = MetaphorHelper.createResultsType(rulesDtNew.get(rulesCounter).getResults()).getResult();
            resultCounter = resultsNew.size();
        }

        // Made here rather than taken from the table's fields, since the effective date has no
        // field of its own; the name string is passed unchanged to setCellMetaInformation.
        FieldType fieldType = new FieldType();
        fieldType.setName("label.inEffect.columnName");

        // column after all condition and result columns
        final int columnNr = conditionCounter + resultCounter + 1;

        // Example: 3 conditions and 2 results place the effective-date cell in column 6.
        DiffFinderHelper.setCellMetaInformation(fieldType, columnNr, decisionTableRuleCell, ColumnType.CONDITION);

        if (retrieveOldAndNewValuesForConditions(decisionTableRuleCell, effectivenessOld, effectivenessNew)) {
            retCells.add(decisionTableRuleCell);
        }

        return retCells;
    }

    /**
     * Retrieve old and new values of effectiveness (always effective or ranges)
     *
     * @param decisionTableRuleCell
     * @param expressionTypeOld
     * @param expressionTypeNew
     * @return true if values changed between old and new
     */
    private boolean retrieveOldAndNewValuesForConditions(final ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell,
                                                                     final ConditionType expressionTypeOld, final ConditionType expressionTypeNew) {
        // These defaults matter only when an expression is present but renders empty; an absent
        // expression is replaced by the always-effective value below.
        String oldVal = "";
        String newVal = "";
        ValueType oldType = null;
        ValueType newType = null;

        if (expressionTypeOld != null) {
            // Same layout as for condition cells: operator text plus value, or lower limit, a
            // space, operator text and upper limit, trimmed; the range branch requires a non-null
            // range value.
            if (expressionTypeOld.getValue() != null) {
                oldType = expressionTypeOld.getValue().getType();
                oldVal = DiffFinderHelper.getStringForOperator(expressionTypeOld.getOperatorType()) + retrieveValueFromTypeForConditions(expressionTypeOld.getValue());
            } else {
                oldVal = (retrieveValueFromTypeForConditions(expressionTypeOld.getRangeValue().getLowerLimit()) + " "
                        + DiffFinderHelper.getStringForOperator(expressionTypeOld.getOperatorType())
                        + retrieveValueFromTypeForConditions(expressionTypeOld.getRangeValue().getUpperLimit())).trim();
            }
        } else {
            // no effective date - condition "always effective"
            oldType = ValueType.CONSTANT;
            // With type CONSTANT, an explicit condition whose text and type match this default
            // counts as unchanged against a missing date.
            oldVal = getAlwaysEffectiveValue();
        }

        if (expressionTypeNew != null) {
            if (expressionTypeNew.getValue() != null) {
                newType = expressionTypeNew.getValue().getType();
                newVal = DiffFinderHelper.getStringForOperator(expressionTypeNew.getOperatorType()) + retrieveValueFromTypeForConditions(expressionTypeNew.getValue());
            } else {
                newVal = (retrieveValueFromTypeForConditions(expressionTypeNew.getRangeValue().getLowerLimit()) + " "
                        + DiffFinderHelper.getStringForOperator(expressionTypeNew.getOperatorType())
                        + retrieveValueFromTypeForConditions(expressionTypeNew.getRangeValue().getUpperLimit())).trim();
            }
        } else {
            // no effective date - condition "always effective"
            newType = ValueType.CONSTANT;
            newVal = getAlwaysEffectiveValue();
        }


        // When both dates are missing, both sides hold the always-effective text with type
        // CONSTANT, so no cell is reported.
        if (StringUtils.equals(oldVal, newVal) && oldType == newType || (StringUtils.equals(oldVal, newVal) && StringUtils.equals(oldVal,""))) {
            return false;
        } else {
            decisionTableRuleCell.setOldValue(oldVal == null ? "" : oldVal);
            decisionTableRuleCell.setNewValue(newVal == null ? "" : newVal);
            return true;
        }
    }


    /**
     * @return effectiveness value for "always effective" (equals operator and the always date constant)
     */
    public static String getAlwaysEffectiveValue() {
        // Operator text for EQ, then a space, then the always-date identifier.
        return DiffFinderHelper.getStringForOperator(ConditionOperatorType.EQ) + " " + SystemConstantAlwaysDate.IDENTIFIER;
    }

    /**
     * @param exprValueType
     * @return value for effectiveness
     */
    private String retrieveValueFromTypeForConditions(final ExprValueType exprValueType) {
        String val = "";
        // The expression's type must not be null, or equals is called on null.
        if (exprValueType.getType().equals(ValueType.LITERAL)) {
            // literals are shown as timestamps
            val = " timestamp:" + exprValueType.getLiteral();
        } else {
            // Non-literal values go to the shared helper with no fields, actions, field id or type
            // map, so it has no table context to look anything up in.
            val = DiffFinderHelper.retrieveValueFromTypeForConditions(exprValueType, null, null, null, null);
        }
        return val;
    }

}
