package com.zallador.rules.validation.issue;

import com.zallador.rules.validation.issue.location.EventResultIssueLocation;

/**
 * Issue on a sequential result element on events.
 */
public class EventResultValidationIssue extends ValidationIssue {

	private static final long serialVersionUID = -8310895288203271730L;

	/**
	 * Constructor for a sequential result issue.
	 *
	 * @param severity
	 * @param itemNumber
	 * @param messageKey
	 * @param arguments
	 */
	public EventResultValidationIssue(Severity severity, int itemNumber, String messageKey, String[] arguments) {
		super(severity, messageKey, arguments);
		// The item number is the only position kept. It replaces the empty text location; the
		// category is OTHER.
		issueLocation = new EventResultIssueLocation(itemNumber);
	}
}
