/*
 * Activates a stored checkpoint by bringing each checkpointed rule project back into the runtime.
 * Artifacts for the checkpoint are read from the persistence manager, and each one is deployed,
 * undeployed or left alone depending on whether it is marked missing and whether its project is
 * currently activated. Each outcome becomes a success or error report, and the whole list is
 * written to the pipeline at the end.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.CheckpointedArtifact;
import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.data.IData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Implements DeployerSPI2 operation ActivateCheckpoint.
 *
 */
public class ActivateCheckpoint extends AbstractCheckpointOperation {

  /**
   * Collects one report per artifact, plus an error report when the checkpoint has no artifacts;
   * errors during a single deploy or undeploy are recorded here instead of aborting the loop.
   */
  private final List<AcdlReportMessage> reports = new ArrayList<>();

  /**
   * Executes the ActivateCheckpoint operation.
   *
   */
  @Override
  void internalExecute(IData pipeline) throws RESBusinessException, PersistenceException {
    String checkpointId = getCheckpointId(pipeline);

    List<CheckpointedArtifact> artifacts = getPersistenceManager().retrieveCheckpointedArtifacts(checkpointId);

    PackageLoggingHandler.getInstance().debug("3360", checkpointId);

    // An empty checkpoint is reported as an error, but execution continues and still writes the
    // reports to the pipeline.
    if (artifacts.isEmpty()) {
      String text = Messages.get("0050.3370", checkpointId);
      reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, text));
    }

    for (CheckpointedArtifact artifact : artifacts) {
      addReportsForArtifact(artifact);
    }

    ResponseBuilder.addReportsToPipeline(pipeline, reports);
  }

  private void addReportsForArtifact(CheckpointedArtifact artifact) throws InvalidRESLicenseException {
    RESFacade resFacade = RESFacade.getInstance();

    // A new runtime session is created for every artifact; a license failure here propagates and
    // stops the whole operation, unlike deploy or undeploy errors.
    String sessionId = resFacade.createSession(false);

    String projectName = artifact.getArtifactId();

    ProjectInformation projectInformation = new ProjectInformation(projectName);

    // Three cases: a missing artifact whose project is activated is undeployed, a present artifact
    // is deployed from its stored binary, and a missing artifact whose project is not activated
    // only gets a success report since there is nothing to remove.
    if (ruleProjectNeedsToBeUndeployed(artifact, resFacade, sessionId, projectName)) {
      undeployProject(resFacade, sessionId, projectName, projectInformation);
    } else if (!artifact.isMissingArtifact()) {
      deployProject(artifact, sessionId, projectName, projectInformation);
    } else {
      String text = Messages.get("0050.3363", projectName);
      reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS, text, projectName));
      PackageLoggingHandler.getInstance().debug("3363", projectName);
    }
  }

  private void deployProject(CheckpointedArtifact artifact, String sessionId, String projectName, ProjectInformation projectInformation) {
    projectInformation.setSource("Deployer");

    String operationName = "deployed";

    try {
      PackageLoggingHandler.getInstance().debug("3361", projectInformation, operationName);
      activateProject(artifact, sessionId, projectInformation);
      addSuccessReport("3366", projectName);
    } catch (Exception e) {
      addErrorMessage("3368", projectName, e);
    }
  }

  private void undeployProject(RESFacade resFacade, String sessionId, String projectName, ProjectInformation projectInformation) {
    String operationName = "undeployed";

    try {
      PackageLoggingHandler.getInstance().debug("3361", projectInformation, operationName);
      resFacade.undeployProject(sessionId, projectInformation);
      addSuccessReport("3367", projectName);
    } catch (Exception e) {
      addErrorMessage("3369", projectName, e);
    }
  }

  private void addSuccessReport(String messageId, String projectName) {
    // The short id is used twice: prefixed with 0050. for the report text and as is for the debug
    // log, so 3366 reads message 0050.3366.
    String text = Messages.get("0050." + messageId, projectName);
    RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS, text, projectName);

    reports.add(report);

    PackageLoggingHandler.getInstance().debug(messageId, projectName);
  }

  private void addErrorMessage(String messageId, String projectName, Exception e) {
    // The exception message becomes part of the report text so the failure reason reaches the
    // pipeline, while the full exception goes to the error log.
    String text = Messages.get("0050." + messageId, projectName, e.getMessage());
    RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, text, projectName);

    reports.add(report);

    PackageLoggingHandler.getInstance().error(messageId, e, projectName);
  }

  private static boolean ruleProjectNeedsToBeUndeployed(CheckpointedArtifact artifact, RESFacade resFacade, String sessionId, String projectName) {
    // Because of the evaluation order, the runtime is only asked about activation for artifacts
    // marked missing.
    return artifact.isMissingArtifact() && resFacade.isRuleProjectActivated(sessionId, projectName);
  }

  private static void activateProject(CheckpointedArtifact artifact, String sessionId, ProjectInformation projectInformation)
      throws IOException, RESBusinessException {

    // Both streams are closed when the block exits; the ACDL stream may be null, in which case
    // null is passed as the ACDL bytes.
    try (InputStream binaryIS = artifact.getArtifactBinary();
        InputStream acdlIS = artifact.getACDL()) {

      byte[] binaryBytes = IOUtils.toByteArray(binaryIS);
      byte[] acdlBytes = (acdlIS == null) ? null : IOUtils.toByteArray(acdlIS);

      RESFacade.getInstance().deployProject(sessionId, projectInformation, binaryBytes, acdlBytes);
    }
  }

  /**
   * Read-only view over the live list, so it also reflects reports added later.
   */
  List<AcdlReportMessage> getReports() {
    return Collections.unmodifiableList(reports);
  }
}
