/*
 * Exercises the package's runtime services on the example rule project, calling each service with
 * pipelines and checking the documents it returns. The class setup starts the runtime with
 * auditing off, builds the example archive and deploys it once as rule-project. Every test then
 * works against that single deployed project in the shared runtime, and the pool settings made by
 * one test stay in force for the others. The teardown resets the runtime facade and deletes its
 * directory.
 */
package com.zallador.rules.businessrulespackage;

import static com.zallador.rules.businessrulespackage.PackageTests.PARAMETER;
import static com.zallador.rules.businessrulespackage.PackageTests.RULE_SET;
import static com.zallador.rules.businessrulespackage.PackageTests.get;
import static com.zallador.rules.businessrulespackage.PackageTests.invoke;
import static com.zallador.rules.businessrulespackage.PackageTests.pipeline;
import static com.zallador.rules.businessrulespackage.PackageTests.projectInformation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.rules.actions.serviceinvoker.ServiceInvokerFactory;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RuleProjectDoesNotExistException;
import com.zallador.rules.version.RulesVersion;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The runtime services of the package, called with pipelines through the stand-in host, behind
 * the licence check: the example archive is deployed once for all tests.
 */
public class RuntimeServicesTest
{
  /**
   * The same name is used to build the archive and for every lookup, so deployment and calls
   * agree.
   */
  private static final String PROJECT = "rule-project";

  private static File rulesDir;

  @BeforeClass
  public static void deployExampleArchive() throws Exception
  {
    rulesDir = PackageTests.startRuntime(false);
    // The archive bytes go in as fileContent, together with a Project Information document that
    // names the project.
    invoke("wm.businessrules.runtime.archive:deployArchive", pipeline(
        "fileContent", PackageTests.buildExampleArchive(PROJECT),
        "Project Information", projectInformation(PROJECT)));
  }

  @AfterClass
  public static void stopRuntime()
  {
    RESFacade.reset();
    FileUtils.deleteQuietly(rulesDir);
  }

  @Test
  public void deployedProjectIsStoredAndListed() throws Exception
  {
    // The one project must appear both as deployed and as stored, and its archive must be written
    // to the rules directory as rule-project.jar.
    assertEquals(PROJECT, projectName(invoke("wm.businessrules.runtime.info:getDeployedProjects", IDataFactory.create())));
    assertEquals(PROJECT, projectName(invoke("wm.businessrules.runtime.info:getStoredProjects", IDataFactory.create())));
    assertTrue(new File(rulesDir, PROJECT + ".jar").isFile());
  }

  /**
   * Returns the name of the only listed project and fails unless exactly one is listed. A missing
   * list throws NullPointerException.
   */
  private static String projectName(IData out)
  {
    IData[] projects = (IData[]) get(out, "Project Information List");
    assertEquals(1, projects.length);
    return (String) get(projects[0], "Project Name");
  }

  @Test
  public void internalConsumerReturnsTheFactsAsOutputs() throws Exception
  {
    // The internal consumer takes an array of parameter documents, each naming its parameter and
    // carrying the fact under Fact IData, and it answers in the same shape.
    IData input = pipeline("Parameter Name", PARAMETER, "Fact IData", order("gold"));
    IData out = invoke("wm.businessrules.runtime.consumer:invoke", pipeline(
        "Project Name", PROJECT, "Ruleset Name", RULE_SET, "Inputs", new IData[] {input}));
    IData[] outputs = (IData[]) get(out, "Outputs");
    assertEquals(1, outputs.length);
    assertEquals(PARAMETER, get(outputs[0], "Parameter Name"));
    assertEquals("gold", get((IData) get(outputs[0], "Fact IData"), "customerType"));
  }

  @Test
  public void publicConsumerAndRestInvokeKeyTheOutputsByParameter() throws Exception
  {
    // The public client and the REST service instead take one document keyed by parameter name and
    // return the outputs keyed the same way. Only their key spellings differ, for example Outputs
    // versus outputs.
    IData out = invoke("pub.businessrules.client:invoke", pipeline(
        "Project Name", PROJECT, "Invocation Target", RULE_SET, "Inputs", pipeline(PARAMETER, order("silver"))));
    assertEquals("silver", get((IData) get((IData) get(out, "Outputs"), PARAMETER), "customerType"));

    out = invoke("pub.businessrules.restApi:invokeProject", pipeline(
        "projectName", PROJECT, "invocationTarget", RULE_SET, "inputs", pipeline(PARAMETER, order("bronze"))));
    assertEquals("bronze", get((IData) get((IData) get(out, "outputs"), PARAMETER), "customerType"));
  }

  @Test
  public void invokingAProjectThatIsNotDeployedFails() throws Exception
  {
    try
    {
      // Inputs are empty, so the unknown project name is the only thing under test.
      invoke("wm.businessrules.runtime.consumer:invoke", pipeline(
          "Project Name", "NoSuchProject", "Ruleset Name", RULE_SET, "Inputs", new IData[0]));
      fail("a project that is not deployed was invoked");
    }
    catch (ServiceException e)
    {
      // The ServiceException wraps the runtime's own exception, which is checked by its type.
      assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RuleProjectDoesNotExistException);
    }
  }

  @Test
  public void poolIsConfiguredAndMonitored() throws Exception
  {
    // Pool settings are passed as strings. A TimeBetweenEvictionRunsMillis of 0 goes with the
    // evictor thread being reported as stopped below.
    IData poolParameters = pipeline("PoolParameter MaxActive", "3", "PoolParameter MaxIdle", "2",
        "PoolParameter MinEvictableIdleTimeMillis", "1000", "PoolParameter TimeBetweenEvictionRunsMillis", "0");
    invoke("wm.businessrules.runtime.pool:configPool", pipeline(
        "Project Information", projectInformation(PROJECT), "PoolParameterInput", poolParameters));

    // Monitoring reports the settings back as numbers, together with a RuleSets list whose first
    // entry must be the example's rule set.
    IData out = invoke("wm.businessrules.runtime.pool:monitorPool", pipeline("Project Information", projectInformation(PROJECT)));
    IData monitored = (IData) get(out, "PoolParameterOutput");
    assertEquals(3, ((Number) get(monitored, "PoolParameter MaxActive")).intValue());
    assertEquals(2, ((Number) get(monitored, "PoolParameter MaxIdle")).intValue());
    IData[] ruleSets = (IData[]) get(monitored, "RuleSets");
    assertEquals(RULE_SET, get(ruleSets[0], "Name"));
    assertEquals("stopped", get(ruleSets[0], "Evictor Thread Status"));
  }

  @Test
  public void entitiesAndSignatureOfTheProject() throws Exception
  {
    // Entity ids join the project name and the asset path with dots. For example, RS/OrderRuleSet
    // in rule-project becomes rule-project.RS.OrderRuleSet.
    IData out = invoke("pub.businessrules.restApi:getEntitiesForProject", pipeline("projectname", PROJECT));
    List<String> ids = new ArrayList<>();
    for (IData entity : (IData[]) get(out, "CommonAssetDataModel"))
    {
      ids.add((String) get(entity, "id"));
    }
    assertTrue(ids.toString(), ids.contains(PROJECT + ".DT.DetermineDiscount"));
    assertTrue(ids.toString(), ids.contains(PROJECT + ".RS.OrderRuleSet"));

    // The decision table's signature holds its parameters under data.input_output, and the first
    // must be Order.
    out = invoke("pub.businessrules.restApi:getSignatureForProjectAndId",
        pipeline("projectname", PROJECT, "id", PROJECT + ".DT.DetermineDiscount"));
    IData[] signature = (IData[]) get(out, "CommonAssetDataModel");
    IData[] inputOutput = (IData[]) get((IData) get(signature[0], "data"), "input_output");
    assertEquals(PARAMETER, get(inputOutput[0], "name"));
  }

  @Test
  public void serviceInvokerCallsAServiceOfTheHost() throws Exception
  {
    // Calls through the service invoker instead of the pipeline helper; the admin ping answers
    // with the rules version as a string.
    IData out = ServiceInvokerFactory.getServiceInvoker().invoke("wm.businessrules.admin", "ping", IDataFactory.create());
    assertEquals(RulesVersion.VERSION.toString(), get(out, "version"));
  }

  /**
   * The order value stays fixed at 250, so only the customer type varies between tests and can be
   * traced into the outputs.
   */
  private static IData order(String customerType)
  {
    return pipeline("customerType", customerType, "orderValue", "250");
  }
}
