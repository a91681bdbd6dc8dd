// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.type.repository;

import com.zallador.events.type.EventType;

/**
 * Looks up event types by their full name.
 */
public interface TypeRepository {

	/**
	 * The type of that name, or null when no such type is known.
	 */
	EventType getUniqueEventType(String name) throws RepositoryException;
}
