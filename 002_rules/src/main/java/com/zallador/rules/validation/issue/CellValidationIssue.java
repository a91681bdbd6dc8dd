package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.issue.location.CellIssueLocation;

/**
 * This class represents the information related to a validation message that is
 * set in a cell of a table and can thus be associated with a column and row
 * position in the table.
 *
 * It has a {@link CellType} attribute that is set to one of the defined values at construction time, to indicate which
 * type of cell this validation issue relates to. For certain situations, it may be useful to alter this type at some
 * point without changing the component column and row indicators (e.g. to move from
 * {@link CellType#EVENT_RULE_RESULT} to {@link CellType#RESULT}).
 */
public class CellValidationIssue extends ValidationIssue {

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
	public CellValidationIssue(Severity severity, String messageKey, int overallColumnNumber, int columnNumber, int rowNumber, CellType cellType, String[] messageValues) {
		// The category defaults to SYNTAX when the caller does not give one.
		this(severity, messageKey, overallColumnNumber, columnNumber, rowNumber, cellType, Category.SYNTAX, messageValues);
	}

	/**
	 * Constructor for cell-based issues.
	 *
	 * @param severity
	 * @param messageKey
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param category
	 * @param messageValues
	 */
    public CellValidationIssue(Severity severity, String messageKey, int overallColumnNumber, int columnNumber, int rowNumber,
			CellType cellType, Category category, String[] messageValues) {
    	// The rule set is left null; use the next constructor or setRuleSet to attach one.
    	this(severity, null, messageKey, overallColumnNumber, columnNumber, rowNumber, cellType, category, messageValues);
	}
    
	/**
	 * Constructor for cell-based issues.
	 *
	 * @param severity
	 * @param ruleSet
	 * @param messageKey
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param category
	 * @param messageValues
	 */
    public CellValidationIssue(Severity severity, String ruleSet, String messageKey, int overallColumnNumber, int columnNumber, int rowNumber,
			CellType cellType, Category category, String[] messageValues) {
        // Severity, category, rule set and message go to ValidationIssue, which also sets an empty
        // text location and reads the message ID from the key.
        super(severity, category, ruleSet, messageKey, messageValues);
		// This replaces the empty text location set by the super constructor. It must come after
		// super because the field is assigned there.
		issueLocation = new CellIssueLocation(cellType, overallColumnNumber, columnNumber, rowNumber);
		this.cellType = cellType;
	}

	/**
	 * Sets the cell type to which the issue is relevant.
	 *
	 * @param cellType
	 */
	public void setCellType(CellType cellType) {
		// Only the field changes. The CellIssueLocation keeps the cell type it was built with, so
		// getCellType and the location can then disagree.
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
