package com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment;

import com.talrero.deployer.common.acdl.AcdlReportMessage;

import java.util.List;

/**
 * Handler interface for the delivered artifacts of a deployment.
 */
public interface IArtifactHandler {

    /**
     * Handle the list of artifacts.
     *
     * @return Returns a list of reports for the handled artifacts.
     */
    List<AcdlReportMessage> handleArtifacts();
}
