package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.issue.location.ColumnIssueLocation;
import com.zallador.rules.verification.VerificationIssue;

/**
 * This class represents the information related to a verification message that is set
 * in a column of a decision table or tree (hybrid mode).
 */
public class ColumnVerificationIssue extends VerificationIssue {

	private static final long serialVersionUID = -5697297915538977556L;

	/** The type of the column to which the validation issue relates */
	private final ColumnType columnType;

	/**
	 * Constructor for column-based issues.
	 *
	 * @param severity
	 * @param category
	 * @param columnType
	 * @param columnNumber
	 * @param messageKey
	 * @param messageValues
	 */
	public ColumnVerificationIssue(Severity severity, Category category, ColumnType columnType, int columnNumber,
			String messageKey, String[] messageValues) {
		// The rule set is not passed here; the second constructor passes it to VerificationIssue.
		super(severity, category, messageKey, messageValues);
		// columnType is final with no setter, so the field and the location always hold the same
		// column type.
		this.columnType = columnType;
		issueLocation = new ColumnIssueLocation(columnType, columnNumber);
	}
	
	/**
	 * Constructor for column-based issues.
	 *
	 * @param severity
	 * @param category
	 * @param columnType
	 * @param columnNumber
	 * @param messageKey
	 * @param messageValues
	 * @param ruleSet
	 * @param decisionTable
	 */
	public ColumnVerificationIssue(Severity severity, Category category, ColumnType columnType, int columnNumber,
			String messageKey, String[] messageValues, String ruleSet, String decisionTable) {
		super(severity, category, ruleSet, messageKey, messageValues);
		this.columnType = columnType;
		// The location is built from the same columnType and columnNumber in both constructors.
		issueLocation = new ColumnIssueLocation(columnType, columnNumber);
	}

	/**
	 * Returns the column type to which the issue is relevant.
	 *
	 * @return The column type.
	 */
	public ColumnType getColumnType() {
		return columnType;
	}
}
