package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.wm.data.IData;

/**
 * A base class for all deployer operations relating to a checkpoint.
 * 
 */
public abstract class AbstractCheckpointOperation extends AbstractDeployerSpi2Operation {

    /**
     * Gets the checkpoint ID.
     * 
     * @param pipeline
     *            The pipeline containing the input data for this operation.
     * @return The checkpoint ID.
     */
    static String getCheckpointId(final IData pipeline) {
        // Returns null when the pipeline has no "checkpointId" entry; the value is not validated
        // here.
        return getValue(pipeline, "checkpointId");
    }
    
}
