// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.routing;

import com.zallador.events.Event;

/**
 * The service that sends events to whoever listens.
 */
public interface EventRouting {

	void emit(Event event) throws EventRoutingException;
}
