package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.issue.location.EventElementIssueLocation;

/**
 * Issue on an event element (cell result in a sequential table).
 */
public class EventElementValidationIssue extends ValidationIssue {

	private static final long serialVersionUID = 7587244519044590416L;

	/**
	 * Constructor for a sequential cell issue.
	 *
	 * @param severity
	 * @param messageKey
	 * @param arguments
	 */
	public EventElementValidationIssue(Severity severity, String messageKey, String[] arguments) {
		super(severity, messageKey, arguments);
		// This replaces the empty text location from the super constructor. No position is
		// recorded, and the category is OTHER.
		issueLocation = new EventElementIssueLocation();
	}
}
