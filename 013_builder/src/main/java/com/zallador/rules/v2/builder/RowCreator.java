package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.RulesType;
import com.zallador.rules.metaphor.SuppressWarningsInRow;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.metaphor.constants.SystemConstantAlwaysDate;
import com.zallador.rules.metaphor.constants.SystemConstantNeverDate;
import com.zallador.rules.v2.model.Column;
import com.zallador.rules.v2.model.Condition;
import com.zallador.rules.v2.model.Constant;
import com.zallador.rules.v2.model.InEffect;
import com.zallador.rules.v2.model.Row;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Creates the {@link RuleType} entries of a decision table. Delegates to {@link ConditionCreator} and
 * {@link ResultsCreator} for conditions and results of corresponding fields.
 *
 */
public final class RowCreator {

    private final List<Column> columns;
    private final ConditionCreator conditionCreator;
    private final ResultsCreator resultsCreator;
    private final ExpressionCreator expressionCreator;

    /**
     * Creates a row creator for a known decision table.
     *
     * @param projectName The project name, only used for error information.
     * @param decisionTableName The decision table name, only used for error information.
     * @param constants The constant definitions.
     * @param deftemplateModels The data model, nedded to determine the data types.
     * @param columns The columns of a decision table.
     * @param parameters The list of parameters to create conditions and results.
     * @param decisionTableFields The fields of the decision table.
     */
    public RowCreator(String projectName, String decisionTableName, List<Constant> constants, Map<String, DeftemplateModel> deftemplateModels, List<Column> columns, Parameters parameters, FieldsType decisionTableFields) {
        // This is a read-only view, not a copy, so later changes to the caller's list still show
        // through. The same columns go to every row's conditions and results.
        this.columns = Collections.unmodifiableList(columns);
        // All three creators get the same context, so constants, data types and fields resolve the
        // same way for conditions, results and expressions.
        conditionCreator = new ConditionCreator(projectName, decisionTableName, constants, deftemplateModels, parameters, decisionTableFields);
        resultsCreator = new ResultsCreator(projectName, decisionTableName, constants, deftemplateModels, parameters, decisionTableFields);
        expressionCreator = new ExpressionCreator(projectName, decisionTableName, constants, deftemplateModels, parameters, decisionTableFields);
    }

    /**
     * Creates all row entries in a decision table.
     *
     * @param rows The rows of a decision table.
     * @return The rows in the old format.
     */
    RulesType createRules(List<Row> rows) {
        RulesType rules = new RulesType();
        // Builds one rule per row, keeping the row order. An empty row list gives a RulesType with
        // no rules.
        rules.getRule().addAll(rows.stream()
                .map(this::createRuleType)
                .collect(Collectors.toList()));
        return rules;
    }

    private RuleType createRuleType(Row row) {
        RuleType rule = new RuleType();
        // A row without an id gets a new random UUID. Building the same unsaved rows twice
        // therefore gives different rule ids.
        rule.setId(Util.setOrCreateRandomId(row.getId()));
        rule.setConditions(conditionCreator.getConditionsForField(row.getConditions(), columns));
        rule.setResults(resultsCreator.getResultsForField(row.getResults(), columns));
        // Every rule gets a new, empty warning suppression set. Suppressions from the row model
        // are not carried over.
        rule.setSuppressWarnings(new SuppressWarningsInRow());
        rule.setEffectiveDate(createEffectiveDate(row.getInEffect()));
        return rule;
    }

    /**
     * Returns null when the row is always in effect, so no effective-date condition is written. A
     * constant NEVER becomes an EQ condition against the never-date system constant. A condition
     * becomes a simple or a range comparison.
     */
    private ConditionType createEffectiveDate(InEffect inEffect) {
        if (inEffect == null) {
            return null; // always (default)
        } else if ((inEffect.getInEffectType() == InEffect.InEffectTypeEnum.CONSTANT) && (inEffect.getAlwaysNever().equals(InEffect.AlwaysNeverEnum.ALWAYS))) {
            return null; // always in effect
        } else if (inEffect.getInEffectType() == InEffect.InEffectTypeEnum.CONSTANT) {
            return createConditionType(createAlwaysNeverConstantExpr(inEffect.getAlwaysNever()), ConditionOperatorType.EQ);
        } else {
            Condition condition = inEffect.getCondition();
            // If a simple operator is set, it wins over a range operator. The lower value is then
            // ignored.
            if (condition.getOperator() != null) {
                // Simple operator: compares against the upper value.
                ExprValueType exprValueType = expressionCreator.createExpressionValue(IDataModelConstants.DATE_TYPE, condition.getUpperValue());
                return createConditionType(exprValueType, Util.mapOperator(condition.getOperator()));
            } else if (condition.getRangeOperator() != null) {
                // Range
                ConditionType effectiveDate = new ConditionType();
                effectiveDate.setOperatorType(Util.mapRangeOperator(condition.getRangeOperator()));
                effectiveDate.setRangeValue(conditionCreator.createRangeValue(IDataModelConstants.DATE_TYPE, condition));
                return effectiveDate;
            }
            // Reached only when neither a simple operator nor a range operator is set.
            throw new IllegalArgumentException("InEffect condition operator is not set.");
        }
    }

    private static ExprValueType createAlwaysNeverConstantExpr(InEffect.AlwaysNeverEnum alwaysNever) {
        ExprValueType exprValueType = new ExprValueType();
        exprValueType.setType(ValueType.CONSTANT);
        // This check runs after the expression is created, but before any constant is set on it.
        Objects.requireNonNull(alwaysNever, "Always Never Enum should be never null.");
        // A value other than ALWAYS or NEVER leaves the constant unset.
        if (alwaysNever.equals(InEffect.AlwaysNeverEnum.ALWAYS)) {
            exprValueType.setConstant(SystemConstantAlwaysDate.IDENTIFIER);
        } else if (alwaysNever.equals(InEffect.AlwaysNeverEnum.NEVER)) {
            exprValueType.setConstant(SystemConstantNeverDate.IDENTIFIER);
        }
        return exprValueType;
    }

    private static ConditionType createConditionType(ExprValueType exprValueType, ConditionOperatorType operator) {
        ConditionType effectiveDate = new ConditionType();
        effectiveDate.setOperatorType(operator);
        effectiveDate.setValue(exprValueType);
        return effectiveDate;
    }
}
