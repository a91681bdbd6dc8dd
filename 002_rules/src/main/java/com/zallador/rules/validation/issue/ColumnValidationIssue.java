package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.issue.location.ColumnIssueLocation;

/**
 * This class represents the information related to a validation message that is set
 * in a column of a decision table or tree (hybrid mode).
 */
public class ColumnValidationIssue extends ValidationIssue {

	private static final long serialVersionUID = -3553086128608243165L;

    /** The type of the column to which the validation issue relates */
    private ColumnType columnType;

    /**
	 * Constructor for column-based issues.
	 *
	 * @param severity
	 * @param columnNumber
	 * @param columnType
	 * @param messageKey
	 * @param arguments
	 */
    public ColumnValidationIssue(Severity severity, int columnNumber, ColumnType columnType, String messageKey, String[] arguments) {
        // This resolves to ValidationIssue(Severity, String, String...), so the category is OTHER
        // and the rule set is null.
        super(severity, messageKey, arguments);
		// This replaces the empty text location the super constructor set; it must run after
		// super.
		issueLocation = new ColumnIssueLocation(columnType, columnNumber);
		this.columnType = columnType;
    }

	/**
	 * Sets the column type to which the issue is relevant.
	 *
	 * @param columnType
	 */
	public void setColumnType(ColumnType columnType) {
		// Only the field changes; the ColumnIssueLocation keeps the original column type.
		this.columnType = columnType;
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
