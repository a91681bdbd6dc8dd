// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.validator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/** Gives a validator for a Java wrapper type; it parses text into that type. */
public class ValidatorFactory {
	public static final int VALIDATOR_TYPE_BYTE = 101;
	public static final int VALIDATOR_TYPE_CHARACTER = 102;
	public static final int VALIDATOR_TYPE_DOUBLE = 103;
	public static final int VALIDATOR_TYPE_FLOAT = 104;
	public static final int VALIDATOR_TYPE_INTEGER = 105;
	public static final int VALIDATOR_TYPE_LONG = 106;
	public static final int VALIDATOR_TYPE_SHORT = 107;
	public static final int VALIDATOR_TYPE_DATE = 108;
	public static final int VALIDATOR_TYPE_BOOLEAN = 112;

	public static Validator getValidatorInstance(int type, Locale locale) throws Exception {
		switch (type) {
		case VALIDATOR_TYPE_BYTE:
		case VALIDATOR_TYPE_CHARACTER:
		case VALIDATOR_TYPE_DOUBLE:
		case VALIDATOR_TYPE_FLOAT:
		case VALIDATOR_TYPE_INTEGER:
		case VALIDATOR_TYPE_LONG:
		case VALIDATOR_TYPE_SHORT:
		case VALIDATOR_TYPE_DATE:
		case VALIDATOR_TYPE_BOOLEAN:
			return new TypeValidator(type, locale == null ? Locale.getDefault() : locale);
		default:
			throw new IllegalArgumentException("Unknown validator type " + type);
		}
	}

	/** Parses text into the wrapper type; byte also takes hex "0x7F" / "-0x80". */
	private static class TypeValidator extends AbstractValidator {
		private final int type;
		private final Locale locale;

		TypeValidator(int type, Locale locale) {
			this.type = type;
			this.locale = locale;
		}

		@Override
		public ValidationResults validate(Object value) {
			if (!(value instanceof String)) {
				return new ValidationResults(false, null, VALIDATION_ERROR_VALUE_CLASS_WRONG);
			}
			String s = ((String) value).trim();
			try {
				return new ValidationResults(true, parse(s));
			} catch (NumberFormatException e) {
				return new ValidationResults(false, null, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
			} catch (ParseException | IllegalArgumentException e) {
				return new ValidationResults(false, null, VALIDATION_ERROR_BAD_FORMAT);
			}
		}

		private Object parse(String s) throws ParseException {
			switch (type) {
			case VALIDATOR_TYPE_BYTE:
				if (s.matches("-?0[xX][0-9a-fA-F]+")) {
					boolean neg = s.startsWith("-");
					int v = Integer.parseInt(s.substring(neg ? 3 : 2), 16) * (neg ? -1 : 1);
					if (v < Byte.MIN_VALUE || v > Byte.MAX_VALUE) {
						throw new NumberFormatException("Value out of byte range: " + s);
					}
					return (byte) v;
				}
				return Byte.valueOf(s);
			case VALIDATOR_TYPE_CHARACTER:
				if (s.length() != 1) {
					throw new IllegalArgumentException("Not a single character: " + s);
				}
				return s.charAt(0);
			case VALIDATOR_TYPE_DOUBLE:
				return Double.valueOf(s);
			case VALIDATOR_TYPE_FLOAT:
				return Float.valueOf(s);
			case VALIDATOR_TYPE_INTEGER:
				return Integer.valueOf(s);
			case VALIDATOR_TYPE_LONG:
				return Long.valueOf(s);
			case VALIDATOR_TYPE_SHORT:
				return Short.valueOf(s);
			case VALIDATOR_TYPE_DATE:
				Date d = DateFormat.getDateInstance(DateFormat.SHORT, locale).parse(s);
				return d;
			default:
				if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
					throw new IllegalArgumentException("Not a boolean: " + s);
				}
				return Boolean.valueOf(s);
			}
		}
	}
}
