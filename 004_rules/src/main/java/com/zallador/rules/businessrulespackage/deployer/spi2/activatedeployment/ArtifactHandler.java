/*
 * Deploys each delivered artifact to the rules runtime and returns one report message per
 * artifact. For every artifact it reads the ACDL descriptor into memory, parses it with
 * AcdlManager, and rejects the artifact if the hot-deploy or merge property is set to true.
 * Otherwise it reads the binary and hands both byte arrays to res.deployProject under the
 * deployment id. Failures become error reports rather than exceptions, and each one is also logged
 * along its full cause chain, so one bad artifact does not stop the rest.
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
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ArtifactHandler implements IArtifactHandler {

  private final List<DeliveredArtifact> artifacts;
  private final String deploymentId;
  protected RESFacade res;

  public ArtifactHandler(List<DeliveredArtifact> artifacts, String deploymendId, RESFacade res) {
    this.res = res;
    this.artifacts = artifacts;
    deploymentId = deploymendId;
  }

  @Override
  public List<AcdlReportMessage> handleArtifacts() {
    List<AcdlReportMessage> reports = new ArrayList<AcdlReportMessage>();

    for (DeliveredArtifact artifact : artifacts) {
      // The "Project Name" extended property labels every report and log entry produced for this
      // artifact.
      String projectName = artifact.getExtendedProperties().getProperty("Project Name");
      byte[] acdlBytes;
      // The ACDL is read fully into bytes because its content is needed twice: parsed below and
      // passed to deployProject, while a stream can be consumed only once.
      try (InputStream acdlIS = artifact.getACDL();) {
        acdlBytes = IOUtils.toByteArray(acdlIS);
      } catch (Exception e) {
        // A read failure ends work on this artifact, and continue skips parsing so the loop moves
        // on with one error report recorded.
        RulesAcdlResponseMessage report = getFailureReportAndLogError(projectName, e);
        reports.add(report);
        continue;
      }

      RulesAcdlResponseMessage report;
      // Try-with-resources closes both streams on success, on an exception, and when continue
      // leaves the block.
      try (
        ByteArrayInputStream bais = new ByteArrayInputStream(acdlBytes);
        InputStream artifactBinaryIS = artifact.getArtifactBinary();) {

        AcdlManager manager = new AcdlManager();
        AcdlCompositeAsset acdlAsset = manager.loadFromInputStream(bais);

        // If either property has a value of true (case-insensitive), the artifact gets an error
        // report and is not deployed; its binary is never read.
        if (shouldDoAction(acdlAsset.getProperties(),
          "com.zallador.rules.hotdeploy.project")
          || shouldDoAction(acdlAsset.getProperties(),
            "com.zallador.rules.merge.project")) {
          RulesAcdlResponseMessage report1 =
            new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, Messages.get(
              "ActivateDeployment.HotDeploymentAndMergeNotSupported", new Object[] {projectName}),
              projectName);

          reports.add(report1);
          // Continue skips the reports.add at the end of the loop, so a rejected artifact still
          // yields exactly one report.
          continue;
        }

        byte[] binaryBytes = IOUtils.toByteArray(artifactBinaryIS);
        ProjectInformation info = new ProjectInformation(projectName);
        info.setSource("Deployer");
        res.deployProject(deploymentId, info, binaryBytes, acdlBytes);

        report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS,
          Messages.get("ActivateDeployment.SuccessfullyActivated",
            new Object[] {projectName}),
          projectName);
      } catch (Exception e) {
        // Any exception from parsing, reading the binary or deployProject becomes an error report
        // for this artifact only.
        report = getFailureReportAndLogError(projectName, e);
      }
      
      reports.add(report);
    }
    return reports;
  }

  private RulesAcdlResponseMessage getFailureReportAndLogError(String projectName, Exception e) {
    RulesAcdlResponseMessage report = new RulesAcdlResponseMessage(
      AcdlReportMessage.MessageType.ERROR,
      Messages.get("ActivateDeployment.ErrorActivating",
        new Object[] {projectName}),
      projectName, e);
    logErrorRecursively(projectName, e);
    return report;
  }

  private void logErrorRecursively(String projectName, Throwable t) {
    this.logError(projectName, t);
    // Recursion stops when there is no cause or the cause is the throwable itself; for example, a
    // wrapper holding an IOException produces two log entries.
    if (t.getCause() != null && !t.getCause().equals(t)) {
      this.logErrorRecursively(projectName, t.getCause());
    }
  }

  private void logError(String projectName, Throwable t) {
    // Logs under key "3099" with the operation name and the deployment id and project name as
    // substitution arguments.
    PackageLoggingHandler.getInstance()
      .error("3099", t, new Object[] {"activateDeployment", new String[] {deploymentId, projectName}});
  }

  /**
   * Returns true only if a property named exactly action has a non-null value that lowercases to
   * "true"; values ["TRUE"] give true, ["yes"] gives false, and no matching property gives false.
   */
  private static boolean shouldDoAction(List<AcdlAssetProperty> properties, String action) {
    for (Iterator<AcdlAssetProperty> iterator = properties.iterator(); iterator.hasNext();) {
      AcdlAssetProperty property = iterator.next();
      if (action.equals(property.getName())) {
        List<String> values = property.getValues();
        for (String string : values) {
          if (string != null && java.lang.Boolean.TRUE.toString().equals(string.toLowerCase())) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
