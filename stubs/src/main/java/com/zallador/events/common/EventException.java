// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.common;

/**
 * An event could not be built.
 */
public class EventException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventException(String message) {
		super(message);
	}
}
