/*
 * Collects the string constants that validators pass as message keys when they build validation
 * issues, plus a set of integer message ids. Keys come in two forms: complete keys used as they
 * are, and suffixes that start with a dot and are appended to a validator prefix, so
 * InEffectCellValidator builds "InEffectCellValidator" + ".OperatorMissing". As interface fields
 * they are implicitly public, static and final, so any class can read them by name without
 * implementing the interface.
 */
package com.zallador.rules.validation;

/**
 * Defines the marker types that can be used as problem marker.
 * It also defines the marker attribute names and the corresponding allowed value range in order to
 * structure validation messages in a more specific way.
 */
public interface IProblemMarkerInfo {
  /**
   * problem marker type for metaphor validations
   * 
   */
  public static final String PROBLEM_MARKER_TYPE = "com.zallador.rules.common.validationmarker.metaphor"; 

  /**
   * These two keys have no leading dot, so they are used whole rather than appended to a prefix.
   */
  public static final String VALIDATION_MESSAGE_SUFFIX = "ValidationMessage.Suffix"; 
  public static final String VALIDATION_MESSAGE_PATTER_FULLMESSAGE = "ValidationMessage.FullMessage"; 
  
  /**
   * Validator prefixes for the dot-led suffixes below; InEffectCellValidator returns
   * IN_EFFECT_CELL_VAL_PREFIX from getCellValuePrefix and also prepends it directly when building
   * value and expiry keys.
   */
  public static final String COND_CELL_VAL_PREFIX = "ConditionCellValidator";
  public static final String RESULT_CELL_VAL_PREFIX = "ResultCellValidator";
  public static final String IN_EFFECT_CELL_VAL_PREFIX = "InEffectCellValidator";

  /**
   * Complete keys whose text starts with a verifier name; they are used whole, with no prefix in
   * front.
   */
  public static final String RULE_GAP_KEY = "Verification.RuleGapVerifier.GapMessage";
  public static final String RULE_OVERLAP_KEY = "Verification.RuleOverlapVerifier.OverlapMessage";
  public static final String RULE_CONTRA_KEY = "Verification.RuleContradictionVerifier.ContradictsMessage";
  public static final String RULE_UNREACHABLE_RANGE_KEY = "Verification.RuleRangeVerifier.UnreachableMessage";

  
  /**
   * Each suffix here starts with a dot so that prefix plus suffix reads as a dotted key, for
   * example an absent in-effect value gives "InEffectCellValidator.ValueMissing".
   */
  public static final String VAL_MISSING_KEY = ".ValueMissing";
  public static final String ACTION_MISSING_KEY = ".ActionMissing";
  public static final String LITERAL_MISSING_KEY =".LiteralValueMissing";
  public static final String PARAM_MISSING_KEY = ".ParameterMissing";
  public static final String OP_MISSING_KEY = ".OperatorMissing";
  public static final String OP_VAL_MISSING_KEY = ".OperatorAndValueMissing";
  public static final String VAL_UNDEF_KEY = ".ValueUndefined";
  public static final String OP_UNDEF_KEY = ".OperatorUndefined";
  /**
   * InEffectCellValidator swaps these limit suffixes for the date counterparts further down
   * through its overridden limit-key getters.
   */
  public static final String LOWER_LIMIT_KEY = ".LowerLimit";
  public static final String UPPER_LIMIT_KEY = ".UpperLimit";
  /**
   * This suffix has an inner dot of its own, so with the condition prefix the key becomes
   * "ConditionCellValidator.UpperAndLowerLimit.ValueUndefined".
   */
  public static final String UPPER_LOWER_LIMIT_KEY = ".UpperAndLowerLimit.ValueUndefined";
  public static final String DIV_BY_ZERO_KEY = ".DivisionByZero";
  public static final String INVALID_FUNCTIONCALL_KEY = ".InvalidFunctionCall";
  public static final String PRINCIPAL_TYPE_MISMATCH = ".PrincipalTypeMismatch";
  public static final String DATE_VALUE_MISSING_KEY = ".DateValueMissing";
  public static final String DATE_VALUE_TYPE_INVALID_KEY = ".DateValueTypeInvalid";
  public static final String LOWER_DATE_VALUE_MISSING_KEY = ".lowerDateValueMissing";
  public static final String HIGHER_DATE_VALUE_MISSING_KEY = ".HigherDateValueMissing";
  public static final String INVALID_DATE_VALUE_KEY = ".DateValueInvalid";
  public static final String INVALID_LOWER_DATE_VALUE_KEY = ".LowerDateValueInvalid";
  public static final String INVALID_HIGHER_DATE_VALUE_KEY = ".HigherDateValueInvalid";
  /**
   * Returned as they are by InEffectCellValidator's getLowerLimitKey, getUpperLimitKey and
   * getUpperLowerLimitKey, in place of the plain limit suffixes above.
   */
  public static final String LOWER_DATE_KEY = ".LowerDate";
  public static final String UPPER_DATE_KEY = ".UpperDate";
  public static final String UPPER_LOWER_DATE_KEY = ".UpperAndLowerDate.ValuesIncorrectlySet";
  /**
   * InEffectCellValidator raises this one as a warning rather than an error, appending it to
   * IN_EFFECT_CELL_VAL_PREFIX when a less-than style operator's date lies before the current time.
   */
  public static final String RULE_IN_EFFECT_EXPIRED_KEY = ".RuleInEffectExpired";
  /**
   * A complete key with no leading dot, even though it sits among the suffixes, so it must not be
   * given a prefix.
   */
  public static final String TOO_MANY_EMPTY_CELLS = "Validator.TooManyEmptyCells";
  
  /**
   * The keys from here on are complete and carry a validator name in their text, joined by dots in
   * some groups and underscores in others; the separator is part of the key, so the exact string
   * must match wherever it is read.
   */
  public static final String FIELD_NOT_IN_PARAM_KEY = "MissingSlotKeyValidator_ParameterDoesNotContainField";
  public static final String DATA_MODEL_LOAD_ERR_KEY = "MissingSlotKeyValidator_ErrorLoadingDataModel";
  
  public static final String ASSET_OUTDATED_KEY = "VersionValidator.asset.outdated";  
  public static final String ASSET_TOO_NEW_KEY = "VersionValidator.asset.too.new";  
  public static final String PROJECT_TOO_NEW_KEY = "VersionValidator.project.too.new";  
  public static final String PROJECT_OUTDATED_KEY = "VersionValidator.project.outdated";  

  /**
   * One assignment key per numeric or character type, each matched by an integer id of the same
   * name without the _KEY ending further down.
   */
  public static final String ASSIGN_TO_BYTE_KEY = "DataTypeComparisonHelper.assignmentOfValueToByte";
  public static final String ASSIGN_TO_CHAR_KEY = "DataTypeComparisonHelper.assignmentOfValueToCharacter";
  public static final String ASSIGN_TO_SHORT_KEY = "DataTypeComparisonHelper.assignmentOfValueToShort";
  public static final String ASSIGN_TO_INTEGER_KEY = "DataTypeComparisonHelper.assignmentOfValueToInteger";
  public static final String ASSIGN_TO_LONG_KEY = "DataTypeComparisonHelper.assignmentOfValueToLong";
  public static final String ASSIGN_TO_FLOAT_KEY = "DataTypeComparisonHelper.assignmentOfValueToFloat";
  public static final String ASSIGN_TO_DOUBLE_KEY = "DataTypeComparisonHelper.assignmentOfValueToDouble";
  public static final String DATA_TYPE_NOT_RECOGNIZED_KEY = "DataTypeComparisonHelper.dataTypeNotRecognized";
  public static final String ASSIGN_NOT_POSSIBLE_KEY = "DataTypeComparisonHelper.assignmentNotPossible";
  
  public static final String DT_LOAD_ERR_KEY = "MetaphorActionValidator_CouldNotLoadDT";
  public static final String ER_LOAD_ERR_KEY = "MetaphorActionValidator_CouldNotLoadER";
  public static final String ACTION_NOT_EXISTENT_KEY = "MetaphorActionValidator_ActionDoesNotExist";
  public static final String ACTION_PARAM_NOTASSIGNED_KEY = "MetaphorActionValidator_ActionParamNotAssigned";
  public static final String NO_ACTION_RETURN_TYPE_KEY = "MetaphorActionValidator_CouldNotGetReturnTypeOfAction";
  public static final String INVALID_ACTION_KEY = "MetaphorActionValidator_NoGoodAction";
  public static final String DUPLICATE_ACTION_COLUMN_NAME_KEY = "MetaphorActionValidator_DuplicateActionColumnName";
  public static final String DUPLICATE_ACTION_COLUMN_ID_KEY = "MetaphorActionValidator_DuplicateActionColumnId";
  public static final String DUPLICATE_ACTION_COLUMN_DEFINITION_KEY = "MetaphorActionValidator_DuplicateActionColumnDefinition";
  public static final String NO_ACCESS_TO_RETURN_KEY = "MetaphorActionValidator_NoAccessToReturnType";
  public static final String NO_ACTION_RETURN_KEY = "MetaphorActionValidator_NoReturnValue";
  public static final String INVALID_ACTION_RETURN_TYPE_KEY = "MetaphorActionValidator_ReturnTypeDoesNotMatch";
  
  /**
   * Location keys naming where an action problem was found: an assignment cell, a condition cell,
   * or the name or id of an action column.
   */
  public static final String ACTION_VALIDATOR_LOCATION_IN_ASSIGNMENT_CELL = "MetaphorActionValidator_InAssignmentCell";
  public static final String ACTION_VALIDATOR_LOCATION_IN_COND_CELL = "MetaphorActionValidator_InCondCell";

  public static final String ACTION_VALIDATOR_LOCATION_ACTION_COLUMN_NAME = "MetaphorActionValidator_InActionColumnName";
  public static final String ACTION_VALIDATOR_LOCATION_ACTION_COLUMN_ID = "MetaphorActionValidator_InActionColumnId";
  
  public static final String MISSING_DATA_MODEL_KEY = "MissingDataModelValidator_DataModel";
  
  
  /**
   * NO_MESSAGE_ID is the only negative id here; every other id below is positive, so -1 cannot
   * collide with any of them.
   */
  public static final int NO_MESSAGE_ID = -1;
  public static final int EMPTY_CONDITION_CELL = 900;
  public static final int EMPTY_RESULT_CELL = 1100;
  public static final int TOO_MANY_EMPTY_CELLS_ID = 1860;
  /**
   * The assignment ids climb in steps of ten from 410 to 480, except ASSIGN_TO_LONG at 445, which
   * sits between the integer and float ids.
   */
  public static final int ASSIGN_TO_BYTE = 410;
  public static final int ASSIGN_TO_CHAR = 420;
  public static final int ASSIGN_TO_SHORT = 430;
  public static final int ASSIGN_TO_INTEGER = 440;
  public static final int ASSIGN_TO_LONG = 445;
  public static final int ASSIGN_TO_FLOAT = 450;
  public static final int ASSIGN_TO_DOUBLE = 460;
  public static final int DATA_TYPE_NOT_RECOGNIZED = 470;
  public static final int ASSIGN_NOT_POSSIBLE = 480;

  /**
   * Ids for the gap, overlap and contradiction messages, in steps of ten and below every other
   * positive id in this interface.
   */
  public static final int GAP_MESSAGE_ID = 10;
  public static final int OVERLAP_MESSAGE_ID = 20;
  public static final int CONTRADICTION_MESSAGE_ID = 30;
  
  /**
   * Keys for processing-mode checks; INF_TO_SEQ_VALIDATOR_WARNING_MESSAGE is the key
   * InfDtTToSeqRsValidator returns from getValidatorWarningMessage.
   */
  public static final String PROCESS_MODE_LOCATION = "Process.Location";
  public static final String INF_TO_SEQ_VALIDATOR_WARNING_MESSAGE = "InfDtTToSeqRsValidator.SequentialRsContainsInfDt";
  /**
   * Going by its text, this key covers the opposite pairing: a sequential decision table inside an
   * inferential rule set.
   */
  public static final String SEQ_TO_INF_VALIDATOR_WARNING_MESSAGE = "SequentialReferentialValidator.InferentialRuleSetContainsSequentialDT";
}
