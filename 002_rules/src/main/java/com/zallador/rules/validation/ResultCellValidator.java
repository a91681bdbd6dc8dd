/*
 * Checks the result (assignment) cells of decision tables and event rules and returns the issues
 * found. For each rule row, validateMetaphor counts that row's conditions and passes its results
 * to validateResults, so result columns are numbered both within the results and across the whole
 * row. validateResults runs an operator check, a value check and a division-by-zero check on every
 * assignment and merges their outcomes. The value check covers principal types, parameter type
 * compatibility through the slot model cache, function calls and precision-loss warnings. Per-cell
 * warning suppression is honoured unless suppressed warnings are shown.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.correction.CorrectionHelper;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.datamodel.utils.DataTypeComparisonHelper;
import com.zallador.rules.functions.FunctionsException;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.AssignmentOperatorType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.ExpressionProperties;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.ResultsType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.SuppressWarningsInCell;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.validation.issue.CellType;
import com.zallador.rules.validation.issue.ResultCellValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.issue.location.CellIssueLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultCellValidator extends AbstractCellValidator {

  /**
   * The handler is null here, so validateValue never compares parameter data types and sends
   * parameter values to the function-call branch instead.
   */
  public ResultCellValidator() {
    this(null);
  }

  public ResultCellValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
    super(ruleProjectContentHandler);
  }

  @Override
  public List<ValidationIssue> validateMetaphor(Metaphor metaphor) {
    List<ValidationIssue> issues = new ArrayList<>();
    if (metaphor instanceof DecisionTable) {
      DecisionTable dt = (DecisionTable) metaphor;
      List<RuleType> ruleTypes = dt.getRules().getRule();
      // Row numbers start at 1 and advance once per rule, whether or not that rule yields issues.
      int rowNumber = 1;
      for (RuleType ruleType : ruleTypes) {
        // condNr stays 0 when the rule has no conditions or no condition list, so its first result
        // is then overall column 1.
        int condNr = 0;
        ConditionsType condType = MetaphorHelper.createConditionsType(ruleType.getConditions());
        if (condType != null) {
          List<ConditionExpressionType> conds = condType.getCondition();
          if (conds != null) {
            condNr = conds.size();
          }
        }
        ResultsType resultTypes = MetaphorHelper.createResultsType(ruleType.getResults());
        issues.addAll(validateResults(metaphor, resultTypes, condNr, rowNumber++, CellType.RESULT));
      }
    } else if (metaphor instanceof EventRule) {
      EventRule er = (EventRule) metaphor;
      ResultsType resultTypes = er.getResults();
      // An event rule is treated as one row with no condition columns, so condNr is 0 and
      // rowNumber is 1.
      List<ResultCellValidationIssue> erIssues = validateResults(metaphor, resultTypes, 0, 1, CellType.EVENT_RULE_RESULT);
      for (ResultCellValidationIssue issue : erIssues) {
        // Event rule results are listed vertically, so the result index moves into the row and
        // both column numbers become 1; for example, an issue in the third result ends up at row
        // 3, column 1, overall column 1.
        CellIssueLocation issueLocation = (CellIssueLocation) issue.getIssueLocation();
        issueLocation.setRowNumber(issueLocation.getColumnNumber());
        issueLocation.setColumnNumber(1);
        issueLocation.setOverallColumnNumber(1);
      }
      issues.addAll(erIssues);
    }

    return issues;
  }

  private List<ResultCellValidationIssue> validateResults(Metaphor metaphor, ResultsType resultTypes, int condNr, int rowNumber, CellType cellType) {
    List<ResultCellValidationIssue> issues = new ArrayList<>();
    List<AssignmentExpressionType> results = resultTypes.getResult();
    int columnNumber = 1;
    for (AssignmentExpressionType assignment : results) {
      // Condition columns come first in the row: with 2 conditions, the first result is overall
      // column 3 and the second is overall column 4.
      int overallColumnNumber = columnNumber + condNr;
      // All three checks run for each assignment before the outcomes are merged below.
      ResultCellValidationIssue nullOperatorIssue = validateDivByNull(assignment, overallColumnNumber, columnNumber, rowNumber, cellType);
      ResultCellValidationIssue operatorIssue = validateOperator(assignment, overallColumnNumber, columnNumber, rowNumber, cellType);
      ResultCellValidationIssue valueIssue = validateValue(metaphor, assignment, overallColumnNumber, columnNumber, rowNumber, cellType);
      // When both the operator and the value are missing, one empty-cell warning replaces both
      // errors and the division result is dropped. That warning is itself left out if the cell
      // suppresses empty-cell warnings and suppressed warnings are not shown.
      if (operatorIssue != null && valueIssue != null) {
        SuppressWarningsInCell suppressWarningsInCell = assignment.getExpressionProperties().getSuppressWarnings();
        if (isShowSuppressedWarnings() || suppressWarningsInCell == null || !suppressWarningsInCell.isSuppressEmptyCell()) {
          ResultCellValidationIssue issue = new ResultCellValidationIssue(ValidationIssue.Severity.WARNING, "ResultCellValidator.OperatorAndValueMissing",
              overallColumnNumber, columnNumber, rowNumber, null, ValidationIssue.Category.EMPTYCELL, cellType);
          issues.add(issue);
        }
      } else {
        // Otherwise every non-null issue is kept, in the order operator, value, division by zero.
        if (operatorIssue != null) {
          issues.add(operatorIssue);
        }
        if (valueIssue != null) {
          issues.add(valueIssue);
        }
        if (nullOperatorIssue != null) {
          issues.add(nullOperatorIssue);
        }
      }
      columnNumber++;
    }
    return issues;
  }

  private static ResultCellValidationIssue validateDivByNull(AssignmentExpressionType assignment, int overallColumnNumber, int columnNumber, int rowNumber,
      CellType cellType) {
    ResultCellValidationIssue issue = null;
    // Only a division assignment whose literal text is exactly "0" is reported; any other operator
    // yields null.
    if (AssignmentOperatorType.ASDIV.equals(assignment.getOperatorType()) && "0".equals(assignment.getValue().getLiteral())) {
      issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, "ResultCellValidator.DivisionByZero", overallColumnNumber, columnNumber, rowNumber, null, cellType);
    }
    return issue;
  }

  private ResultCellValidationIssue validateValue(Metaphor metaphor, AssignmentExpressionType assignment, int overallColumnNumber, int columnNumber,
      int rowNumber, CellType cellType) {
    ExprValueType value = assignment.getValue();
    ExpressionProperties assignmentProperties = assignment.getExpressionProperties();
    String principalTypes = assignmentProperties.getPrincipalTypes();
    ResultCellValidationIssue issue = null;
    String messageKey = null;
    // With principal types set on the assignment, the value is checked against them; otherwise the
    // general value check applies. A non-null key becomes an error and skips every later check
    // below.
    if (principalTypes != null) {
      messageKey = validatePrincipalValue(value, principalTypes, "ResultCellValidator");
    } else {
      messageKey = getMessageKey(value, "ResultCellValidator");
    }
    if (messageKey != null) {
      issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, overallColumnNumber, columnNumber, rowNumber, null, cellType);
    } else {
      SuppressWarningsInCell suppressWarningsInCell = assignmentProperties.getSuppressWarnings();
      FieldType fieldType = getFieldTypeCache(metaphor).getFieldType(assignment.getExpressionProperties().getFieldId());
      // For a parameter value, the data type of the assigned field (left side) is compared with
      // that of the parameter's field (right side); this needs a content handler.
      if (ValueType.PARAMETER.equals(value.getType()) && ruleProjectContentHandler != null) {
        try {
          SlotModel slotModel = slotModelCache.getSlotModel(fieldType);
          DataTypeModel leftSideType = slotModel.getDataType();
          fieldType = getFieldTypeCache(metaphor).getFieldType(value.getParameter());
          slotModel = slotModelCache.getSlotModel(fieldType);
          DataTypeModel rightSideType = slotModel.getDataType();
          DataTypeComparisonHelper.Result result = DataTypeComparisonHelper.getAssignableInfo(leftSideType, rightSideType);
          // The messages receive the source (parameter) type first and the target (field) type
          // second.
          String[] substitutionArguments = { rightSideType.getReadableDataType(), leftSideType.getReadableDataType() };
          if (result.getType() == DataTypeComparisonHelper.ResultType.NOT_SELECTABLE) {
            issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, result.getMessageKey(), overallColumnNumber, columnNumber, rowNumber, substitutionArguments,cellType);
          } else if (result.getType() == DataTypeComparisonHelper.ResultType.SELECTABLE_WARNING) {
          boolean suppressPrecisionLossWarning = false;
          int msgId = result.getMessageId();
          // A warning is dropped only when the cell suppresses precision loss and CorrectionHelper
          // classes this message id as a precision-loss warning; showing suppressed warnings
          // overrides the drop.
          if (suppressWarningsInCell != null && suppressWarningsInCell.isSuppressPrecisionLoss()) {
            if (CorrectionHelper.isPrecisionLossWarning(msgId)) {
              suppressPrecisionLossWarning = true;
            }
          }
          if (isShowSuppressedWarnings() || !suppressPrecisionLossWarning) {
              issue = new ResultCellValidationIssue(ValidationIssue.Severity.WARNING, result.getMessageKey(), overallColumnNumber, columnNumber, rowNumber, substitutionArguments, cellType);
            }
          }
        } catch (Exception e) {
          // Any exception raised while resolving either side's field, slot model or data type is
          // reported as a missing parameter.
          messageKey = "ResultCellValidator.ParameterMissing";
          issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, overallColumnNumber, columnNumber, rowNumber, null, cellType);
        }
      } else {
        try {
          // Non-parameter values, and parameter values when there is no handler, go through
          // function-call validation instead.
          String functionErr = validateFunctionCall(value, metaphor, assignmentProperties.getFieldId(), false);
          if (functionErr != null) {
            // The function error text becomes the only substitution argument under the general
            // functions error key.
            messageKey = FunctionsException.getGeneralErrorKey();
            issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, overallColumnNumber, columnNumber, rowNumber, new String[] { functionErr }, cellType);
          } else {
          // A valid call may still yield a precision-loss warning for the function's data type,
          // with the same suppression rule as the parameter branch.
          DataTypeComparisonHelper.Result functionWarning = getPrecisionLossWarningForFunctionDataType(value, metaphor, assignmentProperties.getFieldId(), false);
          if (functionWarning != null && functionWarning.getMessageKey() != null) {
            boolean suppressPrecisionLossWarning = false;
              int msgId = functionWarning.getMessageId();
            if (suppressWarningsInCell != null && suppressWarningsInCell.isSuppressPrecisionLoss()) {
              if (CorrectionHelper.isPrecisionLossWarning(msgId)) {
                suppressPrecisionLossWarning = true;
              }
            }
            if (isShowSuppressedWarnings() || !suppressPrecisionLossWarning) {
                issue = new ResultCellValidationIssue(ValidationIssue.Severity.WARNING, functionWarning.getMessageKey(), overallColumnNumber, columnNumber, rowNumber,
                    new String[] { functionWarning.getMessageValue() }, cellType);
            }
          }
          }
        } catch (FunctionsException fe) {
          messageKey = fe.getMessageKey();
          String[] sArgs = null;
          Object[] oArgs = fe.getSubstitutionArguments();
          if (oArgs != null && oArgs.length > 0) {
            // Object arguments are copied into a String array; a null or empty argument array
            // leaves the message without arguments.
            sArgs = Arrays.copyOf(oArgs, oArgs.length, String[].class);
          }
          issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, overallColumnNumber, columnNumber, rowNumber, sArgs, cellType);
        }
      }
      // The field type is fetched again because the parameter branch may have reassigned it to the
      // parameter's field.
      fieldType = getFieldTypeCache(metaphor).getFieldType(assignment.getExpressionProperties().getFieldId());
      if (fieldType != null) {
        Boolean isPrincipalEnabled = fieldType.isIsPrincipalType();
        if (isPrincipalEnabled != null && isPrincipalEnabled) {
          try {
            // For a principal-enabled field, a failed principal check replaces any issue found
            // above, because issue is reassigned here.
            validateAgainstPrincipal(value.getType());
          } catch (PrincipalException pe) {
            issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, pe.getMessageKey(), overallColumnNumber, columnNumber, rowNumber,
                (String[]) pe.getSubstitutionArguments(), cellType);
          }
        }
      }

    }
    // Returns at most one issue; when several checks fail, the last one to assign issue wins.
    return issue;
  }

  private static ResultCellValidationIssue validateOperator(AssignmentExpressionType assignment, int overallColumnNumber, int columnNumber, int rowNumber,
      CellType cellType) {
    AssignmentOperatorType operatorType = assignment.getOperatorType();
    ResultCellValidationIssue issue = null;
    // A missing operator, or one with no value, is reported as missing; UNDEF is reported as
    // undefined; any other operator passes.
    if (operatorType == null || operatorType.value() == null) {
      String messageKey = "ResultCellValidator.OperatorMissing";
      issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, overallColumnNumber, columnNumber, rowNumber, null, cellType);
    } else if (AssignmentOperatorType.UNDEF.equals(operatorType)) {
      String messageKey = "ResultCellValidator.OperatorUndefined";
      issue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, overallColumnNumber, columnNumber, rowNumber, null, cellType);
    }
    return issue;
  }
}
