package com.zallador.rules.validation.issue;

/**
 * This class represents the information related to a validation message that is
 * set in a result column of a decision table or tree (hybrid mode).
 */
public class ResultColumnValidationIssue extends ColumnValidationIssue {

	private static final long serialVersionUID = -6689536423992643577L;

	/**
	 * Constructor for a result column issue.
	 *
	 * @param severity
	 * @param columnNumber
	 * @param messageKey
	 * @param arguments
	 */
	public ResultColumnValidationIssue(Severity severity, int columnNumber, String messageKey,
			String[] arguments) {
		// The column type is fixed to RESULT, and the category falls back to OTHER.
		super(severity, columnNumber, ColumnType.RESULT, messageKey, arguments);
	}
}
