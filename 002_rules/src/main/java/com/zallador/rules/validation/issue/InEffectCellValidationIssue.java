package com.zallador.rules.validation.issue;

/**
 * This class represents the information related to a validation message that is
 * set in a temporal in effect cell of a decision table.
 */
public class InEffectCellValidationIssue  extends CellValidationIssue {
	
	private static final long serialVersionUID = -1635964683336238412L;

	public InEffectCellValidationIssue(Severity severity, String messageKey, int columnNumber, int rowNumber, String[] messageValues) {
	    // The column number serves as both the overall and the per-column number. The cell type is
	    // IN_EFFECT and the category defaults to SYNTAX.
	    super(severity, messageKey, columnNumber, columnNumber, rowNumber, CellType.IN_EFFECT, messageValues);
	}
	
	public InEffectCellValidationIssue(Severity severity, String messageKey, int columnNumber, int rowNumber, Category category, String[] messageValues) {
	    // This is the same as above, but with an explicit category.
	    super(severity, messageKey, columnNumber, columnNumber, rowNumber, CellType.IN_EFFECT, category, messageValues);
	}
}
