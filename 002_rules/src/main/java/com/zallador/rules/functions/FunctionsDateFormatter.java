/*
 * Formats times for a locale with a short date style and a medium time style, using
 * DateFormat.getDateTimeInstance.
 */
package com.zallador.rules.functions;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Convenience class for formatting dates
 */
public class FunctionsDateFormatter {
	public static String getShortDateMediumTimeForLocale(String time, Locale locale) {
		DateFormat df = getShortDateMediumTimeFormatForLocale(locale);
		// The time string is parsed as epoch milliseconds; non-numeric text throws
		// NumberFormatException.
		return df.format(new Date(Long.parseLong(time)));
	}
	
	public static DateFormat getShortDateMediumTimeFormat() {
		return getShortDateMediumTimeFormatForLocale(Locale.getDefault());
	}
	
	public static DateFormat getShortDateMediumTimeFormatForLocale(Locale locale) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
	}
}
