package com.zallador.rules.exception;

import com.zallador.rules.l10n.Messages;

import java.util.Locale;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base class for Rules exceptions. The exception message is obtained from a messageKey instead of passing it through
 * the constructor, in order to have properly localized messages.
 */
public abstract class AbstractCommonRulesException extends Exception {
	

	private static final long serialVersionUID = -2852310203774345423L;
	/**
	 * This is the bare key. Lookups always use the prefixed form from getCompleteMessageKey.
	 */
	protected String messageKey;

	public AbstractCommonRulesException(String messageKey) {
		this.messageKey = messageKey;
	}

	public AbstractCommonRulesException(Throwable t, String messageKey) {
		super(t);
		this.messageKey = messageKey;

	}

	public final String getMessageKey() {
		return messageKey;
	}

	/**
	 * get Error Message
	 * 
	 * @return localized/formatted error message for the default locale
	 */
	public final String getErrorMessage() {
		return getErrorMessage(Locale.getDefault());
	}

	/**
	 * get Error Message
	 * 
	 * @return localized/formatted error message
	 */
	public final String getErrorMessage(Locale locale) {
		// Checking for a property that requires substitutions
		String formattedMessage = Messages.getString(getCompleteMessageKey(), locale, new Object[0]);
		// The message is first read with no arguments and read again only when the subclass
		// supplies arguments. Overrides are called up to three times, so they should return the
		// same values on each call.
		if (getSubstitutionArguments() != null && getSubstitutionArguments().length > 0) {
			formattedMessage = Messages.getString(getCompleteMessageKey(), locale, getSubstitutionArguments());
		}
		return formattedMessage;

	}

	protected Object[] getSubstitutionArguments() {
		// To be overridden in the subclass
		// If the property requires some substitutions
		// Default value => Empty array => No substitution
		return new Object[0];
	}

	/**
	 * For example, the key "abc" becomes "0005.abc".
	 */
	protected String getCompleteMessageKey() {
		// the exception type are hardcoded here. If one wants a message
		// with another type, a new method should be created somewhere else
		return "0005".concat(".").concat(messageKey);
	}

	@Override
	public String toString() {
		// Reflection lists the fields of this class and its subclasses, including messageKey.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE, false, AbstractCommonRulesException.class);
	}

}
