/*
 * Asks the persistence manager of the base operation to delete the artifacts checkpointed under
 * the checkpoint id read from the pipeline, logging a debug message before and after. An
 * InvalidRESLicenseException or PersistenceException propagates and skips the second message.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.wm.data.IData;

public class DeleteCheckpoint extends AbstractCheckpointOperation {

    @Override
    void internalExecute(IData pipeline)
            throws InvalidRESLicenseException, PersistenceException {
        // 1. Read the checkpoint id.
        String checkpointId = getCheckpointId(pipeline);
        PackageLoggingHandler.getInstance().debug("3350", new Object[] { checkpointId });

        // 2. Delete checkpoint artifacts from persistence.
        getPersistenceManager().deleteCheckpointedArtifacts(checkpointId);
        PackageLoggingHandler.getInstance().debug("3351", new Object[] { checkpointId });
    }
}
