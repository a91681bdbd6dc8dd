package com.zallador.rules.validation.issue;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.validation.issue.location.IIssueLocation;
import com.zallador.rules.validation.issue.location.SimpleTextIssueLocation;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Default issue raised by the validation process.
 */
public class ValidationIssue implements Serializable {

	private static final long serialVersionUID = 9178331012326294637L;

	/** Key prefix used when the plain message key is not found in the message bundle. */
	private static final String VAL_MSG_SUF = "0070";

	/**
	 * The possible values for the level of a validation issue, i.e. severity level
	 * (warning, error...).
	 */
	public enum Severity {

		/** Warning level */
		WARNING,

		/** Error level */
		ERROR;
	}

	/**
	 * The possible values for the validation issue category.
	 */
	public enum Category {

		CONTRADICTION,
		COMPLETENESS,
		DEPENDENCY,
		LOOP,
		REDUNDANCY,
		SYNTAX,
		TAUTOLOGY,
		OTHER,
		GAP,
		OVERLAP,
		EMPTYCELL,
        PROCESS_MODE,
		MISSING_RULE,
		BUSINESS;

		/**
		 * Returns the category string in singular form.
		 *
		 * @return The category string.
		 */
		public String getSingularString() {
			return getSingularString(null);
		}

		/**
		 * Returns the category string in singular form.
		 *
		 * @param locale
		 * @return The category string.
		 */
		public String getSingularString(Locale locale) {
			return Messages.getString("CategoryEnum." + this.name() + ".singular", locale);
		}

		/**
		 * Returns the category string in plural form.
		 *
		 * @return The category string.
		 */
		public String getPluralString() {
			return getPluralString(null);
		}

		/**
		 * Returns the category string in plural form.
		 *
		 * @param locale
		 * @return The category string.
		 */
		public String getPluralString(Locale locale) {
			return Messages.getString("CategoryEnum." + this.name() + ".plural", locale);
		}
	}

	/** Severity level of the issue. */
	protected Severity severity;

	/** Category of the issue. */
	protected Category category;

	/** Contains the specific location (column, row and sheet). */
	protected IIssueLocation issueLocation;
	
	/** Identifies the project from where the issue is raised */
	private String ruleProjectContentPath;

	/**
	 * The name of the rule set the issue belongs to. It may be null when no constructor or setter
	 * supplies one.
	 */
	private String ruleSet;
	
	/** Key of the message. */
	private String messageKey;

	/** ID of the message. */
	protected int messageId;

	/** Values of the message parameters. */
	private final Object[] messageValues;

	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param messageKey
	 */
	public ValidationIssue(Severity severity, String messageKey) {
		// This reaches the varargs constructor with an empty values array.
		this(severity, Category.OTHER, messageKey);
	}

	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param messageKey
	 * @param messageValue
	 */
	public ValidationIssue(Severity severity, String messageKey, String messageValue) {
		// A null messageValue still gives a one-element array holding null.
		this(severity, Category.OTHER, messageKey, new String[] { messageValue });
	}

	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param messageKey
	 * @param messageValues
	 */
	public ValidationIssue(Severity severity, String messageKey, String... messageValues) {
		this(severity, Category.OTHER, messageKey, messageValues);
	}

	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param category
	 * @param messageKey
	 * @param messageValues
	 */
	public ValidationIssue(Severity severity, Category category, String messageKey, String... messageValues) {
		// The rule set is null here.
		this(severity, category, null, messageKey, messageValues);
	}
	
	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param category
	 * @param ruleSet
	 * @param messageKey
	 * @param messageValues
	 */
	public ValidationIssue(Severity severity, Category category,String ruleSet, String messageKey, String... messageValues) {
		this.severity = severity;
		this.category = category;
		this.messageKey = messageKey;
		this.messageValues = messageValues;
		// This is an empty-text default. Cell, column and event subclasses overwrite it right
		// after super returns.
		this.issueLocation = new SimpleTextIssueLocation("");
		// The ID is read once, at construction. A later setMessageKey leaves messageId unchanged.
		// A subclass override of readMessageId runs before that subclass's own fields are set.
		this.messageId = readMessageId();
		this.ruleSet = ruleSet;
	}

	/**
	 * Returns the message ID based on the message key using the
	 * <code>Messages</code> utility class.
	 *
	 * @return The message ID.
	 */
	protected int readMessageId() {
		// -1 means that neither the ".ID" entry nor the key itself gave a number.
		Integer messageId = -1;

		try {
			// Look up the ID stored under the message key
			String messageIdString = StringUtils.trim(Messages.getString(messageKey + ".ID"));
			messageId = Integer.valueOf(messageIdString);
		} catch (Exception e) {
			try {
				// Fall back to parsing the key itself as the ID
				messageId = Integer.valueOf(messageKey);
			} catch (Exception e1) {
				// Nothing, just keep -1
			}
		}
		return messageId;
	}

	/**
	 * Returns the message of the validation issue in the current locale.
	 *
	 * @return The validation message.
	 */
	public String getMessage() {
		return getMessage(null);
	}

	/**
	 * Returns the message of the validation issue in the given locale.
	 *
	 * @param locale
	 * @return The validation message.
	 */
	public String getMessage(Locale locale) {
		// The order is message body, then the suffix carrying the ID, then both merged by the
		// ValidationMessage.FullMessage pattern.
		String message = getMessageWithoutSuffix(locale);
		String suffix = getMessageSuffix(locale);
		return getFormattedMessageWithSuffix(message, suffix, locale);
	}

	/**
	 * Returns the message of the validation issue without the standard message
	 * prefix and suffix.
	 *
	 * @return The message without the prefix and suffix.
	 */
	public String getMessageWithoutSuffix() {
		return getMessageWithoutSuffix(null);
	}

	/**
	 * Returns the message of the validation issue without the standard message
	 * prefix and suffix.
	 *
	 * @param locale
	 * @return The message without the prefix and suffix.
	 */
	public String getMessageWithoutSuffix(Locale locale) {
		String message = Messages.getString(messageKey, locale, messageValues);
		// A result equal to "!" + key + "!" is treated as a missing key.
		String msgChk = "!" + messageKey + "!";
		if (msgChk.equals(message)) {
			// The key is retried with VAL_MSG_SUF and a dot in front. If that also misses, the
			// second lookup's result is returned as it is.
			String mKey = VAL_MSG_SUF.concat(".".concat(messageKey));
			message = Messages.getString(mKey, locale, messageValues);
		}
		return message;
	}

	/**
	 * Creates the suffix of the issue based on the message suffix in the message
	 * properties.
	 *
	 * @param locale
	 * @return The suffix (including the message ID).
	 */
	private String getMessageSuffix(Locale locale) {
		String formattedMessageIdString = getFormattedMessageIdString();
		String suffix = Messages.getString("ValidationMessage.Suffix", locale, formattedMessageIdString);
		return suffix;
	}

	/**
	 * Returns the ID of the issue formatted according to the standard we use (four
	 * digits, zero-padded).
	 *
	 * @return The zero-padded ID.
	 */
	protected String getFormattedMessageIdString() {
		// Values are padded to at least four digits: 7 gives "0007", 12345 gives "12345", and -1
		// gives "-0001".
		NumberFormat formatter = new DecimalFormat("0000");
		String formattedMessageIdString = formatter.format(messageId);
		return formattedMessageIdString;
	}

	/**
	 * Formats the issue message and its suffix according to the message properties.
	 *
	 * @param message
	 * @param suffix
	 * @param locale
	 * @return The formatted message.
	 */
	private String getFormattedMessageWithSuffix(String message, String suffix, Locale locale) {
		return Messages.getString("ValidationMessage.FullMessage", locale, message, suffix);
	}

	/**
	 * Returns a string representation of the location of the message.
	 *
	 * @return The location of the message.
	 */
	public String getLocation() {
		String issueLoc = StringUtils.EMPTY;
		// A null location, or a location with null text, gives an empty string, so this never
		// returns null.
		if (getIssueLocation() != null && getIssueLocation().getLocation() != null) {
			issueLoc = getIssueLocation().getLocation();
		}
		return issueLoc;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setIssueLocation(IIssueLocation issueLocation) {
		this.issueLocation = issueLocation;
	}

	public IIssueLocation getIssueLocation() {
		return issueLocation;
	}

	public String getRuleProjectContentPath() {
		return ruleProjectContentPath;
	}

	public void setRuleProjectContentPath(String ruleProjectContentPath) {
		this.ruleProjectContentPath = ruleProjectContentPath;
	}

	/**
	 * Returns true if the severity of the issue is "error".
	 *
	 * @return true if the severity of the issue is "error".
	 */
	public boolean isError() {
		// A null severity makes both isError and isWarning false.
		return Severity.ERROR.equals(severity);
	}

	/**
	 * Returns true if the severity of the issue is "warning".
	 *
	 * @return true if the severity of the issue is "warning".
	 */
	public boolean isWarning() {
		return Severity.WARNING.equals(severity);
	}

	@Override
	public String toString() {
		// Reflection lists every field, including messageValues and the location object.
		return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public String getRuleSet() {
		return ruleSet;
	}

	public void setRuleSet(String ruleSet) {
		this.ruleSet = ruleSet;
	}
}
