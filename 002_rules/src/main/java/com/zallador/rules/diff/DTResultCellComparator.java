package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ColumnType;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Class for fields in the "Results" columns of a decision table
 * (decisionTable with the new meta model)
 */
public class DTResultCellComparator {

    private final ObjectFactory objectFactory = new ObjectFactory();


    /**
     * Compare results values without actions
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
        // Passing null for both action lists means values are resolved without any action context.
        return compare(rulesDtOld, rulesDtNew, null, null, rulesCounter, dtNew, dataModelTypeIDForFieldId);
    }

    /**
     * Compare results values with actions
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

        // If neither rule list is given, the count is 0 and the result is empty.
        int cellCounter = 0;
        List<AssignmentExpressionType> resultsOld = new ArrayList<>();
        List<AssignmentExpressionType> resultsNew = new ArrayList<>();

        if (rulesDtOld != null) {
            resultsOld = MetaphorHelper.createResultsType(rulesDtOld.get(rulesCounter).getResults()).getResult();
            cellCounter = resultsOld.size();
        }
        // When both rules exist, the new rule's result count wins, as cells are described by the
        // new table's fields. An old rule with fewer results yields null for the missing positions.
        if (rulesDtNew != null) {
            resultsNew = MetaphorHelper.createResultsType(rulesDtNew.get(rulesCounter).getResults()).getResult();
            cellCounter = resultsNew.size();
        }

        final List<FieldType> fieldsNew = dtNew.getFields().getField();
        // Results are assumed to sit contiguously from the first RESULT or ACTION field. For
        // fields [condition, condition, result, result], the index is 2 and the first cell is
        // column 3.
        int resultsIndex = getResultsFirstIndex(fieldsNew);

        for (int j = 0; j < cellCounter; j++) {
            final ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell = objectFactory.createChangesTypeDecisionTableRuleCell();

            AssignmentExpressionType expressionTypeOld = null;
            AssignmentExpressionType expressionTypeNew = null;

            if (rulesDtOld != null && j < resultsOld.size()) {
                expressionTypeOld = resultsOld.get(j);
            }
            if (rulesDtNew != null) {
                expressionTypeNew = resultsNew.get(j);
            }

            final int columnNr = resultsIndex + 1;
            // dtNew must have at least getResultsFirstIndex + cellCounter fields, or this get
            // throws.
            final FieldType fieldType = fieldsNew.get(resultsIndex);

            DiffFinderHelper.setCellMetaInformation(fieldType, columnNr, decisionTableRuleCell, ColumnType.RESULT);

            if (retrieveOldAndNewValuesForResults(decisionTableRuleCell, expressionTypeOld, expressionTypeNew, oldActions, newActions, fieldsNew, dataModelTypeIDForFieldId)) {
                retCells.add(decisionTableRuleCell);
            }

            resultsIndex++;
        }
        return retCells;
    }

    /**
     * Retrieve old and new values from results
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
    private static boolean retrieveOldAndNewValuesForResults(final ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell,
                                                             final AssignmentExpressionType expressionTypeOld, final AssignmentExpressionType expressionTypeNew, final List<Action> oldActions,
                                                             final List<Action> newActions, final List<FieldType> fieldsNew, final HashMap<UUID, Integer> dataModelTypeIDForFieldId) {

        String oldVal = "";
        String newVal = "";
        ValueType oldType = null;
        ValueType newType = null;

        if (expressionTypeOld != null) {
            oldVal = DiffFinderHelper.retrieveValueFromType(expressionTypeOld, fieldsNew, oldActions, expressionTypeOld.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId);
            // The expression must carry a value, because its type is read without a null check.
            oldType = expressionTypeOld.getValue().getType();
        }
        if (expressionTypeNew != null) {
            newVal = DiffFinderHelper.retrieveValueFromType(expressionTypeNew, fieldsNew, newActions, expressionTypeNew.getExpressionProperties().getFieldId(), dataModelTypeIDForFieldId);
            newType = expressionTypeNew.getValue().getType();
        }

        // && binds tighter than ||. A missing side has a null type, so an added or removed result
        // with non-empty text is reported.
        if (StringUtils.equals(oldVal, newVal) && oldType == newType || (StringUtils.equals(oldVal, newVal) && StringUtils.equals(oldVal,""))) {
            return false;
        } else {
            decisionTableRuleCell.setOldValue(oldVal == null ? "" : oldVal);
            decisionTableRuleCell.setNewValue(newVal == null ? "" : newVal);
            return true;
        }
    }

    /**
     * @param fieldsNew
     * @return first index of results columns
     */
    private static int getResultsFirstIndex(final List<FieldType> fieldsNew) {
        // Only the position of the first result or action field matters, so the loop stops at the
        // first match.
        int index = 0;
        for (final FieldType fieldType : fieldsNew) {
            if (fieldType.getFieldType() == FieldTypeType.RESULT || fieldType.getFieldType() == FieldTypeType.ACTION) {
                return index;
            } else {
                index++;
            }
        }
        // no result or action column found
        return 0;
    }

}
