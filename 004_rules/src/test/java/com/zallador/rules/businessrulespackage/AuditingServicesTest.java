package com.zallador.rules.businessrulespackage;

import static com.zallador.rules.businessrulespackage.PackageTests.invoke;
import static com.zallador.rules.businessrulespackage.PackageTests.pipeline;
import static org.junit.Assert.assertEquals;

import com.zallador.rules.auditing.db.AuditingDatabaseReader;
import com.zallador.rules.auditing.db.reader.ReaderFilter;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.BusinessRulesDataSource;
import com.zallador.rules.runtime.RESFacade;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;

import java.io.File;
import java.sql.Connection;
import java.time.Instant;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Deploy and undeploy through the package's services with database auditing on; the events are
 * read back from PostgreSQL (tables of 008's sql/businessrules-postgresql.sql).
 */
public class AuditingServicesTest
{
  private static final String PROJECT = "rule-project";

  @Test
  public void deployAndUndeployAreAuditedInTheDatabase() throws Exception
  {
    System.setProperty("RulesAuditingDBOnOff", "ON");
    Instant start = Instant.now().minusSeconds(1);
    File rulesDir = PackageTests.startRuntime(true);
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
        database.closeAndRelease(conn);
      }
    }
    finally
    {
      InvokeState.setCurrentState(null);
      System.clearProperty("RulesAuditingDBOnOff");
      RESFacade.reset();
      FileUtils.deleteQuietly(rulesDir);
    }
  }
}
