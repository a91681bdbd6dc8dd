package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.issue.location.CellIssueLocation;
import com.zallador.rules.verification.VerificationIssue;

/**
 * This class represents the information related to a verification message that
 * is set in a cell of a table and can thus be associated with a column and row
 * position in the table.
 *
 * It has a {@link CellType} attribute that is set to one of the defined values at construction time, to indicate which
 * type of cell this validation issue relates to. For certain situations, it may be useful to alter this type at some
 * point without changing the component column and row indicators (e.g. to move from
 * {@link CellType#EVENT_RULE_RESULT} to {@link CellType#RESULT}).
 */
public class CellVerificationIssue extends VerificationIssue {

	private static final long serialVersionUID = -6576458763042039222L;

	/** The type of the cell to which the validation issue relates */
	private CellType cellType;

	/**
	 * Constructor for cell-based issues.
	 *
	 * @param severity
	 * @param messageKey
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param messageValues
	 */
	public CellVerificationIssue(Severity severity, String messageKey, int overallColumnNumber, int columnNumber,
			int rowNumber, CellType cellType, String[] messageValues) {
		// The category defaults to SYNTAX and no rule set is passed.
		this(severity, Category.SYNTAX, messageKey, overallColumnNumber, columnNumber, rowNumber, cellType,
				messageValues);
	}

	/**
	 * Constructor for cell-based issues.
	 *
	 * @param severity
	 * @param category
	 * @param messageKey
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param messageValues
	 */
	public CellVerificationIssue(Severity severity, Category category, String messageKey, int overallColumnNumber,
			int columnNumber, int rowNumber, CellType cellType, String[] messageValues) {
		// This form passes no rule set to VerificationIssue; the next constructor differs only in
		// passing one.
		super(severity, category, messageKey, messageValues);
		// The location is built once from the constructor arguments and replaces any location the
		// super constructor set.
		issueLocation = new CellIssueLocation(cellType, overallColumnNumber, columnNumber, rowNumber);
		this.cellType = cellType;
	}
	
	/**
	 * Constructor for cell-based issues.
	 *
	 * @param severity
	 * @param category
	 * @param messageKey
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param ruleSet
	 * @param messageValues
	 */
	public CellVerificationIssue(Severity severity, Category category, String messageKey, int overallColumnNumber,
			int columnNumber, int rowNumber, CellType cellType, String ruleSet, String[] messageValues) {
		// This is the same as the constructor above, but the rule set is handed to
		// VerificationIssue.
		super(severity, category, ruleSet, messageKey, messageValues);
		issueLocation = new CellIssueLocation(cellType, overallColumnNumber, columnNumber, rowNumber);
		this.cellType = cellType;
	}

	/**
	 * Sets the cell type to which the issue is relevant.
	 *
	 * @param cellType
	 */
	public void setCellType(CellType cellType) {
		// Only the field changes. The cell location still holds the type it was built with, so the
		// two can then disagree.
		this.cellType = cellType;
	}

	/**
	 * Returns the cell type to which the issue is relevant.
	 *
	 * @return The cell type.
	 */
	public CellType getCellType() {
		return cellType;
	}
}
