/*
 * Deploys each delivered artifact of one deployment into the rule runtime through the shared
 * RESFacade and returns one report list. Each ACDL descriptor is buffered and parsed, then checked
 * for hot-deploy or merge flags. A flagged artifact gets an ERROR report. Any other artifact has
 * its binary passed with the ACDL bytes to deployProject and gets a SUCCESS report. Exceptions are
 * caught per artifact, so a failure becomes an ERROR report and the loop moves on to the next
 * artifact.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlAssetProperty;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlManager;
import com.talrero.deployer.common.acdl.AcdlReportMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ArtifactHandler implements IArtifactHandler {
    private final List<DeliveredArtifact> artifacts;
    private final String deploymentId;
    protected RESFacade res;

    public ArtifactHandler(List<DeliveredArtifact> artifacts, String deploymendId, RESFacade res) {
        this.res = res;
        this.artifacts = artifacts;
        this.deploymentId = deploymendId;
    }

    @Override
    public List<AcdlReportMessage> handleArtifacts() {
        List<AcdlReportMessage> reports = new ArrayList<>();

        for (DeliveredArtifact artifact : artifacts) {
            // The project name from the artifact's extended properties labels every report and log
            // entry made for this artifact.
            String projectName = artifact.getExtendedProperties().getProperty("Project Name");

            byte[] acdlBytes;
            try {
                try (InputStream acdlStream = artifact.getACDL()) {
                    // The ACDL is buffered because the same bytes are parsed below and also handed
                    // to deployProject, and a stream can be read only once.
                    acdlBytes = IOUtils.toByteArray(acdlStream);
                }
            } catch (final Exception e) {
                RulesAcdlResponseMessage report = getFailureReportAndLogError(projectName, e);
                reports.add(report);
                continue;
            }

            RulesAcdlResponseMessage report;
            // The binary stream is opened before the flag check, so try-with-resources also closes
            // it when the artifact is rejected.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(acdlBytes)) {
                try (InputStream artifactBinaryIS = artifact.getArtifactBinary()) {
                    AcdlCompositeAsset acdlAsset = new AcdlManager().loadFromInputStream(bais);

                    if (shouldDoAction(acdlAsset.getProperties(), "com.zallador.rules.hotdeploy.project") || shouldDoAction(acdlAsset.getProperties(), "com.zallador.rules.merge.project")) {
                        reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR,
                                Messages.get("ActivateDeployment.HotDeploymentAndMergeNotSupported", projectName), projectName));
                        continue;
                    } else {
                        // The binary is read only once the artifact is known to be deployable.
                        byte[] binaryBytes = IOUtils.toByteArray(artifactBinaryIS);
                        ProjectInformation info = new ProjectInformation(projectName);
                        info.setSource("Deployer");
                        res.deployProject(deploymentId, info, binaryBytes, acdlBytes);
                        report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS,
                                Messages.get("ActivateDeployment.SuccessfullyActivated", projectName), projectName);
                    }
                }
            } catch (final Exception e) {
                // Parse, read and deploy failures all end here; because both branches assign
                // report, the add below runs for either outcome.
                report = getFailureReportAndLogError(projectName, e);
            }
            reports.add(report);
        }
        return reports;
    }

    /**
     * Builds an ERROR report that carries the exception, and logs message 3099 with the operation
     * name plus the deployment id and project name.
     */
    private RulesAcdlResponseMessage getFailureReportAndLogError(String projectName, Exception e) {
        RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR,
                Messages.get("ActivateDeployment.ErrorActivating", projectName), projectName, e);
        PackageLoggingHandler.getInstance().error("3099", e, new Object[] {"activateDeployment", new String[]{deploymentId, projectName}});
        return report;
    }

    /**
     * Returns true when any property named exactly like action has a non-null value equal to
     * "true" in any letter case. For example, values [null, "TRUE"] give true and ["yes"] gives
     * false; with no matching property the result is false.
     */
    private static boolean shouldDoAction(List<AcdlAssetProperty> properties, String action) {
        for (AcdlAssetProperty property : properties) {
            if (action.equals(property.getName())) {

                List<String> values = property.getValues();
                for (String value : values) {
                    if (value != null) {
                        if (Boolean.TRUE.toString().equals(value.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
