// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.routing;

import com.zallador.events.Event;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Delivers each event at once, in the emitting thread, to every {@link EventListener} service
 * registered in the bundle context.
 */
public class InProcessEventRouting implements EventRouting {

	private final BundleContext context;

	public InProcessEventRouting(BundleContext context) {
		this.context = context;
	}

	@Override
	public void emit(Event event) throws EventRoutingException {
		try {
			for (ServiceReference<EventListener> reference : context.getServiceReferences(EventListener.class, null)) {
				EventListener listener = context.getService(reference);
				if (listener != null) {
					try {
						listener.onEvent(event);
					} finally {
						context.ungetService(reference);
					}
				}
			}
		} catch (InvalidSyntaxException | RuntimeException e) {
			throw new EventRoutingException("Could not deliver event " + event.getEventType().getName(), e);
		}
	}
}
