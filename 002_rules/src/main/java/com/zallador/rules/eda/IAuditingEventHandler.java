package com.zallador.rules.eda;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;

/*
 * Interface to represent handling of a Auditing event.
 * Instances of themselves can be put in a List.
 * 
 * @see BaseEventType
 */
public interface IAuditingEventHandler {
	
	/*
	 * Method that handles specific implementation how to handle an Auditing event
	 */
	public void handleEvent(BaseEventType event);
	
}
