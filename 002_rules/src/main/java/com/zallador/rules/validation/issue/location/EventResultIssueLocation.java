package com.zallador.rules.validation.issue.location;

/**
 * IIssueLocation for an issue that is located inside an event result (List of result instructions)
 * 
 */
public class EventResultIssueLocation extends MessageBasedIssueLocation
{
	/**
	 * Constructor with the result section's event instruction.
	 * @param eventResultItemNumber The event result instruction number
	 */
	public EventResultIssueLocation(int eventResultItemNumber)
	{
		// The item number is the only message argument, e.g. 4 becomes "4"; no position is set, so
		// all three numbers report -1.
		super("EventResultIssueLocation_EventResultItem", Integer.toString(eventResultItemNumber));
	}	
}
