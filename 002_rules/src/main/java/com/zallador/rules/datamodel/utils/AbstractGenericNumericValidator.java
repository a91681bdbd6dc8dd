package com.zallador.rules.datamodel.utils;

import com.wm.validator.AbstractValidator;
import com.wm.validator.Validatable;
import com.wm.validator.ValidationResults;

/**
 * Generic validator for <code>String</code> to numeric values. Subclasses must implement {@link #getNumber(String)}
 * <p>
 * Parses the entered <code>String</code> into the appropriate numeric type. If the <code>String</code> cannot be
 * converted, an error is reported.
 * </p>
 */
public abstract class AbstractGenericNumericValidator<T> extends AbstractValidator {
  /**
   * Turns the <code>String</code> passed in as a parameter into the desired numeric format. This method is called from
   * {@link #validate(Object)} and if it fails the validation result is <code>false</code>
   * 
   * @param aString
   *          The <code>String</code> that contains the numeric data in form of characters.
   * @return An object that represents the number given by the string argument.
   * @throws NumberFormatException
   *           This will be thrown if it is unable to convert the <code>String</code> passed in as a parameter into the
   *           desired numeric type.
   */
  protected abstract T getNumber(String aString);

  /**
   * Validate the contents of the <code>Object</code> that the <code>Validatable</code> contains. This method returns 1)
   * <code>true</code> and the <code>String</code> parsed as a number as the
   * <code>ValidationResults.getParsedValue()</code> method or, 2) <code>false</code> and one of the following error
   * reasons:
   * <ul>
   * <li><code>AbstractValidator.VALIDATION_ERROR_NONE</code> if the value is <code>null</code></li>
   * <li><code>AbstractValidator.VALIDATION_ERROR_VALUE_CLASS_WRONG</code> if the value is not a <code>String</code></li>
   * <li><code>AbstractValidator.VALIDATION_ERROR_DATA_NOT_A_NUMBER</code> if the <code>String</code> cannot be
   * parsed</li>
   * </ul>
   * 
   * @param aValidatable
   *          The <code>Validatable</code> holding the value to test.
   * @return An object containing the results of the evaluation.
   * @see com.wm.validator.Validatable
   * @see com.wm.validator.ValidationResults
   */
  public ValidationResults validate(final Validatable aValidatable) {
    // This overload delegates so that both entry points share the same rules.
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
  }

  @Override
  public ValidationResults validate(final Object aValue) {

    // Null counts as a failed result carrying VALIDATION_ERROR_NONE and no parsed value.
    if (aValue == null) {
      return new ValidationResults(false, null, VALIDATION_ERROR_NONE); // no data; no problem
    }
    // Only Strings are parsed; an Integer or other number object is rejected as VALUE_CLASS_WRONG.
    if (aValue instanceof String) {
      String s = (String) aValue;
      try {
        final T b = parseValue(s);
        return new ValidationResults(true, b);
      } catch (NumberFormatException e) {
        return new ValidationResults(false, aValue, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
      }
    }
    return new ValidationResults(false, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
  }

  private T parseValue(String aString) {
    T number = getNumber(aString);
    return number;
  }

  /**
   * This is always true for every subclass.
   */
  public boolean isNumeric() {
    return true;
  }
}
