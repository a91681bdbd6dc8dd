// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.formatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the formatter for a type code: 101 byte (hex text "0x7F" / "-0x80", the form the byte validator reads),
 * 108 date (short date of the locale); the other codes (102 char, 103 double, 104 float, 105 int, 106 long,
 * 107 short, 112 boolean) give the value's plain text.
 */
public class FormatFactory {
	public static UiFormatter getFormatterInstance(int code) {
		return getFormatterInstance(code, Locale.getDefault());
	}

	public static UiFormatter getFormatterInstance(int code, final Locale locale) {
		switch (code) {
		case 101:
			return new UiFormatter() {
				@Override
				public String format(Object value) throws ParseException {
					if (!(value instanceof Number)) {
						return super.format(value);
					}
					int v = ((Number) value).byteValue();
					return (v < 0 ? "-0x" : "0x") + Integer.toHexString(Math.abs(v)).toUpperCase();
				}
			};
		case 108:
			return new UiFormatter() {
				@Override
				public String format(Object value) throws ParseException {
					if (!(value instanceof Date)) {
						return super.format(value);
					}
					return DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale)
							.format((Date) value);
				}
			};
		default:
			return new UiFormatter();
		}
	}
}
