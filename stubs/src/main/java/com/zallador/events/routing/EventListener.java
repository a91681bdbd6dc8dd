// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.routing;

import com.zallador.events.Event;

/**
 * Receives the emitted events: register an instance as an OSGi service under this interface in the
 * bundle context that holds the {@link EventRouting} service.
 */
public interface EventListener {

	void onEvent(Event event);
}
