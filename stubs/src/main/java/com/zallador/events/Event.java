// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events;

import com.zallador.events.type.EventType;

import java.util.Collections;
import java.util.Map;

/**
 * An immutable event of a known type with its field values; a field value may itself be an event or
 * an array of events.
 */
public class Event {

	private final EventType eventType;
	private final Map<String, Object> values;

	Event(EventType eventType, Map<String, Object> values) {
		this.eventType = eventType;
		this.values = Collections.unmodifiableMap(values);
	}

	public EventType getEventType() {
		return eventType;
	}

	/**
	 * The value of the field, or null when it was not set.
	 */
	public Object getValue(String fieldName) {
		return values.get(fieldName);
	}

	@Override
	public String toString() {
		return eventType.getName() + values;
	}
}
