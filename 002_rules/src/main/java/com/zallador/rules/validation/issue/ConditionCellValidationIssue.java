package com.zallador.rules.validation.issue;

/**
 * This class represents the information related to a validation message that is
 * set in a condition cell of a decision table.
 */
public class ConditionCellValidationIssue extends CellValidationIssue {

	private static final long serialVersionUID = 6613516936189191140L;

	/**
	 * Constructs a validation issue based on a condition cell.
	 *
	 * @param severity
	 * @param messageKey
	 * @param columnNumber
	 * @param rowNumber
	 * @param messageValues
	 */
	public ConditionCellValidationIssue(Severity severity, String messageKey, int columnNumber, int rowNumber, String[] messageValues) {
	    // The single column number is used as both the overall and the per-column number. The
	    // category defaults to SYNTAX.
	    super(severity, messageKey, columnNumber, columnNumber, rowNumber, CellType.CONDITION, messageValues);
	}
	
	public ConditionCellValidationIssue(Severity severity, String messageKey, int columnNumber, int rowNumber, Category category, String[] messageValues) {
		// The rule set is left null; otherwise this is the same as the next constructor.
		this(severity, null, messageKey, columnNumber, rowNumber, category, messageValues);
	    
	}
	
	public ConditionCellValidationIssue(Severity severity, String ruleSet, String messageKey, int columnNumber, int rowNumber, Category category, String[] messageValues) {
		// The cell type is always CONDITION. The overall and per-column numbers are both
		// columnNumber.
		super(severity, ruleSet, messageKey, columnNumber, columnNumber, rowNumber, CellType.CONDITION, category, messageValues);
	    
	}

}
