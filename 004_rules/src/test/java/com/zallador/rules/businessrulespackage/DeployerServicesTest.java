/*
 * Exercises deployment through the archive services and the Deployer SPI 2 services against one
 * runtime started once for the class, using a rule archive and a minimal ACDL file built in setup.
 * Services are invoked by their folder:name and observed through other services:
 * getDeployedProjects shows whether a project is active, verifyAssets whether it exists. Files in
 * the rules directory are checked as well. Because the runtime and the rules directory are shared
 * by all tests, each test that deploys removes its project at the end, or the next test would see
 * it.
 */
package com.zallador.rules.businessrulespackage;

import static com.zallador.rules.businessrulespackage.PackageTests.get;
import static com.zallador.rules.businessrulespackage.PackageTests.invoke;
import static com.zallador.rules.businessrulespackage.PackageTests.pipeline;
import static com.zallador.rules.businessrulespackage.PackageTests.projectInformation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.runtime.RESFacade;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlManager;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wm.businessrules.spi2services;

/**
 * Deploy with an ACDL file, undeploy, and the Deployer SPI 2 operations, through the package's
 * services behind the licence check.
 */
public class DeployerServicesTest
{
  private static final String PROJECT = "rule-project";

  /**
   * This directory is shared by all tests and deleted after the runtime reset in stopRuntime.
   */
  private static File rulesDir;

  private static byte[] archive;

  private static byte[] acdl;

  @BeforeClass
  public static void startRuntime() throws Exception
  {
    rulesDir = PackageTests.startRuntime(false);
    archive = PackageTests.buildExampleArchive(PROJECT);
    // The ACDL composite is named after the project and carries Project Version 1.0 as build data,
    // which a real deploy reports back in Project Information.
    AcdlCompositeAsset composite = new AcdlCompositeAsset();
    composite.setName(PROJECT);
    composite.applyBuildDatum("Project Version", "1.0");
    StringWriter writer = new StringWriter();
    new AcdlManager().marshal(composite, writer);
    // The file is marshalled to text and then to UTF-8 bytes, the form used for acdlFileContent
    // and, base64 encoded, for an SPI 2 artifact.
    acdl = writer.toString().getBytes(StandardCharsets.UTF_8);
  }

  @AfterClass
  public static void stopRuntime()
  {
    RESFacade.reset();
    FileUtils.deleteQuietly(rulesDir);
  }

  @Test
  public void archiveWithAcdlIsSimulatedDeployedAndUndeployed() throws Exception
  {
    // A simulated deploy reports a warning as its first ACDL message and leaves the project
    // inactive.
    IData out = invoke("wm.businessrules.runtime.archive:deployArchiveWithAcdlFile", pipeline(
        "fileContent", archive, "acdlFileContent", acdl, "simulate", "true"));
    // The pipeline holds the message type as its ordinal number, so it is compared with the enum's
    // ordinal.
    assertEquals(AcdlReportMessage.MessageType.WARNING.ordinal(), get(((IData[]) get(out, "acdlMessages"))[0], "type"));
    assertFalse(isActive());

    // Without simulate the deploy is real: the first message is a plain message, and the ACDL file
    // is kept in the rules directory as rule-project.acdl.
    out = invoke("wm.businessrules.runtime.archive:deployArchiveWithAcdlFile", pipeline(
        "fileContent", archive, "acdlFileContent", acdl));
    assertEquals(AcdlReportMessage.MessageType.MESSAGE.ordinal(), get(((IData[]) get(out, "acdlMessages"))[0], "type"));
    assertEquals("1.0", get((IData) get(out, "Project Information"), "Project Version"));
    assertTrue(new File(rulesDir, PROJECT + ".acdl").isFile());
    assertTrue(isActive());

    // Undeploy both deactivates the project and removes rule-project.jar from the rules directory.
    invoke("wm.businessrules.runtime.archive:undeployArchive", pipeline("Project Information", projectInformation(PROJECT)));
    assertFalse(isActive());
    assertFalse(new File(rulesDir, PROJECT + ".jar").exists());
  }

  @Test
  public void deployerDeliversActivatesCheckpointsAndDeletes() throws Exception
  {
    Base64.Encoder base64 = Base64.getEncoder();
    // An SPI 2 artifact carries both files as base64 strings.
    IData artifact = pipeline("acdl", base64.encodeToString(acdl), "binary", base64.encodeToString(archive));
    spi2("deliverArtifacts", pipeline("productNamespace", "RULES", "deploymentId", "d1", "artifacts", new IData[] {artifact}));
    IData out = spi2("activateDeployment", pipeline("deploymentId", "d1"));
    assertEquals(Boolean.TRUE, get(out, "successful"));

    out = spi2("listAssets", pipeline("productNamespace", "RULES"));
    assertEquals(PROJECT, get(((IData[]) get(out, "assets"))[0], "id"));
    assertTrue(exists());

    // The checkpoint is taken while the project exists, so deleting the project and then
    // activating c1 brings it back, which the two exists() checks show.
    spi2("checkpoint", pipeline("productNamespace", "RULES", "checkpointId", "c1",
        "artifacts", new IData[] {pipeline("compositeName", PROJECT, "compositeType", "ruleproject")}));
    spi2("deleteAssets", pipeline("productNamespace", "RULES", "assetIdentifiers", new IData[] {asset()}));
    assertFalse(exists());

    spi2("activateCheckpoint", pipeline("checkpointId", "c1"));
    assertTrue(exists());

    // This removes the restored project so the shared runtime is empty for the next test.
    spi2("deleteAssets", pipeline("productNamespace", "RULES", "assetIdentifiers", new IData[] {asset()}));
  }

  @Test
  public void checkpointRestoresProjectDeployedWithoutAcdl() throws Exception
  {
    // The project is deployed without an ACDL file, so the checkpoint must capture a project that
    // has no .acdl file next to it.
    invoke("wm.businessrules.runtime.archive:deployArchive", pipeline(
        "fileContent", archive, "Project Information", projectInformation(PROJECT)));
    spi2("checkpoint", pipeline("productNamespace", "RULES", "checkpointId", "c2",
        "artifacts", new IData[] {pipeline("compositeName", PROJECT, "compositeType", "ruleproject")}));
    spi2("deleteAssets", pipeline("productNamespace", "RULES", "assetIdentifiers", new IData[] {asset()}));
    assertFalse(exists());

    spi2("activateCheckpoint", pipeline("checkpointId", "c2"));
    assertTrue(exists());

    spi2("deleteAssets", pipeline("productNamespace", "RULES", "assetIdentifiers", new IData[] {asset()}));
  }

  @Test
  public void operationWithoutPipelineIsRefused() throws Exception
  {
    try
    {
      // The service is called directly instead of through invoke, so a null pipeline reaches the
      // operation, whose ServiceException carries the message of key 0050.3000.
      spi2services.listAssets(null);
      fail("an operation without pipeline ran");
    }
    catch (ServiceException e)
    {
      assertEquals(Messages.get("0050.3000"), e.getMessage());
    }
  }

  private static IData spi2(String operation, IData pipeline) throws Exception
  {
    // The SPI 2 services are addressed in the wm.businessrules.spi2services folder, for example
    // wm.businessrules.spi2services:listAssets.
    return invoke("wm.businessrules.spi2services:" + operation, pipeline);
  }

  private static IData asset()
  {
    return pipeline("type", "ruleproject", "id", PROJECT);
  }

  private static boolean exists() throws Exception
  {
    // The request lists one asset, so the first assetInfo entry answers for it.
    IData out = spi2("verifyAssets", pipeline("productNamespace", "RULES", "assetIdentifiers", new IData[] {asset()}));
    return (Boolean) get(((IData[]) get(out, "assetInfo"))[0], "exists");
  }

  private static boolean isActive() throws Exception
  {
    // Any deployed project counts as active, which holds here because the tests deploy only
    // rule-project.
    IData out = invoke("wm.businessrules.runtime.info:getDeployedProjects", IDataFactory.create());
    return ((IData[]) get(out, "Project Information List")).length > 0;
  }
}
