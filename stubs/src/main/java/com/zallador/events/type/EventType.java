// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.type;

import com.zallador.events.EventBuilder;

import java.util.Collections;
import java.util.Set;

/**
 * A named event type and the names of its fields.
 */
public class EventType {

	private final String name;
	private final Set<String> fieldNames;

	public EventType(String name, Set<String> fieldNames) {
		this.name = name;
		this.fieldNames = Collections.unmodifiableSet(fieldNames);
	}

	public String getName() {
		return name;
	}

	public Set<String> getFieldNames() {
		return fieldNames;
	}

	public EventBuilder createEventBuilder() {
		return new EventBuilder(this);
	}
}
