// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.formatter;

import java.text.ParseException;

/** Turns a value into its display text; the plain one uses String.valueOf. */
public class UiFormatter {
	public UiFormatter() {
	}

	public String format(Object value) throws ParseException {
		return value == null ? null : String.valueOf(value);
	}
}
