/*
 * Restores rule projects to the state recorded in a checkpoint. internalExecute reads the
 * checkpoint ID from the pipeline and loads the checkpointed artifacts from the persistence
 * manager. For each artifact, addReportsForArtifact chooses one of three paths: undeploy, redeploy
 * from the stored binary, or leave the project as it is. Every outcome is recorded as an ACDL
 * report in a shared list. A failed deploy or undeploy becomes an ERROR report and does not stop
 * the remaining artifacts. After the loop, the whole list is written back into the pipeline
 * through ResponseBuilder.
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
 * Reactivates the projects regarding to the passed checkpoint.<br>
 * 
 * 
 */

public class ActivateCheckpoint extends AbstractCheckpointOperation {
    /**
     * Collects reports from internalExecute and from the deploy, undeploy and report helpers. It
     * is exposed read-only through getReports.
     */
    private final List<AcdlReportMessage> reports = new ArrayList<AcdlReportMessage>();

    @Override
    void internalExecute(final IData pipeline) throws RESBusinessException, PersistenceException {
        String checkpointId = getCheckpointId(pipeline);

        List<CheckpointedArtifact> artifacts = getPersistenceManager().retrieveCheckpointedArtifacts(checkpointId);
        PackageLoggingHandler.getInstance().debug("3360", new Object[] { checkpointId });

        // An empty checkpoint does not throw an exception. It adds a single ERROR report, the loop
        // below runs zero times, and the pipeline still receives that one report.
        if (artifacts.isEmpty()) {
            String text = Messages.get("0050.3370", checkpointId);
            reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, text));
        }

        for (CheckpointedArtifact artifact : artifacts) {
            addReportsForArtifact(artifact);
        }

        ResponseBuilder.addReportsToPipeline(pipeline, reports);
    }

    /**
     * Each artifact gets its own new RES session. An InvalidRESLicenseException here is not
     * caught, so it aborts the remaining artifacts, and the reports collected so far never reach
     * the pipeline.
     */
    private void addReportsForArtifact(final CheckpointedArtifact artifact) throws InvalidRESLicenseException {
        RESFacade resFacade = RESFacade.getInstance();
        String sessionId = resFacade.createSession(false);
        String projectName = artifact.getArtifactId();
        ProjectInformation projectInformation = new ProjectInformation(projectName);

        // Decision per artifact: if the artifact is missing and its project is active, the project
        // is undeployed. If the artifact is present, it is redeployed. If it is missing and the
        // project is not active, nothing changes and a SUCCESS report is added.
        if (ruleProjectNeedsToBeUndeployed(artifact, resFacade, sessionId, projectName)) {
            undeployProject(resFacade, sessionId, projectName, projectInformation);
        } else if (!artifact.isMissingArtifact()) {
            deployProject(artifact, sessionId, projectName, projectInformation);
        } else {
            String text = Messages.get("0050.3363", projectName);
            reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS, text, projectName));
            PackageLoggingHandler.getInstance().debug("3363", new Object[] { projectName });
        }
    }

    private void deployProject(final CheckpointedArtifact artifact, String sessionId, final String projectName,
            final ProjectInformation projectInformation) {
        projectInformation.setSource("Deployer");
        String operationName = "deployed";

        try {
            PackageLoggingHandler.getInstance().debug("3361",
                    new Object[] { projectInformation, operationName });
            // Any exception from reading the streams or deploying is caught. It becomes an ERROR
            // report for this project only.
            activateProject(artifact, sessionId, projectInformation);
            addSuccessReport("3366", projectName);
        } catch (Exception e) {
            addErrorMessage("3368", projectName, e);
        }
    }

    private void undeployProject(final RESFacade resFacade, String sessionId, final String projectName,
            final ProjectInformation projectInformation) {
        String operationName = "undeployed";

        try {
            PackageLoggingHandler.getInstance().debug("3361",
                    new Object[] { projectInformation, operationName });
            resFacade.undeployProject(sessionId, projectInformation);
            addSuccessReport("3367", projectName);
        } catch (Exception e) {
            addErrorMessage("3369", projectName, e);
        }
    }

    private void addSuccessReport(final String messageId, final String projectName) {
        String text = Messages.get("0050." + messageId, projectName);
        RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS, text,
                projectName);
        reports.add(report);
        PackageLoggingHandler.getInstance().debug(messageId, new Object[] { projectName });
    }

    private void addErrorMessage(final String messageId, final String projectName, final Exception e) {
        String text = Messages.get("0050." + messageId, projectName, e.getMessage());
        RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, text,
                projectName);
        reports.add(report);
        PackageLoggingHandler.getInstance().error(messageId, e, new Object[] { projectName });
    }

    private static boolean ruleProjectNeedsToBeUndeployed(final CheckpointedArtifact artifact, final RESFacade resFacade,
            String sessionId, final String projectName) {
        // The && short-circuits, so the RES activation state is queried only for missing
        // artifacts.
        return artifact.isMissingArtifact() && resFacade.isRuleProjectActivated(sessionId, projectName);
    }

    private static void activateProject(final CheckpointedArtifact artifact, String sessionId,
            final ProjectInformation projectInformation) throws IOException, RESBusinessException {
        // Both streams are closed by the nested try-with-resources, the ACDL stream first. The
        // binary is read fully into memory. A null ACDL stream passes null ACDL bytes to
        // deployProject.
        try (InputStream binaryIS = artifact.getArtifactBinary()) {
            try (InputStream acdlIS = artifact.getACDL()) {
                byte[] binaryBytes = IOUtils.toByteArray(binaryIS);
                byte[] acdlBytes = (acdlIS == null) ? null : IOUtils.toByteArray(acdlIS);
                RESFacade.getInstance().deployProject(sessionId, projectInformation, binaryBytes, acdlBytes);
            }
        }
    }

    /**
     * The returned view is unmodifiable but stays backed by the list, so it reflects reports added
     * later.
     */
    List<AcdlReportMessage> getReports() {
        return Collections.unmodifiableList(reports);
    }

}
