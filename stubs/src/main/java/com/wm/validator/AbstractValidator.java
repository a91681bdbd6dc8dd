// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.validator;

/** Base of validators, with the error codes of ValidationResults. */
public abstract class AbstractValidator implements Validator {
	public static final int VALIDATION_ERROR_NONE = 0;
	public static final int VALIDATION_ERROR_VALUE_CLASS_WRONG = 1;
	public static final int VALIDATION_ERROR_DATA_NOT_A_NUMBER = 2;
	public static final int VALIDATION_ERROR_BAD_FORMAT = 4;

	@Override
	public abstract ValidationResults validate(Object value);
}
