// Stand-in for the maker's deployer persistence library (com.zallador.deployer.common.persistence): written from its callers in this repository.
package com.zallador.deployer.common.persistence.factory;

import com.zallador.deployer.common.persistence.FilePersistenceManager;
import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.deployer.common.persistence.PersistenceManager;

import java.io.File;

/**
 * Creates persistence managers.
 */
public final class PersistenceManagerFactory {

	private PersistenceManagerFactory() {
	}

	/**
	 * A manager keeping its files under the given folder.
	 */
	public static PersistenceManager createFilePersistenceManager(String baseDir) throws PersistenceException {
		if (baseDir == null || baseDir.isEmpty()) {
			throw new PersistenceException("No folder given for the persisted artifacts");
		}
		return new FilePersistenceManager(new File(baseDir));
	}
}
