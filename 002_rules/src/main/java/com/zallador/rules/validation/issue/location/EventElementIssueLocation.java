package com.zallador.rules.validation.issue.location;

/**
 * IIssueLocation for an issue that is located in an event
 * 
 */
public class EventElementIssueLocation extends MessageBasedIssueLocation
{
	/**
	 * Fixed message with no arguments; all three position numbers stay -1.
	 */
	public EventElementIssueLocation()
	{
		super("EventIssueLocation_EventElement");
	}	
}
