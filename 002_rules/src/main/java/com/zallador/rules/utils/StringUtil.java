package com.zallador.rules.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Small string helpers used by the data model, functions, rule set and transformation code.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Replaces the placeholders {0}, {1}, ... of the pattern by the string values of the
	 * arguments. Quotes have no special meaning; a placeholder without an argument stays as it
	 * is.
	 */
	public static String bind(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(pattern.length());
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int close = c == '{' ? pattern.indexOf('}', i) : -1;
			if (close > i + 1) {
				String number = pattern.substring(i + 1, close);
				if (number.chars().allMatch(Character::isDigit)) {
					int index = Integer.parseInt(number);
					if (args != null && index < args.length) {
						result.append(String.valueOf(args[index]));
						i = close + 1;
						continue;
					}
				}
			}
			result.append(c);
			i++;
		}
		return result.toString();
	}

	/**
	 * Null-safe comparison: two nulls are equal.
	 */
	public static boolean equals(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * Returns the name, or, when it is taken, the name followed by the lowest number from 1 on
	 * that gives a name not in the list.
	 */
	public static String generateUniqueName(String name, List<String> takenNames) {
		if (!takenNames.contains(name)) {
			return name;
		}
		int counter = 1;
		while (takenNames.contains(name + counter)) {
			counter++;
		}
		return name + counter;
	}

	/**
	 * Returns the decimal value padded with leading zeros to the given width, e.g. 3 with width 2
	 * gives "03". Longer values are not cut; a negative value keeps its sign in front.
	 */
	public static String zerofill(int value, int width) {
		String digits = Integer.toString(Math.abs(value));
		StringBuilder result = new StringBuilder();
		if (value < 0) {
			result.append('-');
		}
		for (int i = digits.length(); i < width; i++) {
			result.append('0');
		}
		return result.append(digits).toString();
	}

	/**
	 * @return the current date and time as text, e.g. "2024-03-05 14:07:31"
	 */
	public static String getDateTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
