/*
 * Builds validation issues for result cells of a decision table. Unlike the condition-cell issue,
 * the overall and local column numbers are passed separately, and the cell type can be chosen.
 */
package com.zallador.rules.validation.issue;

/**
 * This class represents the information related to a validation message that is
 * set in a result cell of a decision table.
 */
public class ResultCellValidationIssue  extends CellValidationIssue {
	
	private static final long serialVersionUID = -467532984904758230L;
	
	/**
	 * Defaults the cell type to RESULT. The parent constructor then defaults the category to
	 * SYNTAX.
	 */
	public ResultCellValidationIssue(Severity severity, String messageKey, int overallColumnNumber, int columnNumber, int rowNumber, String[] messageValues) {
	    this(severity, messageKey, overallColumnNumber, columnNumber, rowNumber, messageValues, CellType.RESULT);
	}

	public ResultCellValidationIssue(Severity severity, String messageKey, int overallColumnNumber, int columnNumber, int rowNumber, String[] messageValues, CellType cellType) {
	    super(severity, messageKey, overallColumnNumber, columnNumber, rowNumber, cellType, messageValues);
	}
	
	/**
	 * Lets the caller set both the category and the cell type, for example EVENT_RULE_RESULT for
	 * an event rule result cell.
	 */
	public ResultCellValidationIssue(Severity severity, String messageKey, int overallColumnNumber, int columnNumber, int rowNumber, String[] messageValues, Category category, CellType cellType) {
		super(severity, messageKey, overallColumnNumber, columnNumber, rowNumber, cellType, category, messageValues);
	}

}
