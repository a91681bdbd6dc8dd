// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.validator;

/** Something that holds a value to check. */
public interface Validatable {
	Object getValueToValidate();
}
