/*
 * Turns rule-model conditions into Metaphor condition cells, one cell for each condition, each
 * holding a single condition expression. getConditionsForField looks up each condition's column to
 * learn its data type. createConditionCell then picks one of three shapes: an undefined expression
 * when the cell value is empty, a single-value expression for a simple condition, or a range with
 * lower and upper limits otherwise. Every value expression comes from the one ExpressionCreator
 * built in the constructor, so an instance is tied to a single decision table's constants,
 * deftemplates, parameters and fields.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.metaphor.ConditionCellType;
import com.zallador.rules.metaphor.ConditionCellsType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.v2.model.CellHelper;
import com.zallador.rules.v2.model.Column;
import com.zallador.rules.v2.model.ColumnHelper;
import com.zallador.rules.v2.model.Condition;
import com.zallador.rules.v2.model.Constant;
import com.zallador.rules.v2.model.DataTypeHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Creates the Metaphor rule <code>Conditions</code> from the rules model conditions.
 */
public final class ConditionCreator {

    /**
     * Shared by every condition this instance builds, because converting a value into an
     * expression needs the table context given to the constructor.
     */
    private final ExpressionCreator expressionCreator;

    /**
     * Constructor
     *
     * @param projectName          The name of the project.
     * @param decisionTableName    The name of the decision table defining all conditions passed to
     *                             this.
     * @param constants            A list of all constants in the project.
     * @param deftemplateModels    A map of <deftemplate name, deftemplate> for all deftemplates in
     *                             this decision table.
     * @param parameters           The parameters of the decision table.
     * @param decisionTableFields  A list of all <code>Fields</code> in the decision table.
     */
    public ConditionCreator(
            String projectName,
            String decisionTableName,
            List<Constant> constants,
            Map<String, DeftemplateModel> deftemplateModels,
            Parameters parameters,
            FieldsType decisionTableFields) {
        // All constructor arguments go straight into the expression creator; this class keeps no
        // other state.
        this.expressionCreator = new ExpressionCreator(
                projectName, decisionTableName, constants, deftemplateModels, parameters,
                decisionTableFields);
    }

    /**
     * Builds one cell for each condition, in list order. The column is found by the condition's
     * column id, and its data type decides how the values are converted. An empty condition list
     * yields an empty ConditionCellsType.
     */
    ConditionCellsType getConditionsForField(List<Condition> conditions, List<Column> columns) {
        ConditionCellsType conditionCellsType = new ConditionCellsType();
        conditions.forEach(c -> {
            Column column = ColumnHelper.findFirstField(columns, c.getColumnId());
            conditionCellsType.getConditionCell().add(
                    createConditionCell(DataTypeHelper.getColumnDataType(column), c));
        });
        return conditionCellsType;
    }

    /**
     * The order of the checks matters: emptiness is tested first, so an empty cell never reaches
     * the simple or range builders. Any condition that is neither empty nor simple is built as a
     * range.
     */
    private ConditionCellType createConditionCell(int columnType, Condition condition) {
        ConditionCellType conditionCellType = new ConditionCellType();
        conditionCellType.setId(Util.setOrCreateRandomId(condition.getId()));
        if (CellHelper.isValueEmpty(condition)) {
            conditionCellType.setCondition(createEmptyCondition(condition.getColumnId()));
        } else if (CellHelper.isSimpleCondition(condition)) {
            conditionCellType.setCondition(createSimpleCondition(columnType, condition));
        } else {
            conditionCellType.setCondition(createRangeCondition(columnType, condition));
        }
        return conditionCellType;
    }

    /**
     * Needs only the column id: the operator is UNDEF and the value is the undefined expression,
     * so no data type is used and no instance state is needed, which lets it be static.
     */
    private static ConditionExpressionType createEmptyCondition(UUID columnId) {
        ConditionExpressionType conditionExpressionType = new ConditionExpressionType();
        conditionExpressionType.setExpressionProperties(
                ExpressionCreator.createExpressionProperties(columnId));
        conditionExpressionType.setOperatorType(ConditionOperatorType.UNDEF);
        conditionExpressionType.setValue(ExpressionCreator.createUndefExpression());
        return conditionExpressionType;
    }

    /**
     * Only the upper value is converted; a simple condition's lower value is not read. The
     * operator comes from the plain operator, through Util.mapOperator.
     */
    private ConditionExpressionType createSimpleCondition(int columnType, Condition condition) {
        ConditionExpressionType conditionExpressionType = new ConditionExpressionType();
        conditionExpressionType.setValue(
                this.expressionCreator.createExpressionValue(columnType, condition.getUpperValue()));
        conditionExpressionType.setExpressionProperties(
                ExpressionCreator.createExpressionProperties(condition.getColumnId()));
        conditionExpressionType.setOperatorType(Util.mapOperator(condition.getOperator()));
        return conditionExpressionType;
    }

    /**
     * Differs from the simple case in two ways: the value is set as a RangeType rather than as a
     * single expression, and the operator comes from the condition's range operator through
     * Util.mapRangeOperator.
     */
    private ConditionExpressionType createRangeCondition(int columnType, Condition condition) {
        ConditionExpressionType conditionExpressionType = new ConditionExpressionType();
        conditionExpressionType.setExpressionProperties(
                ExpressionCreator.createExpressionProperties(condition.getColumnId()));
        conditionExpressionType.setRangeValue(createRangeValue(columnType, condition));
        conditionExpressionType.setOperatorType(Util.mapRangeOperator(condition.getRangeOperator()));
        return conditionExpressionType;
    }

    /**
     * Build range value from condition.
     */
    public RangeType createRangeValue(int dataType, Condition condition) {
        // Both limits are converted with the same data type, so a range always has one type on
        // both ends.
        RangeType rangeValue = new RangeType();
        rangeValue.setLowerLimit(
                this.expressionCreator.createExpressionValue(dataType, condition.getLowerValue()));
        rangeValue.setUpperLimit(
                this.expressionCreator.createExpressionValue(dataType, condition.getUpperValue()));
        return rangeValue;
    }
}
