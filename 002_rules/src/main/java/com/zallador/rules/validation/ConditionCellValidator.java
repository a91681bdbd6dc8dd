/*
 * Checks every condition cell of a decision table and collects warnings and errors located by
 * 1-based column and row. validateMetaphor walks the rules as rows, validateConditions walks each
 * row's conditions as columns, and validateCondition checks operator and value together, then any
 * function calls in the value or range limits, precision loss and principal types. Message keys
 * are built from overridable prefix and suffix methods, so a subclass can reuse the flow with its
 * own keys. Metaphors other than DecisionTable yield no issues.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.correction.CorrectionHelper;
import com.zallador.rules.datamodel.utils.DataTypeComparisonHelper;
import com.zallador.rules.functions.FunctionsException;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.SuppressWarningsInCell;
import com.zallador.rules.validation.issue.CellValidationIssue;
import com.zallador.rules.validation.issue.ConditionCellValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is responsible for validating the condition portion of
 * a decision table, and issuing warnings or errors according to the state found
 * in the table.
 */
public class ConditionCellValidator extends AbstractCellValidator {

  /**
   * Creates the validator with no rule project content handler; null is passed on to the
   * superclass unchanged.
   */
  public ConditionCellValidator() {
    this(null);
  }

  public ConditionCellValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
    super(ruleProjectContentHandler);
  }
  
  @Override
  public List<ValidationIssue> validateMetaphor(Metaphor metaphor) {
    List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
    if(metaphor instanceof DecisionTable) {
      DecisionTable dt = (DecisionTable) metaphor;
      List<RuleType> ruleTypes = dt.getRules().getRule();
      // Rows are numbered from 1 in rule order and the counter advances for every rule, so numbers
      // follow table rows even when a row has no issues.
      int rowNumber = 1;
      for(RuleType ruleType : ruleTypes) {
        ConditionsType conditionTypes = MetaphorHelper.createConditionsType(ruleType.getConditions());
        issues.addAll(validateConditions(metaphor, conditionTypes, rowNumber++));
      }
    }
    return issues;
  }

  private List<CellValidationIssue> validateConditions(Metaphor metaphor, ConditionsType conditionTypes, int rowNumber){
    List<CellValidationIssue> issues = new ArrayList<CellValidationIssue>();
    List<ConditionExpressionType> conditions = conditionTypes.getCondition();
    // Columns restart at 1 for each row and count conditions in their order within the rule.
    int columnNumber = 1;
    for (ConditionExpressionType condition : conditions) {
      validateCondition(metaphor, issues, condition, columnNumber, rowNumber);
      columnNumber++;
    }
    return issues;
  }

  /**
   * Reports problems for one cell into issues. When both operator and value are missing, the cell
   * counts as blank and the two errors are replaced by one EMPTYCELL warning; otherwise each error
   * is kept and the value is checked further. Protected, so a subclass may override it.
   */
  protected void validateCondition(Metaphor metaphor, List<CellValidationIssue> issues, ConditionExpressionType condition, int columnNumber, int rowNumber) {
    CellValidationIssue operatorIssue = validateOperator( condition.getOperatorType(), columnNumber, rowNumber);
    CellValidationIssue valueIssue = validateValue(condition, columnNumber, rowNumber);
    if (operatorIssue != null && valueIssue != null) {
      //If this is a blank cell and suppress warnings is not enabled, show the warning
      SuppressWarningsInCell suppressWarningsInCell = condition.getExpressionProperties().getSuppressWarnings();
      // The blank-cell warning is shown when suppressed warnings are to be shown, when the cell
      // has no suppression settings, or when those settings do not suppress empty cells.
      if(isShowSuppressedWarnings() || suppressWarningsInCell == null || !suppressWarningsInCell.isSuppressEmptyCell()) {
        ConditionCellValidationIssue issue = new ConditionCellValidationIssue(ValidationIssue.Severity.WARNING, "ConditionCellValidator.OperatorAndValueMissing", columnNumber, rowNumber, ValidationIssue.Category.EMPTYCELL, (String[])null);
        issues.add(issue);
      }
    } else {
      if (operatorIssue != null) {
        issues.add(operatorIssue);
      }
      if (valueIssue != null) {
        issues.add(valueIssue);
      }
      // For a range, value1 and value2 become the lower and upper limit; otherwise value1 stays
      // null and only the plain value in value2 is checked, so the principal check below applies
      // to the upper limit or the plain value.
      ExprValueType value1 = null;
      ExprValueType value2 = condition.getValue();

      RangeType rangeValue = condition.getRangeValue();
      if (rangeValue != null) {
        value1 = rangeValue.getLowerLimit();
        value2 = rangeValue.getUpperLimit();
      }
      SuppressWarningsInCell suppressWarningsInCell = condition.getExpressionProperties().getSuppressWarnings();

      if (value1 != null) {
        try {
          // A non-null string from validateFunctionCall is the function error text and becomes the
          // argument of the general function error key; only when there is no error is the data
          // type checked for precision loss.
          String functionErr = validateFunctionCall(value1, metaphor, condition.getExpressionProperties().getFieldId(), true);
          if (functionErr != null ) {
            String messageKey = FunctionsException.getGeneralErrorKey();
            issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, columnNumber, rowNumber, new String[]{functionErr}));
          } else {
            // validate the function value component data type
            DataTypeComparisonHelper.Result functionWarning = getPrecisionLossWarningForFunctionDataType(value1, metaphor, condition.getExpressionProperties().getFieldId(), true);
            if (functionWarning!=null && functionWarning.getMessageKey() !=null) {
              boolean suppressPrecisionLossWarning = false;
              int msgId = functionWarning.getMessageId();
              // Cell suppression only hides warnings whose message id CorrectionHelper classes as
              // precision loss; other data type warnings are always added, and
              // isShowSuppressedWarnings overrides suppression.
              if (suppressWarningsInCell !=null && suppressWarningsInCell.isSuppressPrecisionLoss() && CorrectionHelper.isPrecisionLossWarning(msgId)) {
                suppressPrecisionLossWarning = true;
              }
              if(isShowSuppressedWarnings() || !suppressPrecisionLossWarning) {
                issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.WARNING, functionWarning.getMessageKey(), columnNumber, rowNumber, new String[]{functionWarning.getMessageValue()}));
              }
            }
          }  
        } catch (FunctionsException fe) {
          // Substitution arguments are copied into a String array for the issue; a null or empty
          // array leaves sArgs null, so the issue gets no arguments.
          String[] sArgs = null;
          Object[] oArgs = fe.getSubstitutionArguments();
          if(oArgs!=null && oArgs.length>0) {
            sArgs = Arrays.copyOf(oArgs, oArgs.length, String[].class);
          }
          issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, fe.getMessageKey(), columnNumber, rowNumber, sArgs));
        }
      }
      if (value2 != null) {
        try {
          // Same checks as for the lower limit, applied here to the upper limit or the plain
          // value.
          String functionErr = validateFunctionCall(value2, metaphor, condition.getExpressionProperties().getFieldId(), true);
          if (functionErr != null ) {
            String messageKey = FunctionsException.getGeneralErrorKey();
            issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, columnNumber, rowNumber, new String[]{functionErr}));
          } else {
            // validate the function value component data type
            DataTypeComparisonHelper.Result functionWarning = getPrecisionLossWarningForFunctionDataType(value2, metaphor, condition.getExpressionProperties().getFieldId(), true);
            if (functionWarning!=null && functionWarning.getMessageKey() !=null) {
              boolean suppressPrecisionLossWarning = false;
              int msgId = functionWarning.getMessageId();
              if (suppressWarningsInCell !=null && suppressWarningsInCell.isSuppressPrecisionLoss() && CorrectionHelper.isPrecisionLossWarning(msgId)) {
                suppressPrecisionLossWarning = true;
              }
              if(isShowSuppressedWarnings() || !suppressPrecisionLossWarning) {
                issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.WARNING, functionWarning.getMessageKey(), columnNumber, rowNumber, new String[]{functionWarning.getMessageValue()}));
              }
            }
          }
        } catch (FunctionsException fe) {
          String[] sArgs = null;
          Object[] oArgs = fe.getSubstitutionArguments();
          if(oArgs!=null && oArgs.length>0) {
            sArgs = Arrays.copyOf(oArgs, oArgs.length, String[].class); 
          }
          issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, fe.getMessageKey(), columnNumber, rowNumber, sArgs));
        }
        // The field type comes from the metaphor's cache by the condition's field id; a missing
        // field type or a null principal flag skips the principal check.
        FieldType fieldType = getFieldTypeCache(metaphor).getFieldType(condition.getExpressionProperties().getFieldId());
        if(fieldType!=null) {
          Boolean isPrincipalEnabled = fieldType.isIsPrincipalType();
          if (isPrincipalEnabled !=null && isPrincipalEnabled) {
            try {
              // Only the value's type is checked against the principal; a PrincipalException
              // becomes an error carrying its key and arguments.
              validateAgainstPrincipal(value2.getType());
            } catch (PrincipalException pe) {
              issues.add(new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, pe.getMessageKey(), columnNumber, rowNumber, (String[])pe.getSubstitutionArguments()));
            }
          }
        }
      }
    }
  }
      
  /**
   * When the condition lists principal types, the value is checked against them and the range is
   * ignored; otherwise getMessageKey checks the value or range. A null key means no problem and
   * yields a null issue, which validateCondition skips.
   */
  private CellValidationIssue validateValue(ConditionExpressionType condition, int columnNumber, int rowNumber) {
    ExprValueType value = condition.getValue();
    RangeType rangeValue = condition.getRangeValue();
    String principalTypes = condition.getExpressionProperties().getPrincipalTypes();
    String messageKey = null;
    if (principalTypes != null) {
      messageKey = validatePrincipalValue(value, principalTypes, "ConditionCellValidator");
    } else {
      messageKey = getMessageKey(value, rangeValue, "ConditionCellValidator");
    }
    return createMessage(columnNumber, rowNumber, messageKey);
  }
  
  /**
   * Turns a message key into an error issue at the cell, or returns null when the key is null.
   */
  private static ConditionCellValidationIssue createMessage(int columnNumber, int rowNumber, String messageKey) {
    if (messageKey != null) {
      return new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, columnNumber, rowNumber, (String[])null);
    }
    return null;
  }

  /**
   * Without a range the single value is checked under the prefix as is. With a range each limit is
   * checked under its own prefix; if both fail, one combined key replaces them, e.g. prefix
   * "ConditionCellValidator" gives "ConditionCellValidator.UpperAndLowerLimit.ValueUndefined"; if
   * one fails, its key is returned; if neither fails, null.
   */
  protected String getMessageKey(ExprValueType value, RangeType rangeValue
							   , String messageKeyPrefix) {
    String messageKey = null;
    if (rangeValue == null) {
      messageKey = getMessageKey(value, messageKeyPrefix);
    } else {
    	ExprValueType lowerLimit = rangeValue.getLowerLimit();
    	ExprValueType upperLimit = rangeValue.getUpperLimit();
      String messageForLowerLimit = getMessageKey(lowerLimit, messageKeyPrefix + getLowerLimitKey());
      String messageForUpperLimit = getMessageKey(upperLimit, messageKeyPrefix + getUpperLimitKey());

      if (messageForLowerLimit != null && messageForUpperLimit != null) {
        messageKey = messageKeyPrefix + getUpperLowerLimitKey();
      } else if (messageForLowerLimit != null) {
        messageKey = messageForLowerLimit;
      } else if (messageForUpperLimit != null) {
        messageKey = messageForUpperLimit;
      }
    }
    return messageKey;
  }

  private CellValidationIssue validateOperator(ConditionOperatorType conditionOperator, int columnNumber, int rowNumber) {
    CellValidationIssue issue = null;
    if (conditionOperator == null || conditionOperator.value() == null) {// Jaxb return null if there is no operator as not xsd:required in ConditionExpressionType's operator field 
      // Keys come from getCellValuePrefix, so this class yields
      // "ConditionCellValidator.OperatorMissing" while a subclass override changes the prefix.
      issue = new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, getCellValuePrefix() + ".OperatorMissing", columnNumber, rowNumber, (String[])null);
    } else if (ConditionOperatorType.UNDEF.equals(conditionOperator)) {
      // An operator that is present but UNDEF is reported as a separate error from a missing one.
      issue = new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR, getCellValuePrefix() + ".OperatorUndefined", columnNumber, rowNumber, (String[])null);
    }
    return issue;
  }

  /**
   * Prefix and suffix hooks used to build message keys; overriding them changes the keys a
   * subclass reports without changing the checks.
   */
  protected String getCellValuePrefix() {
    return "ConditionCellValidator";
  }

  protected String getUpperLowerLimitKey() {
    return ".UpperAndLowerLimit.ValueUndefined";
  }

  protected String getUpperLimitKey() {
    return ".UpperLimit";
  }

  protected String getLowerLimitKey() {
    return ".LowerLimit";
  }
  
}
