package com.zallador.rules.validation.issue;

import com.zallador.rules.l10n.Messages;

import org.apache.commons.lang3.StringUtils;

/**
 * This utility class deals with the validation messages. The suffix which is
 * appended to the standard validation messages contains the message IDs.
 * 
 * NB: The ID are also read in ValidationIssue to get the messageId.
 */
public class ValidationMessageUtil {

	/**
	 * Removes the message suffix.
	 * 
	 * @param message
	 *            the message in which the suffix should be removed
	 * @return the message without the suffix or the same message if there is no suffix matching
	 */
	public static String removeSuffixFromMessage(String message) {
		String messageWithoutSuffix = message;
		// A null or blank message is returned unchanged.
		if (StringUtils.isNotBlank(message)) {
			// This uses the same ValidationMessage.Suffix entry as
			// ValidationIssue.getMessageSuffix, looked up without a locale. A suffix from another
			// locale may not match, and then only the trimming and quote spacing below apply.
			String suffix = Messages.getString("ValidationMessage.Suffix");
			// Turn the suffix into a regular expression used to remove it from the message.
			// 1st we escape all the dots, as in a pattern a dot means any character.
			String regExpression = suffix.replace(".", "\\.");
			// 2nd we escape the brackets and parentheses, as they are special
			// characters for regular expressions.
			regExpression = regExpression.replace("[", "\\[");
			regExpression = regExpression.replace("]", "\\]");
			regExpression = regExpression.replace("(", "\\(");
			regExpression = regExpression.replace(")", "\\)");
			// 3rd the ID placeholder matches any sequence of digits.
			regExpression = regExpression.replace("{0}", "[0-9]*");

			// Only the first match is removed, and the surrounding whitespace is trimmed.
			messageWithoutSuffix = message.replaceFirst(regExpression, "").trim();
			// Drop the space before every single quote, then put one back before the first quote.
			messageWithoutSuffix = messageWithoutSuffix.replaceAll(" '", "'").replaceFirst("'", " '");
		}

		return messageWithoutSuffix;
	}

}
