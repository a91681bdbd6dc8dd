// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.type.repository;

/**
 * The event type repository could not be read.
 */
public class RepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
