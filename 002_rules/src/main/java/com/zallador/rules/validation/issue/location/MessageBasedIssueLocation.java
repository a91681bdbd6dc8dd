package com.zallador.rules.validation.issue.location;

import com.zallador.rules.l10n.Messages;

import java.util.Locale;

/**
 * An issue's location is a parameterizable message. 
 * The location message is looked up by 
 * a given key and the locale for the text.
 * 
 */
public class MessageBasedIssueLocation implements IIssueLocation
{
	/**
	 * Subclasses replace this through setMessageKey after calling a constructor.
	 */
	private String messageKey;
	private Object[] substitutionArguments;
	/**
	 * -1 in any of the three numbers means no position is known for that axis.
	 */
	private int overallColumnNumber = -1;
	private int columnNumber = -1;
	private int rowNumber = -1;
	
	/**
	 * Constructor using a translation key without substitution arguments.
	 * @param messageKey The translation key for the location message.
	 */
	public MessageBasedIssueLocation(String messageKey)
	{
		// The String[] cast passes a null array through the full constructor, so
		// substitutionArguments is null rather than an empty array.
		this(messageKey, -1, -1, -1, (String[]) null);
	}

	/**
	 * Constructor using a translation key and substitution arguments.
	 * @param messageKey The translation key for the location message.
	 * @param substitutionArguments Parameters to expand the location message.
	 */
	public MessageBasedIssueLocation(String messageKey, String... substitutionArguments)
	{
		this(messageKey, -1, -1, -1, substitutionArguments);
	}

	/**
	 * Constructor using a translation key and substitution arguments, giving also
	 * an overall column number.
	 * @param messageKey The translation key for the location message.
	 * @param overallColumnNumber A column number or -1 (default). 
	 * @param substitutionArguments Parameters to expand the location message.
	 */

	public MessageBasedIssueLocation(String messageKey, int overallColumnNumber, String... substitutionArguments)
	{
		this(messageKey, overallColumnNumber, -1, -1, substitutionArguments);
	}

	/**
	 * Constructor using a translation key and substitution arguments, giving also
	 * an overall column number, a column number and a row number.  
	 * @param messageKey The translation key for the location message.
	 * @param overallColumnNumber A column number or -1 (default). 
	 * @param columnNumber A column number or -1 (default).
	 * @param rowNumber A row number or -1 (default).
	 * @param substitutionArguments Parameters to expand the location message.
	 */
	public MessageBasedIssueLocation(String messageKey, int overallColumnNumber, int columnNumber, int rowNumber, String... substitutionArguments)
	{
		this.messageKey = messageKey;
		this.overallColumnNumber = overallColumnNumber;
		this.columnNumber = columnNumber;
		this.rowNumber = rowNumber;
		// The array is stored as passed, so changes the caller makes to it show up in later
		// getLocation calls.
		this.substitutionArguments = substitutionArguments;
	}

	/**
	 * Set the message key for derived issue locations based on substition parameters.
	 * @param messageKey The messageKey used to retrieve the location text.
	 */
	protected void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
	
	/**
	 * Return the location text.
	 */
	@Override
	public String getLocation()
	{
		// The null locale is handed on unchanged; what it resolves to is left to
		// Messages.getString.
		return getLocation(null);
	}

	@Override
	public String getLocation(Locale locale)
	{
		// Text is resolved on every call, so a key set later through setMessageKey takes effect at
		// once.
		return Messages.getString(this.messageKey, locale, this.substitutionArguments);
	}

	@Override
	public int getRowNumber()
	{
		return rowNumber;
	}
	
	@Override
	public int getColumnNumber()
	{
		return columnNumber;
	}

	@Override
	public int getOverallColumnNumber()
	{
		return overallColumnNumber;
	}
	
	@Override
	public void setColumnNumber(int columnNumber)
	{
		this.columnNumber = columnNumber;
	}
	
	@Override
	public void setOverallColumnNumber(int overallColumnNumber)
	{
		this.overallColumnNumber = overallColumnNumber;
	}
	
	@Override
	public void setRowNumber(int rowNumber)
	{
		this.rowNumber = rowNumber;
	}
	
}
