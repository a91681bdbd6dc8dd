/*
 * Joins id strings into one comma-separated string and splits such a string back, using backslash
 * escaping so ids may contain commas. For example, an id a,b becomes a\,b and an id c\d becomes
 * c\\d before joining. Splitting ignores escaped commas and then undoes both escapes.
 */
package com.zallador.rules.decisiontable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PrincipalSeparationHelper {

	public static String escapeSeparatorCharacter(List<String> identifiers) {
		// Null or empty input gives an empty string.
		if (null == identifiers || identifiers.isEmpty()) {
			return "";
		}

		final String separator = ",";
		// As a regex this matches one backslash, and as a replacement it writes one, so esc + esc
		// writes two.
		final String esc = "\\\\";

		// Backslashes are doubled before commas are escaped; in the other order the backslash
		// added before a comma would be doubled too.
		Function<String, String> escapeFunction = input -> input.replaceAll(esc, esc + esc).replaceAll(separator, esc + separator);

		List<String> listWithEscapedStrings = identifiers.stream().map(escapeFunction).collect(Collectors.toList());

		return StringUtils.join(listWithEscapedStrings, separator);
	}

	/**
	 * Splits only on commas not escaped by a backslash, then undoes the escaping. A blank input
	 * gives an empty list.
	 */
	public static List<String> unescapeSeparatorCharacter(String joinedPrincipalIdList) {
		if (StringUtils.isBlank(joinedPrincipalIdList)) {
			// Blank input gives an immutable empty list.
			return Collections.emptyList();
		}

		final String separator = ",";
		List<String> ids = splitOnUnescapedSeparator(joinedPrincipalIdList, separator.charAt(0));

		final String esc = "\\\\";
		// Collapses doubled backslashes, then drops the backslash before each comma.
		Function<String, String> unescapeFunction = input -> input.replaceAll(esc + esc, esc).replaceAll(esc + separator, separator);

		return ids.stream().map(unescapeFunction).collect(Collectors.toList());
	}

	private static List<String> splitOnUnescapedSeparator(String input, char separator) {
		List<String> parts = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// A backslash skips the next character, so an escaped comma never splits.
			if (c == '\\') {
				i++;
			} else if (c == separator) {
				parts.add(input.substring(start, i));
				start = i + 1;
			}
		}
		// The last part is added, then trailing empty parts are dropped, so "a,b," gives [a, b].
		parts.add(input.substring(start));
		while (!parts.isEmpty() && parts.get(parts.size() - 1).isEmpty()) {
			parts.remove(parts.size() - 1);
		}
		return parts;
	}
}
