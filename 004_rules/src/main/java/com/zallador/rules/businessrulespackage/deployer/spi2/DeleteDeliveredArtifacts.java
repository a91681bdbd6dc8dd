/*
 * Asks the persistence manager of the base operation to delete the artifacts delivered under the
 * deployment id read from the pipeline, with a debug message before and after. An
 * InvalidRESLicenseException or PersistenceException propagates and skips the second message.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.wm.data.IData;

public class DeleteDeliveredArtifacts extends AbstractDeploymentOperation {

    @Override
    void internalExecute(IData pipeline)
            throws InvalidRESLicenseException, PersistenceException {
        // 1. Read the deployment id.
        String deploymentId = getDeploymentId(pipeline);
        PackageLoggingHandler.getInstance().debug("3430", new Object[] { deploymentId });

        // 2. Delete from persistence.
        getPersistenceManager().deleteDeliveredArtifacts(deploymentId);
        PackageLoggingHandler.getInstance().debug("3431", new Object[] { deploymentId });
    }
}
