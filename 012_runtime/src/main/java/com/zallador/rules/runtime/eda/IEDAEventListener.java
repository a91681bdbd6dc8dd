package com.zallador.rules.runtime.eda;

import com.zallador.rules.runtime.IEDARuntimeContextInitializer;
import com.zallador.rules.runtime.exception.RESBusinessException;

import java.util.concurrent.CountDownLatch;

/**
 * This interface provides an event listener callback notify method for business
 * event receivers. The receivers must implement this interface in order to be
 * notified by the event sender when an event comes to the system.
 */
public interface IEDAEventListener {

	/**
	 * The notify callback method that receivers can implement to be triggered
	 * by an event sender when a business event occurs.
	 * 
	 * @param sessionId
	 *            username/session id for the callback
	 * @param eventTypeName
	 *            namespace:LocalName string of the event type, that is also listened
	 *            by the receiver
	 * @param factConverter -the converter to convert the event source to shadow facts 
	 * @param eventSource -the data carrier of the incoming event -can be a strongly-typed object(String, xml.String etc..)
	 * @param contextInitializer initializes the runtime context 
	 * @return CountDownLatch whose count is equal to the number of invoked engines
	 * @throws RESBusinessException
	 */
	CountDownLatch notify(String sessionId, String eventTypeName,
			IEDAEventConverter factConverter, Object eventSource, IEDARuntimeContextInitializer contextInitializer)
			throws RESBusinessException;
}
