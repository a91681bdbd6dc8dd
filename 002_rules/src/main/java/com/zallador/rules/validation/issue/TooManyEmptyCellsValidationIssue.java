/*
 * Reports that a rule project has too many empty cells. Its location is the parent's empty text
 * location.
 */
package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.IProblemMarkerInfo;

/**
 * The ValidationIssue raised when a rule project contains too many empty cells.
 */
public class TooManyEmptyCellsValidationIssue extends ValidationIssue {

	private static final long serialVersionUID = -1616760062532138999L;

	public TooManyEmptyCellsValidationIssue(Severity severity, Category category,
			String messageKey, String... messageValues) {
		super(severity, category, messageKey, messageValues);
	}
	    
	/**
	 * Defaults to a WARNING in the EMPTYCELL category. The marker ID is passed as the only message
	 * value.
	 */
	public TooManyEmptyCellsValidationIssue() {
		this(Severity.WARNING, Category.EMPTYCELL, "Validator.TooManyEmptyCells", String.valueOf(IProblemMarkerInfo.TOO_MANY_EMPTY_CELLS_ID));
	}

}
