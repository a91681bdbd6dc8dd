package com.zallador.rules.validation.issue;

/**
 * This class represents the information related to a validation message that is
 * set in a condition column of a decision table or tree (hybrid mode).
 */
public class ConditionColumnValidationIssue extends ColumnValidationIssue {

	private static final long serialVersionUID = -6044207722234660173L;

	/**
	 * Constructor for a condition column issue.
	 *
	 * @param severity
	 * @param columnNumber
	 * @param messageKey
	 * @param arguments
	 */
	public ConditionColumnValidationIssue(Severity severity, int columnNumber, String messageKey,
			String[] arguments) {
		// The column type is fixed to CONDITION. No category is given, so ValidationIssue uses
		// OTHER.
		super(severity, columnNumber, ColumnType.CONDITION, messageKey, arguments);
	}
}
