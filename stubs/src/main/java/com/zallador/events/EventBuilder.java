// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events;

import com.zallador.events.common.EventException;
import com.zallador.events.type.EventType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the field values of one event of a type.
 */
public class EventBuilder {

	private final EventType eventType;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public EventBuilder(EventType eventType) {
		this.eventType = eventType;
	}

	public void setValue(String fieldName, Object value) {
		values.put(fieldName, value);
	}

	/**
	 * Fails when a value was set for a field that the type does not declare.
	 */
	public Event build() throws EventException {
		for (String fieldName : values.keySet()) {
			if (!eventType.getFieldNames().contains(fieldName)) {
				throw new EventException("Event type " + eventType.getName() + " has no field " + fieldName);
			}
		}
		return new Event(eventType, new LinkedHashMap<String, Object>(values));
	}
}
