/*
 * Checks the in-effect condition of every rule in a decision table and returns issues for bad
 * operators, bad date values and rules that have already expired. validateMetaphor walks the rules
 * with a one-based row counter. A rule's condition is skipped when it is absent or equals the
 * never-date constant. Otherwise its operator and value are checked as errors, and only if both
 * pass is the date compared with the current time for an expiry warning. The three-argument key
 * selection comes from ConditionCellValidator, and this class overrides the prefix, the
 * single-value key and the limit keys for dates.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.metaphor.constants.SystemConstantNeverDate;
import com.zallador.rules.validation.issue.CellValidationIssue;
import com.zallador.rules.validation.issue.InEffectCellValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Validator to validate the "in effect" column of a decision table
 */
public class InEffectCellValidator extends ConditionCellValidator {

  /**
   * The no-argument form passes a null content handler to the parent constructor.
   */
  public InEffectCellValidator() {
    this(null);
  }

  public InEffectCellValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
    super(ruleProjectContentHandler);
  }

  /**
   * Any metaphor that is not a DecisionTable yields an empty list, never null.
   */
  @Override
  public List<ValidationIssue> validateMetaphor(Metaphor metaphor) {
    List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
    
    if (metaphor instanceof DecisionTable) {

      DecisionTable dt = (DecisionTable) metaphor;
      List<RuleType> ruleTypes = dt.getRules().getRule();
      // Rows are counted from 1 in list order: the first rule is row 1, the second row 2.
      int rowNumber = 1;
      for (RuleType ruleType : ruleTypes) {
        issues.addAll(validateEffectiveDate(metaphor, ruleType, rowNumber++));
      }
    }
    return issues;
  }

  private Collection<? extends ValidationIssue> validateEffectiveDate(Metaphor metaphor, RuleType ruleType, int rowNumber) {
    ConditionType effectiveDate = ruleType.getEffectiveDate();
    List<CellValidationIssue> issues = new ArrayList<CellValidationIssue>();
    
    // quick way out is always in effect.
    if (isAlwaysInEffect(effectiveDate))
      return issues;
    
    // A never-in-effect rule is also accepted without further checks, so only real date conditions
    // reach validateCondition.
    if (isNeverInEffect(effectiveDate))
      return issues;
    
    int columnNumber = -1; //Use the -1 value as only one column is available
    validateCondition(metaphor, issues, effectiveDate, columnNumber, rowNumber);
    return issues;
  }

  private void validateCondition(Metaphor metaphor, List<CellValidationIssue> issues, ConditionType effDate, int columnNumber, int rowNumber) {

    // Both checks run independently, so a single row can report an operator error and a value
    // error together.
    InEffectCellValidationIssue operatorIssue = validateOperator(effDate.getOperatorType(), columnNumber, rowNumber);
    InEffectCellValidationIssue valueIssue = validateValue(effDate, columnNumber, rowNumber);

    if (operatorIssue != null) {
      issues.add(operatorIssue);
    }

    if (valueIssue != null) {
      issues.add(valueIssue);
    }

    // Expiry is checked only when neither check failed, because verifyEffectiveDate parses the
    // literal and switches on the operator, which throws for a null operator or unparsable text.
    if (operatorIssue == null && valueIssue == null) {
      CellValidationIssue verificationIssue = verifyEffectiveDate(effDate, columnNumber, rowNumber);
      if (verificationIssue != null) {
        issues.add(verificationIssue);
      }
    }
  }

  /**
   * A null operator, or one whose value() is null, gives OperatorMissing, and UNDEF gives
   * OperatorUndefined; both are errors keyed under getCellValuePrefix(), for example
   * "InEffectCellValidator.OperatorMissing".
   */
  private InEffectCellValidationIssue validateOperator(ConditionOperatorType conditionOperator, int columnNumber, int rowNumber) {
    if (conditionOperator == null || conditionOperator.value() == null) {
      return new InEffectCellValidationIssue(ValidationIssue.Severity.ERROR, getCellValuePrefix()
          + IProblemMarkerInfo.OP_MISSING_KEY, columnNumber, rowNumber, null);
    }
    
    //if a warning should be generated in the undefined case instead we can change that in the following if
    if (ConditionOperatorType.UNDEF.equals(conditionOperator)) {
      return new InEffectCellValidationIssue(ValidationIssue.Severity.ERROR, getCellValuePrefix()
          + IProblemMarkerInfo.OP_UNDEF_KEY, columnNumber, rowNumber, null);
    }

    return null;
  }

  private InEffectCellValidationIssue validateValue(ConditionType effectiveDate, int columnNumber, int rowNumber) {
    ExprValueType value = effectiveDate.getValue();
    RangeType rangeValue = effectiveDate.getRangeValue();
      
    // Uses the inherited three-argument getMessageKey with the in-effect prefix; a null key means
    // the value passed.
    String messageKey = getMessageKey(value, rangeValue, IProblemMarkerInfo.IN_EFFECT_CELL_VAL_PREFIX);
    // create client side "problem marker" if messageKey is not null
    return createMessageForED(columnNumber, rowNumber, messageKey);
  }

  /**
   * A null key produces no issue; any other key becomes an ERROR issue for that cell.
   */
  private static InEffectCellValidationIssue createMessageForED(int columnNumber, int rowNumber, String messageKey) {
    if (messageKey != null)
      return new InEffectCellValidationIssue(ValidationIssue.Severity.ERROR, messageKey, columnNumber, rowNumber, null);
    else
      return null;
  }

  /**
   * A rule with no in-effect condition counts as always in effect.
   */
  private static boolean isAlwaysInEffect(ConditionType condition) {
    return condition == null;
  }

  private static boolean isNeverInEffect(ConditionType condition) {
    return equalsConstant(condition, SystemConstantNeverDate.IDENTIFIER);
  }

  /**
   * Returns true only for an EQ condition whose value is a CONSTANT with exactly this identifier;
   * a null at any step, another operator or another value type gives false.
   */
  private static boolean equalsConstant(ConditionType condition, String constantIdentifier) {
    if (constantIdentifier != null && condition != null) {
      if (ConditionOperatorType.EQ.equals(condition.getOperatorType())) {
        ExprValueType valueExpr = condition.getValue();
        if (valueExpr != null) {
          if (ValueType.CONSTANT.equals(valueExpr.getType())) {
            return constantIdentifier.equals(valueExpr.getConstant());
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks in this order: value missing, UNDEF, not a LITERAL, literal null, literal not a long;
   * the first failure picks the key and null means valid. For example "1000" passes, while "12a"
   * makes parseLong throw and gives "InEffectCellValidator.DateValueInvalid".
   */
  @Override
  protected String getMessageKey(ExprValueType value, String messageKeyPrefix){
    if (value == null) 
      return messageKeyPrefix + IProblemMarkerInfo.VAL_MISSING_KEY;
    ValueType valueType = value.getType();
    if (ValueType.UNDEF.equals(valueType))
        return messageKeyPrefix + IProblemMarkerInfo.VAL_UNDEF_KEY;

    //only Literal makes a sense in the date context
    if (!ValueType.LITERAL.equals(valueType)) {
      return messageKeyPrefix + IProblemMarkerInfo.DATE_VALUE_TYPE_INVALID_KEY;
    }

    String dateLiteral = value.getLiteral();
    if (dateLiteral == null) {
      return messageKeyPrefix + IProblemMarkerInfo.DATE_VALUE_MISSING_KEY;
    } 
    
    /**
     * check date validity (not sure whether spinner could allow invalid date value, so take it as precautionary measure!).
     */
    String message = null;
    try{
    	// The Date built here is thrown away; the check works because Long.parseLong throws for
    	// text that is not a long, including values beyond the long range.
    	new Date(Long.parseLong(dateLiteral));
    } catch (Exception e){
    	message = messageKeyPrefix + IProblemMarkerInfo.INVALID_DATE_VALUE_KEY;
    }
    
    return message;
  }

  /**
   * This method is used for generating "Warning" on dates values(without editor)
   * Validation for "range value" and "always in/not in effect" has been done in validateValue
   * 
   * @param condition
   * @return
   */
  private static InEffectCellValidationIssue verifyEffectiveDate(ConditionType condition, int columnNumber, int rowNumber) {
    
    // With a single value its literal is compared; otherwise the upper limit of the range is, as
    // that limit is the last moment the range covers.
    ExprValueType value = condition.getValue();
    String message;

    
    if (value != null) {
      Long date = Long.parseLong(value.getLiteral());
      message = verifyEffectiveDate(condition.getOperatorType(), date);
    } else {
      RangeType range = condition.getRangeValue();
      ExprValueType high = range.getUpperLimit();
      Long upperDate = Long.parseLong(high.getLiteral());
      message = verifyEffectiveDate(condition.getOperatorType(), upperDate);      
    }

    // Expiry gives a WARNING, unlike the ERROR issues above, keyed as IN_EFFECT_CELL_VAL_PREFIX
    // plus the suffix, i.e. "InEffectCellValidator.RuleInEffectExpired".
    if (message != null) {
      String messageKey = IProblemMarkerInfo.IN_EFFECT_CELL_VAL_PREFIX + message;
      return new InEffectCellValidationIssue(ValidationIssue.Severity.WARNING, messageKey, columnNumber, rowNumber, null);
    }
    
    return null;
  }

  /**
   * This method is used to check whether the rule is expired
   * @param operatorType
   * @param date
   * @return
   */
  private static String verifyEffectiveDate(ConditionOperatorType operatorType, Long date) {
    String message = null;

    // Only the LT and LTEQ forms, single or range, can expire; any other operator falls to default
    // and returns null. Example: LT with date 1000 and a current time above 1000 returns
    // RuleInEffectExpired.
    switch (operatorType) {
    
    case LT:
    case LTEQ:
    case LT_LT:
    case LT_LTEQ:
    case LTEQ_LT:
    case LTEQ_LTEQ:
      // The current time is read on each call, so an unchanged table can turn expired on a later
      // run.
      Long currentDate = (new Date()).getTime();
      if (currentDate > date) {
        message = IProblemMarkerInfo.RULE_IN_EFFECT_EXPIRED_KEY;
      }
      break;

    default:
      break;
    }
    
    return message;
  }
  

  /**
   * These three overrides put the date limit keys in place of the plain limit suffixes used by the
   * inherited range handling.
   */
  @Override
  protected String getUpperLowerLimitKey(){
    return IProblemMarkerInfo.UPPER_LOWER_DATE_KEY;
  }
  
  @Override
  protected String getUpperLimitKey(){
    return IProblemMarkerInfo.UPPER_DATE_KEY;
  }
  
  @Override
  protected String getLowerLimitKey(){
    return IProblemMarkerInfo.LOWER_DATE_KEY;
  }

  /**
   * This prefix is used for the operator errors; the value and expiry keys name
   * IN_EFFECT_CELL_VAL_PREFIX directly, which is the same string.
   */
  @Override
  protected String getCellValuePrefix(){
    return IProblemMarkerInfo.IN_EFFECT_CELL_VAL_PREFIX;
  }
}
