package com.zallador.rules.v2.model;

public final class CellHelper {

	/**
	 * Names of the sentinel constants for null and for the empty string. ConstantHelper turns
	 * these into constants.
	 */
	public static final String SC_NULL = "SC_NULL";
	public static final String SC_EMPTY_STRING = "SC_EMPTY_STRING";

	private CellHelper() {
  }
	
  /**
   * A condition is considered empty if upperValue, lowerValue, operator and
   * rangeOperator are not set while columnId and id are set.
   * 
   * @param condition
   *          to check
   * @return true if the condition is empty
   */
  public static boolean isEmpty(Condition condition) {
    // A condition with no values still counts as not empty unless both its id and its columnId are
    // set. Throws NullPointerException on a null condition.
    return condition.getUpperValue() == null && condition.getLowerValue() == null
        && condition.getOperator() == null && condition.getRangeOperator() == null
        && condition.getColumnId() != null && condition.getId() != null;
  }

  /**
   * Returns if the condition has a value defined, judged by its upperValue.
   * 
   * @param condition
   *          to check
   * @return true if the value is not set
   */
  public static boolean isValueEmpty(Condition condition) {
    return ValueTypeHelper.isValueEmpty(condition.getUpperValue());
  }

  /**
   * A simple condition consists of an operator and one values.
   * 
   * @param condition
   *          to check
   * @return true if the condition is a simple condition and false if not.
   */
  public static boolean isSimpleCondition(Condition condition) {
    return condition.getOperator() != null && !condition.getOperator().toString().isEmpty()
        && !isValueEmpty(condition);
  }
  
  /**
   * A range condition consists of two or optionally three values an two comparison operators to define a range.
   * When an operator is set on the condition this is actually not range condition but it can be always just saved
   * as list.
   * 
   * @param condition
   *          to check
   * @return true if the condition is a range condition and false if not.
   */
  public static boolean isRangeCondition(Condition condition) {
    // With neither operator set, the condition is neither kind, even if values are present.
    if (condition.getOperator() == null && condition.getRangeOperator() == null) {
      return false;
    }

    // we have a rangeOperator so this condition must be a range.
    if (condition.getRangeOperator() != null) {
      return true;
    }
    // we also need to define eq and neq condition as range in order to allow
    // mixed usage of eq,neq conditions with range conditions
    return !condition.getOperator().equals(Operator.EQ)
        && !condition.getOperator().equals(Operator.NEQ);
  }
  
  /**
   * Only null counts as empty. An empty string is a real value.
   */
  public static boolean isValueEmpty(String value) {
    return value == null;
  }

}
