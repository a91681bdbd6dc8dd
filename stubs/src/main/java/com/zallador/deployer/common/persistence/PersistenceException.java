// Stand-in for the maker's deployer persistence library (com.zallador.deployer.common.persistence): written from its callers in this repository.
package com.zallador.deployer.common.persistence;

/**
 * Storing, reading or deleting persisted artifacts failed.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
