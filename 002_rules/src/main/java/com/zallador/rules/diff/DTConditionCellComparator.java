/*
 * Builds audit cells for the condition columns of one rule in a decision table by comparing the
 * old and new version of the rule at the same index. compare decides how many condition cells to
 * check, fills each cell's column metadata from the new table's field at that position, and hands
 * both condition expressions to retrieveOldAndNewValuesForConditions. That method renders each
 * side as text, stores old and new text on the cell, and reports whether they differ; only
 * differing cells are returned. Either rule list may be null when a rule exists on one side only,
 * but the new decision table must be given.
 */
package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ColumnType;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Class for fields in the "Conditions" columns of a decision table
 * (decisionTable with the new meta model)
 *
 */
public class DTConditionCellComparator {

    /**
     * Creates the cell objects; one cell is made per condition position, whether or not it ends up
     * in the result.
     */
    private final ObjectFactory objectFactory = new ObjectFactory();


    /**
     * Compare conditions values without actions
     *
     * @param rulesDtOld
     * @param rulesDtNew
     * @param rulesCounter
     * @param dtNew
     * @param dataModelTypeIDForFieldId
     * @return result cells
     */
    public List<ChangesType.DecisionTable.Rule.Cell> compare(final List<RuleType> rulesDtOld, final List<RuleType> rulesDtNew,
                                                                         final int rulesCounter, final DecisionTable dtNew, final HashMap<UUID, Integer> dataModelTypeIDForFieldId) {
        // Passes null action lists, so value rendering in DiffFinderHelper gets no actions to look
        // up.
        return compare(rulesDtOld, rulesDtNew, null, null, rulesCounter, dtNew, dataModelTypeIDForFieldId);
    }

    /**
     * Compare conditions old and new (Value or RangeValue for each)
     *
     * @param rulesDtOld
     * @param rulesDtNew
     * @param oldActions
     * @param newActions
     * @param rulesCounter
     * @param dtNew
     * @param dataModelTypeIDForFieldId
     * @return result cells
     */
    public List<ChangesType.DecisionTable.Rule.Cell> compare(final List<RuleType> rulesDtOld, final List<RuleType> rulesDtNew,
                                                                         final List<Action> oldActions, final List<Action> newActions, final int rulesCounter, final DecisionTable dtNew,
                                                                         final HashMap<UUID, Integer> dataModelTypeIDForFieldId) {

        final List<ChangesType.DecisionTable.Rule.Cell> retCells = new ArrayList<>();

        // Stays 0 when both rule lists are null, so the loop is skipped and an empty list is
        // returned.
        int cellCounter = 0;
        List<ConditionExpressionType> conditionsOld = new ArrayList<>();
        List<ConditionExpressionType> conditionsNew = new ArrayList<>();

        if (rulesDtOld != null) {
            // rulesCounter must be a valid index into rulesDtOld, or get throws
            // IndexOutOfBoundsException.
            conditionsOld = MetaphorHelper.createConditionsType(rulesDtOld.get(rulesCounter).getConditions()).getCondition();
            cellCounter = conditionsOld.size();
        }

        // When both rules exist, the new rule's condition count wins, as cells are described by
        // the new table's fields. An old rule without condition j compares as empty.
        if (rulesDtNew != null) {
            conditionsNew = MetaphorHelper.createConditionsType(rulesDtNew.get(rulesCounter).getConditions()).getCondition();
            cellCounter = conditionsNew.size();
        }

        final List<FieldType> fieldsNew = dtNew.getFields().getField();
        // Field j of the new table is taken to describe condition j, so the new table needs at
        // least cellCounter fields; this holds even when only the old rule exists and cellCounter
        // comes from it.
        for (int j = 0; j < cellCounter; j++) {
            final ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell = objectFactory.createChangesTypeDecisionTableRuleCell();

            ConditionExpressionType expressionTypeOld = null;
            ConditionExpressionType expressionTypeNew = null;

            // Needed because cellCounter follows the new rule; with 4 new and 2 old conditions,
            // positions 2 and 3 get a null old expression and compare as empty text.
            if (rulesDtOld != null && j < conditionsOld.size()) {
                expressionTypeOld = conditionsOld.get(j);
            }
            // No bounds check is needed here: whenever rulesDtNew is non-null, cellCounter equals
            // conditionsNew.size().
            if (rulesDtNew != null) {
                expressionTypeNew = conditionsNew.get(j);
            }

            final FieldType fieldType = fieldsNew.get(j);
            // Column numbers are one-based: the condition at j = 2 is reported as column 3.
            final int columnNr = j + 1;

            DiffFinderHelper.setCellMetaInformation(fieldType, columnNr, decisionTableRuleCell, ColumnType.CONDITION);

            // The cell is kept only when the rendered text or value type differs.
            if (retrieveOldAndNewValuesForConditions(decisionTableRuleCell, expressionTypeOld, expressionTypeNew, oldActions, newActions, fieldsNew, dataModelTypeIDForFieldId)) {
                retCells.add(decisionTableRuleCell);
            }
        }
        return retCells;
    }

    /**
     * Retrieve old and new values from conditions
     *
     * @param decisionTableRuleCell
     * @param expressionTypeOld
     * @param expressionTypeNew
     * @param oldActions
     * @param newActions
     * @param fieldsNew
     * @param dataModelTypeIDForFieldId
     * @return true if values changed between old and new
     */
    private static boolean retrieveOldAndNewValuesForConditions(final ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell,
                                                               final ConditionExpressionType expressionTypeOld, final ConditionExpressionType expressionTypeNew, final List<Action> oldActions,
                                                               final List<Action> newActions, final List<FieldType> fieldsNew, final HashMap<UUID, Integer> dataModelTypeIDForFieldId) {
        // Empty defaults let a missing side compare as "" against the other side.
        String oldVal = "";
        String newVal = "";
        ValueType oldType = null;
        ValueType newType = null;

        if (expressionTypeOld != null) {

            // A single value renders as operator text followed by the value. Otherwise the
            // expression is read as a range and needs a non-null range value: lower limit, a
            // space, operator text and upper limit, trimmed at both ends.
            if (expressionTypeOld.getValue() != null) {
                oldType = expressionTypeOld.getValue().getType();
                // The value type is recorded only for single values, so a range leaves the type
                // null.
                oldVal = DiffFinderHelper.getStringForOperator(expressionTypeOld.getOperatorType()) + DiffFinderHelper.retrieveValueFromTypeForConditions(expressionTypeOld.getValue(), fieldsNew, oldActions, expressionTypeOld.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId);
            } else {
                oldVal = (DiffFinderHelper.retrieveValueFromTypeForConditions(expressionTypeOld.getRangeValue().getLowerLimit(), fieldsNew, oldActions, expressionTypeOld.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId) + " "
                        + DiffFinderHelper.getStringForOperator(expressionTypeOld.getOperatorType())
                        + DiffFinderHelper.retrieveValueFromTypeForConditions(expressionTypeOld.getRangeValue().getUpperLimit(), fieldsNew, oldActions, expressionTypeOld.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId)).trim();
            }
        }

        if (expressionTypeNew != null) {
            if (expressionTypeNew.getValue() != null) {
                newType = expressionTypeNew.getValue().getType();
                newVal = DiffFinderHelper.getStringForOperator(expressionTypeNew.getOperatorType()) + DiffFinderHelper.retrieveValueFromTypeForConditions(expressionTypeNew.getValue(), fieldsNew, newActions, expressionTypeNew.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId);
            } else {
                newVal = (DiffFinderHelper.retrieveValueFromTypeForConditions(expressionTypeNew.getRangeValue().getLowerLimit(), fieldsNew, newActions, expressionTypeNew.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId) +
                        " " + DiffFinderHelper.getStringForOperator(expressionTypeNew.getOperatorType())
                        + DiffFinderHelper.retrieveValueFromTypeForConditions(expressionTypeNew.getRangeValue().getUpperLimit(), fieldsNew, newActions, expressionTypeNew.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId)).trim();
            }
        }


        // Unchanged when the texts are equal and the types match, or when both texts are empty
        // whatever the types. For example, old "x" of one value type and new "x" of another is
        // reported as a change, with both cell values "x".
        if (StringUtils.equals(oldVal, newVal) && oldType == newType || (StringUtils.equals(oldVal, newVal) && StringUtils.equals(oldVal,""))) {
            return false;
        } else {
            // Stores both rendered texts on the caller's cell, which compare then adds to its
            // result list.
            decisionTableRuleCell.setOldValue(oldVal == null ? "" : oldVal);
            decisionTableRuleCell.setNewValue(newVal == null ? "" : newVal);
            return true;
        }
    }

}
