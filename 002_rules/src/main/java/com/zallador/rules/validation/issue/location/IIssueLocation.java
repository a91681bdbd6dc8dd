package com.zallador.rules.validation.issue.location;

import java.util.Locale;

/**
 * IIssueLocation defines a validation issue's location.
 * 
 */
public interface IIssueLocation
{
	/**
	 * Return location as String.
	 * 
	 * @return The location as String 
	 */
	String getLocation();

	/**
	 * Return the Location String in a given locale.
	 * @param locale The locale used for location message.
	 * @return The String for the given locale.
	 */
	String getLocation(Locale locale);
	
	/**
	 * Get the row number within a data structure or -1 if no location is available.
	 * @return a row number or -1 if no location is available.
	 */
	int getRowNumber();

	/**
	 * Get the column number within a data structure or -1 if no location is available.
	 * @return a column number or -1 if no location is available.
	 */
	int getColumnNumber();

	/**
	 * Get the overall column number within a data structure or -1 if no location is available.
	 * @return a column number or -1 if no location is available.
	 */
	int getOverallColumnNumber();

	/**
	 * Set the issue's row number.
	 * @param rowNumber The row number.
	 */
	void setRowNumber(int rowNumber);

	/**
	 * Set the issue's column number.
	 * @param columnNumber The column number.
	 */
	void setColumnNumber(int columnNumber);

	/**
	 * Set an overall column number which is a global counter for all possible columns. 
	 */
	void setOverallColumnNumber(int overallColumnNumber);
}
