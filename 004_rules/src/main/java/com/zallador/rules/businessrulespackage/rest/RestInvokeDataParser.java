/*
 * Converts values between the IData form used by REST calls and the Java types a rule expects.
 * formatForJsonOutput walks an IData in place and turns Date, Byte and Short values and their
 * arrays into ISO strings, formatted byte strings or Longs, recursing into nested IData.
 * castToType goes the other way: it converts strings, numbers and arrays to a requested class.
 * Numeric targets go through castFromLongOrString, and arrays are converted element by element
 * back through castToType. A byte validator and a byte formatter are created lazily in static
 * fields and reused. Conversion failures surface as ParsingFailedException.
 */
package com.zallador.rules.businessrulespackage.rest;

import com.zallador.rules.exception.ParsingFailedException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.formatter.FormatFactory;
import com.wm.formatter.UiFormatter;
import com.wm.validator.ValidationResults;
import com.wm.validator.Validator;
import com.wm.validator.ValidatorFactory;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

/**
 * Parses the values of an incoming and outgoing IData structure.
 */
public final class RestInvokeDataParser {

	/**
	 * ISO_OFFSET_DATE_TIME needs a zone offset such as "+01:00" or "Z", so a date string without
	 * an offset is rejected with DateTimeParseException.
	 */
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

	/**
	 * castToType converts only to these classes or to arrays of them; any other target type gets
	 * the original value back unchanged.
	 */
	private static Class<?>[] SPECIAL_TYPES;
	static {
	   SPECIAL_TYPES = new Class[]{Boolean.class, Short.class, Integer.class, Long.class, Double.class, Date.class, Byte.class, Character.class, String.class};
	}

	/**
	 * Null until the first hex byte string is parsed, then kept for all later calls.
	 */
	private static Validator byteValidator = null;
	private static UiFormatter byteFormatter;

	private static Date parseIsoDate(final String dateString) throws ParsingFailedException {
		try {
			final TemporalAccessor temporal = FORMATTER.parse(dateString);
			// Instant.from works because the formatter only accepts strings that carry an offset.
			return Date.from(Instant.from(temporal));
		} catch (DateTimeParseException e) {
			throw new ParsingFailedException(e);
		}
	}

	private static String parseDateToString(final Date date) {
		// The instant is kept, but the offset written into the string comes from the JVM's default
		// zone.
		final ZonedDateTime dateTime = date.toInstant().atZone(ZoneId.systemDefault());
		return FORMATTER.format(dateTime);
	}

	private static Validator getByteValidatorInstance() throws ParsingFailedException {
		if (byteValidator == null) {
			try {
				// Any factory failure is wrapped so that callers only see ParsingFailedException.
				byteValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BYTE, Locale.getDefault());
			} catch (Exception e) {
				throw new ParsingFailedException(e);
			}
		}
		return byteValidator;
	}

	private static UiFormatter getByteFormatterInstance() throws Exception {
		if (byteFormatter == null) {
			// Created on the first call with the default locale and then reused; a factory failure
			// propagates to parseByteToString.
			byteFormatter = FormatFactory.getFormatterInstance(101, Locale.getDefault());
		}
		return byteFormatter;
	}

	private static String parseByteToString(final Byte b) {
		try {
			return getByteFormatterInstance().format(b);
		} catch (Exception e) {
			// Turned into an unchecked exception because mapArray's Function cannot throw checked
			// ones; formatForJsonOutput rewraps it as ParsingFailedException.
			throw new IllegalArgumentException("Could not format byte instance: " + b);
		}
	}

	/**
	 * Values are replaced through the cursor in place. Types other than Date, Byte, Short, their
	 * arrays and nested IData are left untouched.
	 */
	public static void formatForJsonOutput(final IData data) throws ParsingFailedException {
		final IDataCursor cursor = data.getCursor();
		try {
			while (cursor.next()) {
				final Object value = cursor.getValue();
				if (value instanceof Date) {
					cursor.setValue(parseDateToString((Date) value));
				} else if (value instanceof Date[]) {
					cursor.setValue(mapArray((Date[]) value, RestInvokeDataParser::parseDateToString));
				} else if (value instanceof Byte) {
					cursor.setValue(parseByteToString((Byte) value));
				} else if (value instanceof Byte[]) {
					cursor.setValue(mapArray((Byte[]) value, RestInvokeDataParser::parseByteToString));
				} else if (value instanceof Short) {
					cursor.setValue(shortToLong(value));
				} else if (value instanceof Short[]) {
					// Produces an Object[] of Longs; null elements stay null through shortToLong.
					cursor.setValue(Arrays.stream((Short[]) value).map(RestInvokeDataParser::shortToLong).toArray());
				} else if (value instanceof IData) {
					// The recursive call opens and destroys its own cursor on the nested IData.
					formatForJsonOutput((IData) value);
				}
			}
		} catch (IllegalArgumentException e) {
			throw new ParsingFailedException(e);
		} finally {
			// Runs on success and on failure, so the cursor is always released.
			cursor.destroy();
		}
	}

	/**
	 * The result has the same length, and null elements stay null at the same index.
	 */
	private static <T> String[] mapArray(final T[] original, final Function<T, String> mapping) {
		final String[] results = new String[original.length];
		for (int i = 0; i < original.length; i++) {
			if (original[i] != null) {
				results[i] = mapping.apply(original[i]);
			} else {
				results[i] = null;
			}
		}
		return results;
	}

	private static Long shortToLong(final Object value) {
		if (value == null) {
			return null;
		}
		// For example, Short 5 becomes Long 5, so JSON output sees a long.
		return ((Short) value).longValue();
	}

	/**
	 * Cast {@code original} to {@code targetType}, if necessary.
	 * @throws ParsingFailedException If the conversion failed.
	 */
	public static Object castToType(final Class<?> targetType, final Object original) throws ParsingFailedException {
		// Exact class equality, so a subclass instance does not count as a match.
		if (valueAndTargetTypeMatch(original, targetType)) {
			return original;
		}

		if (!isSpecialType(targetType)) {
			return original;
		}

		// Checked before the String branch because numeric targets accept both Number and String
		// input.
		if (isNumberType(targetType)) {
			return castFromLongOrString(targetType, original);
		}

		if (original instanceof String) {
			final String value = (String) original;

			if (targetType.equals(Boolean.class)) {
				// Case-sensitive, so "TRUE" or "yes" is rejected rather than becoming false as
				// Boolean.valueOf would.
				if (!value.equals(Boolean.FALSE.toString()) && !value.equals(Boolean.TRUE.toString())) {
					throw new ParsingFailedException("Only \"true\" and \"false\" are supported as Boolean input value.");
				}
				return Boolean.valueOf(value);
			} else if (targetType.equals(Date.class)) {
				return parseIsoDate(value);
			} else if (targetType.equals(Character.class)) {
				// "a" yields 'a'; "" or "ab" is rejected.
				if (value.length() != 1) {
					throw new ParsingFailedException("Only one character allowed.");
				}
				return value.charAt(0);
			}
		}

		// Reached for array targets, and also for Boolean, Date or Character targets with
		// non-String input, which then fall through to the exception unless that input is an
		// array.
		if (original.getClass().isArray()) {
			return castArrayToArrayType(targetType, original);
		}

		// For example, an Integer given for a Boolean target ends here.
		throw createParsingFailedException(targetType, original);
	}

	private static boolean isSpecialType(final Class<?> type) {
		if (type.isArray()) {
			// Integer[].class counts as special because its component type Integer is listed.
			return Arrays.asList(SPECIAL_TYPES).contains(type.getComponentType());
		}
		return Arrays.asList(SPECIAL_TYPES).contains(type);
	}

	private static Object castFromLongOrString(final Class<?> targetType, Object original) throws ParsingFailedException {
		if (original instanceof Number) {
			// Numbers are routed through their string form: Long 42 to an Integer target gives
			// "42" and then 42, while Double 1.5 to a Long target fails with
			// NumberFormatException.
			original = original.toString();
		}

		try {
			if (original instanceof String) {
				final String value = (String) original;

				if (targetType.equals(Long.class)) {
					return Long.valueOf(value);
				} else if (targetType.equals(Integer.class)) {
					return Integer.valueOf(value);
				} else if (targetType.equals(Short.class)) {
					return Short.valueOf(value);
				} else if (targetType.equals(Double.class)) {
					return Double.valueOf(value);
				} else if (targetType.equals(Byte.class)) {
					// Hex forms such as "0x7F" or "-0x80" go to the validator; decimal forms such
					// as "127" go to Byte.valueOf, where "200" throws NumberFormatException.
					if (value.matches("-?0x[0-9a-fA-F]{1,2}")) {
						final ValidationResults vResults = getByteValidatorInstance().validate(value);
						if (vResults.didPass()) {
							return vResults.getResultsValue();
						} else {
							throw new ParsingFailedException("Only values in the range of -0x80 to 0x7F are allowed.");
						}
					} else {
						return Byte.valueOf(value);
					}
				}
			}
		} catch (NumberFormatException e) {
			throw new ParsingFailedException(e);
		}

		// Reached for input that is neither String nor Number, for example a Boolean given for a
		// Long target.
		throw createParsingFailedException(targetType, original);
	}

	private static ParsingFailedException createParsingFailedException(final Class<?> targetType, final Object original) {
		// The doubled single quotes are MessageFormat escapes and print as single quotes.
		final String message = "Unrecognized input of type ''{0}'' with value ''{1}''. Target type is ''{2}''.";
		final String formatted = MessageFormat.format(message, original.getClass().getName(), original, targetType);
		return new ParsingFailedException(formatted);
	}
	
	private static boolean isNumberType(final Class<?> type) {
		return type.equals(Byte.class) || type.equals(Short.class) || type.equals(Integer.class) || type.equals(Long.class) || type.equals(Double.class);
	}

	private static Object castArrayToArrayType(final Class<?> targetType, final Object original) throws ParsingFailedException {
		if (original != null && original.getClass().isArray()) {
			final Object[] originalArray = (Object[]) original;
			// The element class of the target, for example Integer for Integer[].
			final Class<?> arrayTargetType = targetType.getComponentType();
			final Object[] targetArray = (Object[]) Array.newInstance(arrayTargetType, originalArray.length);

			//Cast any Object in array the same way as single value
			for (int i = 0; i < originalArray.length; i++) {
				final Object sourceValue = originalArray[i];

				try {
					if (sourceValue != null && !valueAndTargetTypeMatch(sourceValue, arrayTargetType)) {
						// Each element is converted like a single value, so "7" in a String[]
						// becomes 7 in an Integer[] target.
						targetArray[i] = castToType(arrayTargetType, sourceValue);
					} else {
						targetArray[i] = sourceValue;
					}
				} catch (ArrayStoreException e) {
					throw new ParsingFailedException("Input " + sourceValue + " does not match as element list of type " + targetType);
				}
			}

			return targetArray;
		}
		return original;
	}

	private static boolean valueAndTargetTypeMatch(final Object paramVal, final Class<?> paramType) {
		return paramVal.getClass().equals(paramType);
	}

	/**
	 * Only static methods are offered, so no instances are created.
	 */
	private RestInvokeDataParser() {
	}

}
