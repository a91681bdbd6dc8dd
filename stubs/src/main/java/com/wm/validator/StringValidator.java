// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.validator;

/** Passes any String as it is. */
public class StringValidator extends AbstractValidator {
	@Override
	public ValidationResults validate(Object value) {
		if (value instanceof String) {
			return new ValidationResults(true, value);
		}
		return new ValidationResults(false, null, VALIDATION_ERROR_VALUE_CLASS_WRONG);
	}
}
