/*
 * Simulates activation without deploying anything, producing one report per delivered artifact. It
 * opens and closes each artifact's ACDL and binary streams without reading or parsing them.
 * Success depends only on those streams opening and closing without an exception, and a failure is
 * both reported and logged under key "3099".
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlReportMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SimulateArtifactHandler implements IArtifactHandler {
  private final List<DeliveredArtifact> artifacts;

  public SimulateArtifactHandler(List<DeliveredArtifact> artifacts) {
    this.artifacts = artifacts;
  }

  @Override
  public List<AcdlReportMessage> handleArtifacts() {
    List<AcdlReportMessage> reports = new ArrayList<AcdlReportMessage>();

    for (DeliveredArtifact artifact : artifacts) {
      String projectName = artifact.getExtendedProperties().getProperty("Project Name");

      RulesAcdlResponseMessage report;
      // Only opening and closing the two streams can fail here, so an error report means one of
      // those steps threw.
      try (
          InputStream acdlIS = artifact.getACDL();
          InputStream artifactBinaryIS = artifact.getArtifactBinary();) {

        // simulate
        report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS,
            Messages.get("ActivateDeployment.SuccessfullySimulatedActivation",
                new Object[] {projectName}),
            projectName);
      } catch (Exception e) {
        report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR,
            Messages.get("ActivateDeployment.ErrorSimulateActivation",
                new Object[] {projectName}),
            projectName, e);
        // Unlike the real handler, the substitution arguments carry only the project name, with no
        // deployment id.
        PackageLoggingHandler.getInstance()
            .error("3099", e,
                new Object[]
                    {"activateDeployment-simulate", new String[] {projectName}});
      }

      reports.add(report);
    }

    return reports;
  }
}
