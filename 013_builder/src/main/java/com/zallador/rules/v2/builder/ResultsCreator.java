/*
 * Builds the result cells of a rule from its v2 results. For each result it finds the result's
 * column to learn the data type. It then makes a cell whose assignment either marks the value
 * undefined or assigns the expression built by an ExpressionCreator. That ExpressionCreator holds
 * the table context passed to the constructor.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.AssignmentOperatorType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.ResultCellType;
import com.zallador.rules.metaphor.ResultCellsType;
import com.zallador.rules.v2.model.Column;
import com.zallador.rules.v2.model.ColumnHelper;
import com.zallador.rules.v2.model.Constant;
import com.zallador.rules.v2.model.DataTypeHelper;
import com.zallador.rules.v2.model.Result;
import com.zallador.rules.v2.model.ValueTypeHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ResultsCreator {

  private final ExpressionCreator expressionCreator;

  public ResultsCreator(String projectName, String decisionTableName, List<Constant> constants,
      Map<String, DeftemplateModel> deftemplateModels, Parameters parameters,
      FieldsType fields) {
    super();
    expressionCreator = new ExpressionCreator(projectName, decisionTableName, constants,
        deftemplateModels, parameters, fields);
  }

  /**
   * Produces one cell per result, in the order of the results. The column is found by the result's
   * column id, and its data type decides, for example, whether literal text is read as a date.
   */
  ResultCellsType getResultsForField(List<Result> results,
      List<Column> columns) {
    final ResultCellsType resultCells = new ResultCellsType();
    results.forEach(result -> {
      final Column column = ColumnHelper.findFirstField(columns, result.getColumnId());
      resultCells.getResultCell().add(addResultCell(DataTypeHelper.getColumnDataType(column), result));
    });
    return resultCells;
  }

  private ResultCellType addResultCell(int columnType, Result result) {
    ResultCellType resultCellType = new ResultCellType();
    // The cell id comes from Util.setOrCreateRandomId, given the result's own id.
    resultCellType.setId(Util.setOrCreateRandomId(result.getId()));
    AssignmentExpressionType assignmentExpressionType = new AssignmentExpressionType();
    assignmentExpressionType.setExpressionProperties(
      ExpressionCreator.createExpressionProperties(result.getColumnId()));
    // An empty value gives operator UNDEF with an UNDEF expression; otherwise operator AS assigns
    // the converted value. Both carry expression properties pointing at the column id.
    if (ValueTypeHelper.isValueEmpty(result.getValue())) {
      resultCellType.setResult(
        createAssignmentExpression(result.getColumnId(), AssignmentOperatorType.UNDEF,
          ExpressionCreator.createUndefExpression()));
    } else {
      resultCellType.setResult(createAssignmentExpression(result.getColumnId(),
        AssignmentOperatorType.AS,
        expressionCreator.createExpressionValue(columnType, result.getValue())));
    }
    return resultCellType;
  }

  /**
   * Every assignment gets its own new expression properties for the column id.
   */
  private static AssignmentExpressionType createAssignmentExpression(
      UUID columnId, AssignmentOperatorType operator, ExprValueType value) {
    AssignmentExpressionType assignmentExpressionType = new AssignmentExpressionType();
    assignmentExpressionType.setExpressionProperties(
      ExpressionCreator.createExpressionProperties(columnId));
    assignmentExpressionType.setOperatorType(operator);
    assignmentExpressionType.setValue(value);
    return assignmentExpressionType;
  }
}
