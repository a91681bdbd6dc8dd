package com.zallador.rules.validation.issue;

import java.util.Locale;

/**
 * Report on business verification of the verification process to be included in the
 * business report.
 */
public class BusinessVerificationCellIssue extends CellVerificationIssue {

	private static final long serialVersionUID = 890339040621005140L;

	/** The constant part of the message. */
	private String message;

	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param category
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param message
	 */
	public BusinessVerificationCellIssue(Severity severity, Category category, int overallColumnNumber,
			int columnNumber, int rowNumber, CellType cellType, String message) {
		this(severity, category, overallColumnNumber, columnNumber, rowNumber, cellType, null, message);
	}

	/**
	 * Constructor.
	 *
	 * @param severity
	 * @param category
	 * @param overallColumnNumber
	 * @param columnNumber
	 * @param rowNumber
	 * @param cellType
	 * @param ruleSet
	 * @param message
	 */
	public BusinessVerificationCellIssue(Severity severity, Category category, int overallColumnNumber,
			int columnNumber, int rowNumber, CellType cellType, String ruleSet, String message) {
		// The message key and message values go up as null. The text shown to users comes from the
		// message field through the getMessage overrides below.
		super(severity, category, null, overallColumnNumber, columnNumber, rowNumber, cellType, ruleSet, null);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getMessage(Locale locale) {
		return message;
	}
}
