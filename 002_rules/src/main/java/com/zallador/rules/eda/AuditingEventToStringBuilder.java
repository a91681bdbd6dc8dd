package com.zallador.rules.eda;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;

import org.apache.commons.lang.builder.ToStringBuilder;

/*
 * Formats a BaseEventType into a human readable String.
 * @see BaseEventType 
 */
public class AuditingEventToStringBuilder extends ToStringBuilder {

	/*
	 * Reflection depth must be big enough to contain all relevant information about event
	 */
	private static final int			RECURSION_DEPTH	= 15;
	/**
	 * The event is kept because toString and toMultiLineString reflect over it directly.
	 */
	private BaseEventType	event;

	public AuditingEventToStringBuilder(BaseEventType event) {
		super(event);
		this.event = event;
	}

	@Override
	public String toString() {
		// Reflection follows nested objects down to RECURSION_DEPTH levels.
		return reflectionToString(event, new RecursiveToStringStyle(RECURSION_DEPTH));
	}

	/*
	 * Will only include most necessary properties
	 */
	public String toShortString() {
		return new StringBuffer(this.getStringBuffer()).append("projectName=" + event.getProjectName())
				.append(",userId=" + event.getUserId()).toString();
	}

	/*
	 * Will format output of reflection String into multiple lines (instead of
	 * one long line)
	 */
	public String toMultiLineString() {
		return reflectionToString(event, new RecursiveMultiLineToStringStyle(RECURSION_DEPTH));
	}

}
