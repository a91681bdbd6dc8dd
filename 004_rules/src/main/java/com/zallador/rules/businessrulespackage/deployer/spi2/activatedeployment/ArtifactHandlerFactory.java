/*
 * Picks the handler for an activation request; an empty artifact list wins over the simulate flag,
 * so simulating with no artifacts still yields the no-artifacts error.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.rules.runtime.RESFacade;

import java.util.List;

public class ArtifactHandlerFactory {
    public static IArtifactHandler createNewArtifactHandler(List<DeliveredArtifact> artifacts, boolean simulate, String deploymentId, RESFacade res) {
        // artifacts must not be null.
        if (artifacts.isEmpty()) {
            return new EmptyArtifactHandler(deploymentId);
        }
        if (simulate) {
            return new SimulateArtifactHandler(artifacts);
        }
        return new ArtifactHandler(artifacts, deploymentId, res);
    }
}
