// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.validator;

/** Checks a value (usually text) and gives the parsed value. */
public interface Validator {
	ValidationResults validate(Object value);
}
