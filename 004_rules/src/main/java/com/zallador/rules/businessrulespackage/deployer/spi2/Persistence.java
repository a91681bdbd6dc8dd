package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.deployer.common.persistence.PersistenceManager;
import com.zallador.deployer.common.persistence.factory.PersistenceManagerFactory;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;

public final class Persistence {

    /**
     * Retrieves the persistence manager for the local server
     * 
     * @return a File persistence manager for the server
     * @throws InvalidRESLicenseException
     * @throws PersistenceException
     */
    public static PersistenceManager getPersistenceManager()
            throws InvalidRESLicenseException, PersistenceException {
        // Each call asks the factory for a file persistence manager rooted at the RES base path.
        // DeliverArtifacts also passes that base path to the delivery step.
        return PersistenceManagerFactory.createFilePersistenceManager(RESFacade.getInstance().getBasePath());
    }
}
