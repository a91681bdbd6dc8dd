/*
 * Converts v2 cell values into metaphor expression values. createExpressionValue picks the
 * conversion by the value's kind: constants are resolved against the project constants, functions
 * become inline calls, and parameters are delegated to ParameterCreator. Everything else becomes a
 * literal, with date-typed text turned into epoch milliseconds. The static helpers build the
 * shared parts of a cell: expression properties tied to a field id, and an undefined value. The
 * instance keeps the table context (name, parameters, fields, data models) that parameter
 * expressions need.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.ExpressionProperties;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.SuppressWarningsInCell;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.v2.model.Constant;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ExpressionCreator {
  /**
   * ISO_OFFSET_DATE_TIME requires an offset suffix, so date text without one fails to parse with
   * DateTimeParseException.
   */
  static final DateTimeFormatter FORMATTER = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
  private static final Log log = LogFactory.getLog(ExpressionCreator.class);
  private final List<Constant> constants;
  private String projectName;
  private FieldsType decisionTableFields;
  private String decisionTableName;
  private Parameters parameters;
  private Map<String, DeftemplateModel> deftemplateModels;

  public ExpressionCreator(String projectName, String decisionTableName,
      List<Constant> constants, Map<String, DeftemplateModel> deftemplateModels,
      Parameters parameters, FieldsType decisionTableFields) {
    super();
    this.projectName = projectName;
    this.decisionTableName = decisionTableName;
    // A read-only view of the given list; a null list throws NullPointerException here.
    this.constants = Collections.unmodifiableList(constants);
    this.deftemplateModels = deftemplateModels;

    this.parameters = parameters;
    this.decisionTableFields = decisionTableFields;
  }

  /**
   * Ties an expression to the field with the given id and gives it a new suppress-warnings object.
   */
  static ExpressionProperties createExpressionProperties(final UUID columnId) {
    ExpressionProperties resultExpressionProperties = new ExpressionProperties();
    resultExpressionProperties.setFieldId(columnId);
    resultExpressionProperties.setSuppressWarnings(new SuppressWarningsInCell());
    return resultExpressionProperties;
  }

  /**
   * An expression of type UNDEF that carries no value; ResultsCreator uses it for empty results.
   */
  static ExprValueType createUndefExpression() {
    final ExprValueType value = new ExprValueType();
    value.setType(ValueType.UNDEF);
    return value;
  }

  /**
   * dataType matters only in the literal branch. The returned object is always new. In the ACTION
   * branch, and when a constant id is not found, it comes back with no type or value set.
   */
  ExprValueType createExpressionValue(int dataType, com.zallador.rules.v2.model.ValueType valueType) {
    final ExprValueType expressionValue = new ExprValueType();
    switch (valueType.getType()) {
      case ACTION:
        break;
      case CONSTANT:
        createConstantExpression(valueType, expressionValue);
        break;
      case FUNCTION:
        createFunctionExpression(valueType, expressionValue);
        break;
      case PARAMETER:
        ParameterCreator.createParameterExpression(projectName,
            this.decisionTableFields,
            valueType,
            expressionValue,
            this.decisionTableName,
            this.parameters,
            this.deftemplateModels);
        break;
      default:
        Object value = valueType.getValue();
        expressionValue.setType(ValueType.LITERAL);
        // data type 10 holds ISO date-time text, stored as epoch milliseconds
        if (dataType == IDataModelConstants.DATE_TYPE) {
          // A value with a +02:00 offset is shifted to UTC first, so the literal is the absolute
          // instant in milliseconds. A null value fails on toString.
          Instant instant = Instant.from(FORMATTER.parse(value.toString()));
          expressionValue.setLiteral(String.valueOf(instant.toEpochMilli()));
        } else {
          expressionValue.setLiteral(value.toString());
        }
        break;
    }
    return expressionValue;
  }

  private void createConstantExpression(
      com.zallador.rules.v2.model.ValueType valueType, ExprValueType expressionValue) {
    // The cell value holds the constant's id as text. It is compared with each constant's id
    // rendered by toString, and the first match wins.
    final String constantId = valueType.getValue();
    final Optional<Constant> projectConstant = this.constants.stream().filter(
      c -> c.getId().toString().equals(constantId)).findFirst();
    if (projectConstant.isPresent()) {
      final Constant constant = projectConstant.get();
      // Null and empty constant values become the system constants SC_NULL and SC_EMPTY_STRING
      // rather than literals, which keeps the two cases apart. Any other value is copied in as a
      // literal.
      if (constant.getValue() == null) {
        expressionValue.setType(ValueType.CONSTANT);
        expressionValue.setConstant("SC_NULL");
      } else if (constant.getValue().isEmpty()) {
        expressionValue.setType(ValueType.CONSTANT);
        expressionValue.setConstant("SC_EMPTY_STRING");
      } else {
        expressionValue.setType(ValueType.LITERAL);
        expressionValue.setLiteral(constant.getValue());
      }
    } else {
      // A missing constant is only logged. The expression is returned without a type or value, and
      // the caller gets no signal of the failure.
      log.error(
          "Constant with id: " + constantId + " not found in project: " + this.projectName);
    }
  }

  /**
   * The cell value is used verbatim as the inline function call text.
   */
  private static void createFunctionExpression(
      com.zallador.rules.v2.model.ValueType valueType, ExprValueType expressionValue) {
    expressionValue.setFunctionCallInline(valueType.getValue());
    expressionValue.setType(ValueType.FUNCTION_INLINE);
  }
}
