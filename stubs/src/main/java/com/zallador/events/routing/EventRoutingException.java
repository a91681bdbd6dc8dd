// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.routing;

/**
 * An event could not be delivered.
 */
public class EventRoutingException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventRoutingException(String message, Throwable cause) {
		super(message, cause);
	}
}
