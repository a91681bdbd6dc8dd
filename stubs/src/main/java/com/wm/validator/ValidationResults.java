// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.validator;

/** The outcome of a check: passed or not, and the parsed value; nothing reads the error code, so none is kept. */
public class ValidationResults {
	private final boolean passed;
	private final Object value;

	public ValidationResults(boolean passed, Object value) {
		this(passed, value, AbstractValidator.VALIDATION_ERROR_NONE);
	}

	public ValidationResults(boolean passed, Object value, int errorCode) {
		this.passed = passed;
		this.value = value;
	}

	public boolean didPass() {
		return passed;
	}

	public Object getResultsValue() {
		return value;
	}
}
