package com.zallador.rules.eda;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;
import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.util.List;

/*
 * Implementation of IAuditingEventHandler, which contains a list of <code>IAuditingEventHandler</code> implementations. 
 * It simply delegates the handling of events to all registered IAuditingEventHandlers 
 */
public class MultiInstanceAuditingEventHandler implements IAuditingEventHandler {

	
	private final List<IAuditingEventHandler>	eventHandlers;
	
	public MultiInstanceAuditingEventHandler(List<IAuditingEventHandler> eventHandlers) {
		// The list is stored as given, so later changes to it affect which handlers receive
		// events.
		this.eventHandlers = eventHandlers;
	}
	
	/*
	 * Delegate event handling to all eventHandlers registered
	 */
	@Override
	public void handleEvent(BaseEventType event) {
		// Handlers run in list order; an exception from one is logged with code "1032" and its
		// class name, and the remaining handlers still run.
		for(IAuditingEventHandler eventHandler : eventHandlers){
			try{
				eventHandler.handleEvent(event);
			}catch(Exception e){
				CommonLoggingHandler.getInstance().error("1032", e, eventHandler.getClass().getName());
			}			
		}		
	}

}
