package com.zallador.rules.validation.issue.location;

import com.zallador.rules.l10n.Messages;

import java.io.Serializable;
import java.util.Locale;

/**
 * Default implementation of an IIssueLocation as simple text
 * or a text with location message.
 * 
 */
public class SimpleTextIssueLocation implements IIssueLocation, Serializable
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 7825651913887038910L;
	
	// Simple text location.
	private String text;
	
	// TranslationKey and its substition parameters to generate the location 
	// text.
	private String messageKey;
	/**
	 * Only one of text and messageKey is set, depending on which constructor was used.
	 */
	private Object[] substitutionArguments;
	
	/**
	 * Constructor based on an simply text location.
	 */
	public SimpleTextIssueLocation(String text)
	{
		this.text = text;
	}

	/**
	 * Constructor based on an localized message text compiled from a logical message key
	 * and its substition parameters.
	 */
	public SimpleTextIssueLocation(String messageKey, Object[] substitutionArguments)
	{
		this.messageKey = messageKey;
		this.substitutionArguments = substitutionArguments;
	}

	/**
	 * Return location as String.
	 */
	@Override
	public String getLocation()
	{
		return getLocation(null);
	}

	/**
	 * Return location as String in a given locale.
	 * @param locale The locale for the message. 
	 */
	@Override
	public String getLocation(Locale locale)
	{
		
		// A non-null key takes precedence over text. With the text constructor the key stays null
		// and the text is returned as given, whatever the locale.
		if (messageKey != null) {
			// pass the locale to access the localized message.
			return Messages.getString(this.messageKey, locale, this.substitutionArguments);
		}		
		// Null if the text constructor got null, or the key constructor got a null key.
		return this.text;
	}

	/**
	 * Get the row number. Text issue has always an invalid row number set (-1).
	 * @return -1
	 */
	@Override
	public int getRowNumber()
	{
		// Positions set through the setters below are silently dropped, so callers must expect -1
		// after setting a row or column.
		return -1;
	}

	/**
	 * Get the column number. Text issue has always an invalid column number (-1).
	 * @return -1
	 */
	@Override
	public int getColumnNumber()
	{
		return -1;
	}

	/**
	 * Get the overall column column. Text issue has always an invalid column number (-1).
	 * @return -1
	 */
	@Override
	public int getOverallColumnNumber()
	{
		return -1;
	}

	/**
	 * This setter does not set the row number. A text location always has a row number of -1.
	 */
	@Override
	public void setRowNumber(int rowNumber)
	{
		// do nothing. A text location always has a row number of -1.
	}

	/**
	 * This setter does not set the column number. A text location always has a column number of -1.
	 */
	@Override
	public void setColumnNumber(int columnNumber)
	{
		// do nothing. A text location always has a column number of -1.
	}
	/**
	 * This setter does not set the overall column number. A text location always has a column number of -1.
	 */
	@Override
	public void setOverallColumnNumber(int overallColumnNumber)
	{
		// do nothing. A text location always has a column number of -1.
	}

}
