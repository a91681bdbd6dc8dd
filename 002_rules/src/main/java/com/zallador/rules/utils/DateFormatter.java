package com.zallador.rules.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import com.zallador.rules.functions.FunctionsDateFormatter;
import com.zallador.rules.l10n.Messages;

/**
 * Parses and formats the date literals of rule cells, functions and data models.
 * <p>
 * A date is stored as epoch milliseconds in decimal text. Formatted text is also read: first the
 * fixed patterns {@link #PATTERNS} (the first one is the form {@link #getFormattedDateText}
 * writes), then the short and medium date(-time) formats of the locale. Parsing is not lenient
 * and the whole text must be used.
 * </p>
 * The generated Jess code calls {@link #getDate(String)} as <code>(DateFormatter.getDate "...")</code>.
 */
public class DateFormatter {

	/**
	 * Fixed patterns, tried in this order before the locale's formats.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private DateFormatter() {
	}

	/**
	 * Parses formatted text with the default locale.
	 * 
	 * @return the date, or null when the text has none of the accepted forms
	 */
	public static Date parseForDate(String text) {
		try {
			return parseForDate(text, Locale.getDefault());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Parses formatted text with the fixed patterns and then the formats of the given locale.
	 * 
	 * @throws ParseException when no format reads the whole text
	 */
	public static Date parseForDate(String text, Locale locale) throws ParseException {
		if (text == null) {
			throw new ParseException("null", 0);
		}
		String trimmed = text.trim();
		for (DateFormat format : getFormats(locale == null ? Locale.getDefault() : locale)) {
			Date date = parseWhole(trimmed, format);
			if (date != null) {
				return date;
			}
		}
		throw new ParseException(trimmed, 0);
	}

	/**
	 * Parses the text with the given SimpleDateFormat pattern (not lenient, whole text).
	 * 
	 * @throws ParseException when the text does not match the pattern
	 * @throws IllegalArgumentException when the pattern is invalid
	 */
	public static Date parseForDate(String text, String pattern) throws ParseException {
		if (text == null) {
			throw new ParseException("null", 0);
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		Date date = parseWhole(text.trim(), format);
		if (date == null) {
			throw new ParseException(text, 0);
		}
		return date;
	}

	/**
	 * Checks the stored form of a date literal: epoch milliseconds, optionally in single quotes.
	 * 
	 * @return empty when the literal is in the stored form, else a message that names it
	 */
	public static Optional<String> getParserErrorMessage(String literal) {
		if (toMillis(literal) != null) {
			return Optional.empty();
		}
		return Optional.of(Messages.getString("BusinessRulesStringFunctions_InvalidDateFormat_Error", literal));
	}

	/**
	 * Formats a stored date literal (epoch milliseconds as text) with the first fixed pattern.
	 * Text that is not a number is returned unchanged.
	 */
	public static String getFormattedDateText(String epochMillisText) {
		Long millis = toMillis(epochMillisText);
		if (millis == null) {
			return epochMillisText;
		}
		return new SimpleDateFormat(PATTERNS[0]).format(new Date(millis.longValue()));
	}

	/**
	 * Called by the generated Jess code with a date literal of a rule: epoch milliseconds or
	 * formatted text.
	 * 
	 * @throws IllegalArgumentException when the literal is no date
	 */
	public static Date getDate(String literal) {
		Long millis = toMillis(literal);
		if (millis != null) {
			return new Date(millis.longValue());
		}
		Date date = parseForDate(literal);
		if (date == null) {
			throw new IllegalArgumentException(
					Messages.getString("BusinessRulesStringFunctions_InvalidDateFormat_Error", literal));
		}
		return date;
	}

	private static Long toMillis(String literal) {
		if (literal == null) {
			return null;
		}
		String value = literal.trim();
		if (value.length() >= 2 && value.charAt(0) == '\'' && value.charAt(value.length() - 1) == '\'') {
			value = value.substring(1, value.length() - 1);
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Date parseWhole(String text, DateFormat format) {
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		if (date == null || position.getIndex() != text.length()) {
			return null;
		}
		return date;
	}

	private static List<DateFormat> getFormats(Locale locale) {
		List<DateFormat> formats = new ArrayList<>();
		for (String pattern : PATTERNS) {
			formats.add(new SimpleDateFormat(pattern, locale));
		}
		formats.add(FunctionsDateFormatter.getShortDateMediumTimeFormatForLocale(locale));
		formats.add(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale));
		formats.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale));
		formats.add(DateFormat.getDateInstance(DateFormat.SHORT, locale));
		formats.add(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
		for (DateFormat format : formats) {
			format.setLenient(false);
		}
		return formats;
	}
}
