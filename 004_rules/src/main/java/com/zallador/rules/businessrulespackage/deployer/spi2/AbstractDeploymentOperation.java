package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.wm.data.IData;

/**
 * A base class for all deployer operations relating to a deployment.
 * 
 */
public abstract class AbstractDeploymentOperation extends AbstractDeployerSpi2Operation {

    
    /**
     * Gets the deployment ID.
     * 
     * @param pipeline
     *            The pipeline containing the input data for this operation.
     * @return The deployment ID.
     */
    static String getDeploymentId(final IData pipeline) {
        // Returns null when the pipeline has no "deploymentId" entry; the value is not validated
        // here.
        return getValue(pipeline, "deploymentId");
    }
    
}
