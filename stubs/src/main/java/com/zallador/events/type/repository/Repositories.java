// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.type.repository;

/**
 * The service giving access to the event type repository.
 */
public interface Repositories {

	TypeRepository getTypeRepository() throws RepositoryException;
}
