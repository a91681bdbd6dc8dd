package com.zallador.rules.validation.issue.location;

import com.zallador.rules.validation.issue.ColumnType;

/**
 * IIssueLocation for an issue that is in a given column.
 * 
 */
public class ColumnIssueLocation extends MessageBasedIssueLocation
{
	/**
	 * Construct an issue located in the a column.
	 * @param columnType The column type. 
	 * @param columnNumber The column number within the column type kind.
	 */
	public ColumnIssueLocation(ColumnType columnType, int columnNumber)
	{
		// clear text, and assign substitution parameters.
		super("", columnNumber, Integer.toString(columnNumber));
		// Every column type other than RESULT, including null, uses the condition-column message.
		// The column number becomes the overall column number and the single message argument, so
		// getColumnNumber and getRowNumber stay -1.
		String columnTypeMessageKey = "ColumnIssueLocation_ConditionColumnTemplate";
		if (ColumnType.RESULT.equals(columnType))
		{
			columnTypeMessageKey = "ColumnIssueLocation_ResultColumnTemplate";
		}
		setMessageKey(columnTypeMessageKey);
	}
}
