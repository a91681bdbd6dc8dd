/*
 * Runs a real deploy and undeploy through the package's archive services with one auditing channel
 * switched on by a system property, and checks that the audit records appear. The database test
 * reads the records back through the auditing reader, filtered from a start time. The event test
 * collects events with a listener registered in the OSGi service registry. Each test sets its
 * property before starting the runtime and, in finally, clears it, resets the runtime facade and
 * deletes the rules directory, so later tests run without auditing and without deployed projects.
 */
package com.zallador.rules.businessrulespackage;

import static com.zallador.rules.businessrulespackage.PackageTests.invoke;
import static com.zallador.rules.businessrulespackage.PackageTests.pipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.events.Event;
import com.zallador.events.routing.EventListener;
import com.zallador.is.osgi.OSGiServiceHelper;
import com.zallador.rules.auditing.db.AuditingDatabaseReader;
import com.zallador.rules.auditing.db.reader.ReaderFilter;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.BusinessRulesDataSource;
import com.zallador.rules.events.des.EventConstants;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.AuditingLoadedHelper;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;

import java.io.File;
import java.sql.Connection;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.osgi.framework.ServiceRegistration;

/**
 * Deploy and undeploy through the package's services with database auditing on; the events are
 * read back from PostgreSQL (tables of 008's sql/businessrules-postgresql.sql). With event service
 * auditing on, a deploy reaches a listener of the stand-in event routing.
 */
public class AuditingServicesTest
{
  private static final String PROJECT = "rule-project";

  @Test
  public void deployAndUndeployAreAuditedInTheDatabase() throws Exception
  {
    // This is set before the runtime starts and cleared in finally, so no other test runs with
    // database auditing.
    System.setProperty("RulesAuditingDBOnOff", "ON");
    // Only records from this moment on are read back; the one-second margin keeps a record stamped
    // right at the start inside ReaderFilter.from.
    Instant start = Instant.now().minusSeconds(1);
    File rulesDir = PackageTests.startRuntime(true);
    // The audited user id comes from the current invoke state, which is why both records carry
    // "tester", while deployedBy comes from the "deploy user" field, here "deployer".
    InvokeState caller = new InvokeState();
    caller.setUser(new User("tester"));
    InvokeState.setCurrentState(caller);
    try
    {
      IData projectInformation = pipeline("Project Name", PROJECT, "Project Version", "1.0", "deploy user", "deployer");
      invoke("wm.businessrules.runtime.archive:deployArchive", pipeline(
          "fileContent", PackageTests.buildExampleArchive(PROJECT), "Project Information", projectInformation));
      invoke("wm.businessrules.runtime.archive:undeployArchive", pipeline("Project Information", projectInformation));

      BusinessRulesDataSource database = new BusinessRulesDataSource();
      Connection conn = database.getConnection();
      try
      {
        List<ProjectDeployed> deployed = AuditingDatabaseReader.getProjectDeployedData(PROJECT, ReaderFilter.from(start), conn);
        // Exactly one record of each kind is expected, because the start filter excludes records
        // written by earlier runs.
        assertEquals(1, deployed.size());
        assertEquals("1.0", deployed.get(0).getCommonFields().getProjectVersion());
        assertEquals("tester", deployed.get(0).getCommonFields().getUserId());
        assertEquals("deployer", deployed.get(0).getDeployedBy());

        List<ProjectUndeployed> undeployed = AuditingDatabaseReader.getProjectUndeployedData(PROJECT, ReaderFilter.from(start), conn);
        assertEquals(1, undeployed.size());
        assertEquals(PROJECT, undeployed.get(0).getCommonFields().getProjectName());
        assertEquals("tester", undeployed.get(0).getCommonFields().getUserId());
      }
      finally
      {
        // The connection goes back through the data source instead of being closed directly.
        database.closeAndRelease(conn);
      }
    }
    finally
    {
      // The invoke state, the property and the runtime are all reset even when an assertion fails,
      // so that the next test starts clean.
      InvokeState.setCurrentState(null);
      System.clearProperty("RulesAuditingDBOnOff");
      RESFacade.reset();
      FileUtils.deleteQuietly(rulesDir);
    }
  }

  @Test
  public void deployIsAuditedThroughTheEventService() throws Exception
  {
    System.setProperty("RulesAuditingDESOnOff", "ON");
    List<Event> received = new ArrayList<>();
    // The listener is a method reference that appends every routed event to the list; null
    // properties register it with no service properties.
    ServiceRegistration<EventListener> listener =
        OSGiServiceHelper.getBundleContext().registerService(EventListener.class, received::add, null);
    // This stays null if startRuntime is never reached; FileUtils.deleteQuietly accepts null in
    // finally.
    File rulesDir = null;
    try
    {
      AuditingLoadedHelper.checkAuditingEnabled();
      rulesDir = PackageTests.startRuntime(true);
      invoke("wm.businessrules.runtime.archive:deployArchive", pipeline(
          "fileContent", PackageTests.buildExampleArchive(PROJECT),
          "Project Information", PackageTests.projectInformation(PROJECT)));

      List<String> deployedProjects = new ArrayList<>();
      // Events of other types are skipped, and the project name is nested in the commonFields
      // sub-event: a PROJECT_DEPLOYED event whose commonFields holds projectName "rule-project"
      // counts.
      for (Event event : received)
      {
        if (EventConstants.PROJECT_DEPLOYED.equals(event.getEventType().getName()))
        {
          deployedProjects.add((String) ((Event) event.getValue("commonFields")).getValue("projectName"));
        }
      }
      // The collected names are the failure message, so a failing run shows which projects did
      // arrive.
      assertTrue(deployedProjects.toString(), deployedProjects.contains(PROJECT));
    }
    finally
    {
      // The listener is unregistered first, so events from later tests are not collected.
      listener.unregister();
      System.clearProperty("RulesAuditingDESOnOff");
      RESFacade.reset();
      FileUtils.deleteQuietly(rulesDir);
    }
  }
}
