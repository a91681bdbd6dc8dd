/*
 * Turns a v2 model decision table into a metaphor DecisionTable. The constructor does the up-front
 * work: it collects the columns and rows, derives one parameter per data model with
 * ParameterHelper, and builds the condition and result fields with FieldCreator from those
 * parameters. createDecisionTable then fills in the header values. It hands the rows, columns,
 * parameters and the same fields object to RowCreator, which produces the rules.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.metaphor.SuppressWarningsInMetaphor;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.metaphor.constants.SystemConstantAlwaysDate;
import com.zallador.rules.v2.model.Action;
import com.zallador.rules.v2.model.Column;
import com.zallador.rules.v2.model.Constant;
import com.zallador.rules.v2.model.DecisionTable;
import com.zallador.rules.v2.model.DecisionTableHelper;
import com.zallador.rules.v2.model.ProcessingMode;
import com.zallador.rules.v2.model.Row;
import com.zallador.rules.version.RulesVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DecisionTableCreator {
  /**
   * Starts empty and is only passed to FieldCreator.createFields when the fields are built in the
   * constructor.
   */
  private final List<Action> actionsDistinctWithoutResultMapping = new ArrayList<>();
  private final String projectName;
  private final List<Constant> constants;
  private final String decisionTableName;
  private final Map<String, DeftemplateModel> deftemplateModels;
  private final FieldsType decisionTableFields;
  private ProcessingMode processingModeEnum;
  private final List<Column> columns;
  private final Parameters parameters;
  private List<Row> rows;

  public DecisionTableCreator(String projectName, DecisionTable decisionTable,
      List<Constant> constants, List<Action> actions,
      Map<String, DeftemplateModel> deftemplateModels) {
    this.projectName = projectName;
    this.processingModeEnum = decisionTable.getProcessingMode();
    this.decisionTableName = decisionTable.getName();
    this.deftemplateModels = deftemplateModels;
    // The list is copied, so later changes to the caller's list do not reach the creators. A null
    // list becomes an empty one, so downstream code always gets a non-null list.
    this.constants = (constants != null) ? new ArrayList<>(constants) : new ArrayList<>();
    this.columns = DecisionTableHelper.getAllColumns(decisionTable);
    this.rows = decisionTable.getRows();

    // Parameters must exist before the fields. FieldCreator looks up each field's ioKey by data
    // model name in this list and throws NoSuchElementException if a name is absent.
    parameters = ParameterHelper.createParameters(projectName, decisionTable);
    this.decisionTableFields =
        FieldCreator.createFields(columns, parameters, projectName, decisionTableName,
            actionsDistinctWithoutResultMapping);
  }

  /**
   * Each call builds a new metaphor table but reuses the parameters and the fields instance made
   * in the constructor. Any fields added to that instance while rules are built appear on every
   * table returned.
   */
  public com.zallador.rules.metaphor.DecisionTable createDecisionTable(String dtDescription) {
    final com.zallador.rules.metaphor.DecisionTable decisionTable =
        new com.zallador.rules.metaphor.DecisionTable();

    decisionTable.setVersion(RulesVersion.VERSION.toString());
    // A null description becomes an empty comment instead of being passed on as null.
    dtDescription = (dtDescription == null) ? "" : dtDescription;
    decisionTable.setComment(dtDescription);

    decisionTable.setParameters(parameters);
    decisionTable.setEffectiveDate(createAlwaysEffectiveDate());
    // Throws IllegalArgumentException for any mode other than the three handled, and
    // NullPointerException if the model table has no mode.
    decisionTable.setProcessingMode(getProcessingModeTypeFromEnum(processingModeEnum));
    decisionTable.setFields(decisionTableFields);
    decisionTable.setSuppressWarnings(new SuppressWarningsInMetaphor());

    // A new RowCreator is made per call and receives the same fields object that was set on the
    // table above.
    final RowCreator rowCreator =
        new RowCreator(projectName, this.decisionTableName, this.constants, this.deftemplateModels,
            this.columns, this.parameters, this.decisionTableFields);
    decisionTable.setRules(rowCreator.createRules(rows));
    return decisionTable;
  }

  /**
   * Maps the three supported modes either by enum equality or by constant name; for example,
   * SEQUENTIALFIRST gives SEQUENTIAL_PROCESSING_FIRST_FIRED. Because equals is called on the
   * argument, a null mode throws NullPointerException before the else branch is reached.
   */
  private static ProcessingModeType getProcessingModeTypeFromEnum(
      ProcessingMode processingMode) {
    if (processingMode.equals(ProcessingMode.INFERENTIAL)
        || processingMode.name().equals(ProcessingMode.INFERENTIAL.name())) {
      return ProcessingModeType.INFERENTIAL_PROCESSING;
    } else if (processingMode.equals(ProcessingMode.SEQUENTIALALL)
        || processingMode.name().equals(ProcessingMode.SEQUENTIALALL.name())) {
      return ProcessingModeType.SEQUENTIAL_PROCESSING_ALL_FIRED;
    } else if (processingMode.equals(ProcessingMode.SEQUENTIALFIRST)
        || processingMode.name().equals(ProcessingMode.SEQUENTIALFIRST.name())) {
      return ProcessingModeType.SEQUENTIAL_PROCESSING_FIRST_FIRED;
    } else {
      throw new IllegalArgumentException(processingMode.name()
          + " as Processingmode is not supported.");
    }
  }

  /**
   * Builds the effective-date condition as "equals the always-date system constant". The operand
   * is a constant, not a literal, so the table carries no concrete date.
   */
  private static ConditionType createAlwaysEffectiveDate() {
    final ExprValueType exprValueType = new ExprValueType();
    exprValueType.setType(ValueType.CONSTANT);
    exprValueType.setConstant(SystemConstantAlwaysDate.IDENTIFIER);

    final ConditionType effectiveDate = new ConditionType();
    effectiveDate.setOperatorType(ConditionOperatorType.EQ);
    effectiveDate.setValue(exprValueType);
    return effectiveDate;
  }

}
