package com.zallador.rules.runtime.eda;

import com.zallador.rules.runtime.IEDARuntimeContextInitializer;

/**
 * EDA event receivers implements this interface to notify event listeners with
 * event object.
 * 
 * <p>
 * Listeners must implement <code>IEDAEventListener.notify</code> and will be
 * triggered if an event of that particular type occurs
 * </p>
 * 
 *
 */
public interface IEDAObservable {

	/**
	 * Adds an event listener to this observer
	 * 
	 * @param eventTypeName
	 *            the name of the event
	 * @param listener
	 *            callback after the notification
	 * @param sessionId listener session id
	 */
	void addEventListener(String eventTypeName, IEDAEventListener listener, String sessionId);

	/**
	 * Removes an event listener from this observer
	 * 
	 * @param eventTypeName
	 *            the name of the event to remove
	 * @param listener the event listener instance
	 * @param sessionId listener session id
	 */
	void removeEventListener(String eventTypeName, IEDAEventListener listener, String sessionId);

	/**
	 * This method is called if an event occurs and event receiver notifies its
	 * observer.
	 * 
	 * @param eventSourceXml
	 *            the original source of event
	 * @param eventConverter an implementation of IEDAEventConverter to be used in the receiver
	 * @param validate
	 *            whether the underlying XML must be validated or not
	 * @param initializer initializes the runtime context
	 */
	void notifyObservers(byte[] eventSourceXml, IEDAEventConverter eventConverter, boolean validate, IEDARuntimeContextInitializer initializer);

}
