/*
 * Deploys zips of JSON rule projects through the REST deploy service and checks the outcome with
 * the deployed-projects listing. The class setup starts the runtime once with auditing off and
 * reads the example project JSON. Each test builds project variants from that text by replacing
 * the quoted "OrderRules", zips them with one entry per project, and posts the zip as a request
 * body. All tests share one runtime and its deployed state until the teardown resets the runtime
 * facade and deletes its directory.
 */
package com.zallador.rules.businessrulespackage;

import static com.zallador.rules.businessrulespackage.PackageTests.get;
import static com.zallador.rules.businessrulespackage.PackageTests.invoke;
import static com.zallador.rules.businessrulespackage.PackageTests.pipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.net.HttpInputStream;
import com.zallador.rules.runtime.RESFacade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST deploy of a zip of v2 JSON projects (examples/v2-project), behind the licence check.
 */
public class RestDeployServicesTest
{
  /**
   * Temporary rules directory handed to the runtime at startup; it is deleted after all tests.
   */
  private static File rulesDir;

  /**
   * UTF-8 text of examples/v2-project/project.json. Variants are made by plain string replacement,
   * so a replaced substring that is absent from the file leaves the variant identical to the
   * original.
   */
  private static String example;

  @BeforeClass
  public static void startRuntime() throws Exception
  {
    // false starts the runtime with auditing off.
    rulesDir = PackageTests.startRuntime(false);
    example = new String(Files.readAllBytes(new File("../examples/v2-project/project.json").toPath()),
        StandardCharsets.UTF_8);
  }

  @AfterClass
  public static void stopRuntime()
  {
    // The facade is reset before its directory is deleted, because the runtime was initialized on
    // that directory.
    RESFacade.reset();
    FileUtils.deleteQuietly(rulesDir);
  }

  @Test
  public void zipOfTwoProjectsDeploysBothAndARuleSetIsInvoked() throws Exception
  {
    // Both entries share the same JSON, and the second is renamed to MoreOrderRules, so the zip
    // holds two distinct projects.
    deploy(zip("OrderRules", example, "MoreOrderRules", example.replace("\"OrderRules\"", "\"MoreOrderRules\"")));
    List<String> deployed = deployedProjects();
    // The list is used as the failure message, so a failing run shows what was actually deployed.
    assertTrue(deployed.toString(), deployed.contains("OrderRules") && deployed.contains("MoreOrderRules"));

    IData order = pipeline("customerType", "GOLD", "orderValue", "1500");
    // Inputs and outputs are documents keyed by parameter name, so the fact is read back from
    // outputs.Order.
    IData out = invoke("pub.businessrules.restApi:invokeProject", pipeline(
        "projectName", "MoreOrderRules", "invocationTarget", "RS/Master Rule Set", "inputs", pipeline("Order", order)));
    // the stand-in engine fires no rules: the output is the fact as the runtime asserted it
    assertEquals("GOLD", get((IData) get((IData) get(out, "outputs"), "Order"), "customerType"));
  }

  @Test
  public void zipWithAnUnreadableProjectIsRefusedAndDeploysNothing() throws Exception
  {
    // BadRules has its first GTEQ operator replaced by the unknown ABOUT. replaceFirst takes a
    // regex, but this pattern holds no metacharacters.
    String unknownOperator = example.replace("\"OrderRules\"", "\"BadRules\"")
        .replaceFirst("\"operator\": \"GTEQ\"", "\"operator\": \"ABOUT\"");
    try
    {
      // The valid GoodRules comes first in the zip, so the check below proves that a refused zip
      // deploys none of its projects, not only the bad one.
      deploy(zip("GoodRules", example.replace("\"OrderRules\"", "\"GoodRules\""), "BadRules", unknownOperator));
      fail("a zip with an unknown operator was deployed");
    }
    catch (ServiceException e)
    {
      // The service wraps the failure, and the cause's text must name the unknown operator.
      assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("ABOUT"));
    }
    List<String> deployed = deployedProjects();
    assertTrue(deployed.toString(), !deployed.contains("GoodRules") && !deployed.contains("BadRules"));
  }

  /**
   * The zip bytes are wrapped as an HTTP input stream under requestBody. The service output is
   * ignored; a refusal surfaces as the thrown ServiceException.
   */
  private static void deploy(byte[] zip) throws Exception
  {
    invoke("wm.businessrules.restApi:deploy",
        pipeline("requestBody", new HttpInputStream(new ByteArrayInputStream(zip))));
  }

  /**
   * Builds an in-memory zip from alternating name and JSON arguments, one entry per pair. For
   * example, zip("A", a, "B", b) gives A.json and B.json. An odd argument count throws
   * ArrayIndexOutOfBoundsException.
   */
  private static byte[] zip(String... namesAndJson) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes))
    {
      for (int i = 0; i < namesAndJson.length; i += 2)
      {
        zip.putNextEntry(new ZipEntry(namesAndJson[i] + ".json"));
        zip.write(namesAndJson[i + 1].getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
      }
    }
    // The stream has already been closed by try-with-resources, so the zip's central directory is
    // written before the bytes are taken.
    return bytes.toByteArray();
  }

  /**
   * Collects the names from getDeployedProjects; a missing list gives an empty result rather than
   * an exception.
   */
  private static List<String> deployedProjects() throws Exception
  {
    List<String> names = new ArrayList<>();
    IData out = invoke("wm.businessrules.runtime.info:getDeployedProjects", IDataFactory.create());
    IData[] projects = (IData[]) get(out, "Project Information List");
    for (int i = 0; projects != null && i < projects.length; i++)
    {
      names.add((String) get(projects[i], "Project Name"));
    }
    return names;
  }
}
