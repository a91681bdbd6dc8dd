package com.zallador.rules.datamodel.utils;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.l10n.Messages;
import com.zallador.rules.validation.IProblemMarkerInfo;

import java.text.MessageFormat;

/**
 * Helper method to check if two data types are selectable on top of each other.
 */
public class DataTypeComparisonHelper implements IProblemMarkerInfo, IDataModelConstants {

  /**
   * Possible return types while comparing data types with Result() .
   */
  public enum ResultType {
    /** Not possible to assign data type */
    NOT_SELECTABLE,
    /** Selectable but with a warning */
    SELECTABLE_WARNING,
    /** Selectable */
    SELECTABLE
  }

  /**
   * Checks if two data types can be selected based on each other.
   * 
   * @param leftSide
   *          a data type model
   * @param rightSide
   *          another data type model
   * @return A {@link Result} object that represents if second data type parameter is selectable on top of the first. A
   *         tooltip provides relevant information in case of {@link ResultType#SELECTABLE_WARNING} or
   *         {@link ResultType#NOT_SELECTABLE}
   */
  public static Result getAssignableInfo(DataTypeModel leftSide, DataTypeModel rightSide) {

    // A missing side is rejected without a message key, id or value.
    if (leftSide == null || rightSide == null) {
      return new Result(ResultType.NOT_SELECTABLE, null, NO_MESSAGE_ID);
    }

    // same datatype is always selectable
    if (leftSide.getDataType() == rightSide.getDataType()) {
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }

    // This point is reached only with differing codes, because equal codes, numeric or not, were
    // accepted above.
    if (leftSide.isNumeric()) {
      // A numeric left side never accepts a non-numeric right side. Message 480 carries no value.
      if (rightSide.isNumeric() == false) {
        return new Result(ResultType.NOT_SELECTABLE, "DataTypeComparisonHelper.assignmentNotPossible", ASSIGN_NOT_POSSIBLE, null);
      }

      // we have to check each data type to give a warning during assignment of a different number type
      switch (leftSide.getDataType()) {
      // Each helper below lists the right-side codes that warn; any other numeric right side
      // passes silently.
      case BYTE_TYPE:
        return getSelectableForByte(rightSide);
      case CHARACTER_TYPE:
        return getSelectableForCharacter(rightSide);
      case DOUBLE_TYPE:
        // any other numeric type can be assigned to double without a warning
        return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
      case FLOAT_TYPE:
        return getSelectableForFloat(rightSide);
      case INTEGER_TYPE:
        return getSelectableForInteger(rightSide);
      case LONG_TYPE:
        return getSelectableForLong(rightSide);
      case SHORT_TYPE:
        return getSelectableForShort(rightSide);
      // A numeric left code outside 3 to 9 is reported as unrecognized, naming the right side's
      // readable type rather than the left's.
      default:
        return getTypeNotRecognized(rightSide);
      }
    } else if (leftSide.getDataType() == DATE_TYPE || leftSide.getDataType() == STRING_TYPE || leftSide.getDataType() == BOOLEAN_TYPE) {
      return new Result(ResultType.NOT_SELECTABLE, null, NO_MESSAGE_ID);
    }

    else {
      // Any other non-numeric left side also names the right side in message 470.
      return getTypeNotRecognized(rightSide);
    }

  }

  /**
   * Helper for last resort when the {@link DataTypeModel} is not recognized in kind of composite pattern
   * 
   * @param rightSide
   *          the data type model not recognized
   * @return the failure {@link Result}
   */
  private static Result getTypeNotRecognized(DataTypeModel rightSide) {
    return new Result(ResultType.NOT_SELECTABLE, "DataTypeComparisonHelper.dataTypeNotRecognized", DATA_TYPE_NOT_RECOGNIZED, rightSide.getReadableDataType()); //$NON-NLS-1$
  }

  /**
   * Right codes 5 and 6 warn with message 460; other codes such as 7 or 9 pass.
   */
  private static Result getSelectableForLong(DataTypeModel dataType) {
    switch (dataType.getDataType()) {
    case DOUBLE_TYPE:
    case FLOAT_TYPE: {

      return new Result(ResultType.SELECTABLE_WARNING, "DataTypeComparisonHelper.assignmentOfValueToLong", 460,
          dataType.getReadableDataType());
    }
    default:
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }
  }

  /**
   * Right codes 5 and 8 warn with message 450; codes 3, 4, 7 and 9 pass.
   */
  private static Result getSelectableForFloat(DataTypeModel rightSide) {
    switch (rightSide.getDataType()) {
    case DOUBLE_TYPE:
    case LONG_TYPE: {
      return new Result(ResultType.SELECTABLE_WARNING, "DataTypeComparisonHelper.assignmentOfValueToFloat", ASSIGN_TO_FLOAT,
          rightSide.getReadableDataType());
    }

    default:
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }
  }

  /**
   * Right codes 5, 6 and 8 warn with message 440; codes 3, 4 and 9 pass.
   */
  private static Result getSelectableForInteger(DataTypeModel rightSide) {
    switch (rightSide.getDataType()) {
    case DOUBLE_TYPE:
    case FLOAT_TYPE:
    case LONG_TYPE: {
      return new Result(ResultType.SELECTABLE_WARNING, "DataTypeComparisonHelper.assignmentOfValueToInteger", ASSIGN_TO_INTEGER,
          rightSide.getReadableDataType());
    }
    default:
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }
  }

  /**
   * Right codes 5 to 8 warn with message 430; codes 3 and 4 pass.
   */
  private static Result getSelectableForShort(DataTypeModel rightSide) {
    switch (rightSide.getDataType()) {
    case DOUBLE_TYPE:
    case FLOAT_TYPE:
    case INTEGER_TYPE:
    case LONG_TYPE: {
      return new Result(ResultType.SELECTABLE_WARNING, "DataTypeComparisonHelper.assignmentOfValueToShort", ASSIGN_TO_SHORT,
          rightSide.getReadableDataType());
    }
    default:
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }
  }

  /**
   * Right codes 5 to 9 warn with message 420; only code 3 passes.
   */
  private static Result getSelectableForCharacter(DataTypeModel rightSide) {
    switch (rightSide.getDataType()) {
    case DOUBLE_TYPE:
    case FLOAT_TYPE:
    case INTEGER_TYPE:
    case LONG_TYPE:
    case SHORT_TYPE: {
      return new Result(ResultType.SELECTABLE_WARNING, "DataTypeComparisonHelper.assignmentOfValueToCharacter", ASSIGN_TO_CHAR,
          rightSide.getReadableDataType());
    }
    default:
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }
  }

  /**
   * This is the strictest case: every right code from 4 to 9 warns with message 410.
   */
  private static Result getSelectableForByte(DataTypeModel rightSide) {
    switch (rightSide.getDataType()) {
    case CHARACTER_TYPE:
    case DOUBLE_TYPE:
    case FLOAT_TYPE:
    case INTEGER_TYPE:
    case LONG_TYPE:
    case SHORT_TYPE: {
      return new Result(ResultType.SELECTABLE_WARNING, "DataTypeComparisonHelper.assignmentOfValueToByte", ASSIGN_TO_BYTE,
          rightSide.getReadableDataType());
    }

    default:
      return new Result(ResultType.SELECTABLE, null, NO_MESSAGE_ID);
    }
  }

  /**
   * The result of a data type compare operation.
   * 
   * The {@link #getMessage()} is only available if a {@link #messageKey} has been provided when creating the result.
   */
  public static class Result {

    /** The message key. */
    private final String messageKey;

    /** The message id. */
    private final int messageId;

    /** The message value. */
    private final String messageValue;

    /** The type. */
    private final ResultType type;

    /**
     * Constructor.
     * 
     * @param type
     *          the result type
     * @param messageKey
     *          the message key, may be <code>null</code>
     * @param messageId
     *          the message identifier
     */
    public Result(ResultType type, String messageKey, int messageId) {
      // Results without a message use a null key and id -1 throughout this class.
      this(type, messageKey, messageId, null);
    }

    /**
     * Constructor.
     * 
     * @param type
     *          the result type
     * @param messageKey
     *          the message key
     * @param messageId
     *          the message identifier
     * @param messageValue
     *          the value substituted into the message
     */
    public Result(ResultType type, String messageKey, int messageId, String messageValue) {
      super();
      this.type = type;
      this.messageKey = messageKey;
      this.messageId = messageId;
      this.messageValue = messageValue;
    }

    /**
     * Returns the localized message described by this result.
     * 
     * @return the message describing the result
     */
    public String getMessage() {
      // Messages.getString(key) returns the raw pattern, so messageValue is filled into {0}
      // exactly once, here. A missing key yields "!key!".
      return MessageFormat.format(Messages.getString(messageKey), messageValue);
    }

    /**
     * Result type.
     *
     * @return the result type that indicates if a assignment of two data type models is possible
     */
    public ResultType getType() {
      return type;
    }

    /**
     * Message key.
     *
     * @return the message key of this result, if supplied when appropriate
     * @see #getMessage
     */
    public String getMessageKey() {
      return messageKey;
    }

    /**
     * Message identifier.
     *
     * @return the message identifier associated with this result
     */
    public int getMessageId() {
      return messageId;
    }

    /**
     * Gets the message value.
     *
     * @return the message value
     */
    public String getMessageValue() {
      return messageValue;
    }

  }

}
