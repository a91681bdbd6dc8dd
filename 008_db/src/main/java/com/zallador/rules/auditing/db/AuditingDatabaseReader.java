package com.zallador.rules.auditing.db;

import com.zallador.rules.auditing.db.reader.DecisionTableChangedReader;
import com.zallador.rules.auditing.db.reader.ProjectDeletedReader;
import com.zallador.rules.auditing.db.reader.ProjectDeployedReader;
import com.zallador.rules.auditing.db.reader.ProjectExportedReader;
import com.zallador.rules.auditing.db.reader.ProjectImportedReader;
import com.zallador.rules.auditing.db.reader.ProjectUndeployedReader;
import com.zallador.rules.auditing.db.reader.RMCHotDeploymentStartedReader;
import com.zallador.rules.auditing.db.reader.ReaderFilter;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.ProjectDeleted;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectExported;
import com.zallador.rules.auditing.pojo.ProjectImported;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.auditing.pojo.RMCHotDeploymentStarted;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Provides access to auditing database.
 */
public class AuditingDatabaseReader {

  /**
   * Gets project deployed data
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return ProjectDeployedData
   * @throws SQLException SQLException
   */
  public static List<ProjectDeployed> getProjectDeployedData(String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
    // Every method here is static and builds a new reader per call. The caller supplies the
    // connection, and this class never opens one.
    return new ProjectDeployedReader().read(filter, conn, projectName);
  }

  /**
   * Gets project imported data
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return ProjectImportedData
   * @throws SQLException SQLException
   */
  public static List<ProjectImported> getProjectImportedData(String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
    // Same pattern as the deployed query: filter, connection, project name.
    return new ProjectImportedReader().read(filter, conn, projectName);
  }

  /**
   * Gets project exported data
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return ProjectExportedData
   * @throws SQLException SQLException
   */
  public static List<ProjectExported> getProjectExportedData(String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
    return new ProjectExportedReader().read(filter, conn, projectName);
  }

  /**
   * Gets project deleted data
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return ProjectDeletedData
   * @throws SQLException SQLException
   */
  public static List<ProjectDeleted> getProjectDeletedData(String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
    // The reader comes from the reader package, while the matching ProjectDeletedAccess sits in
    // this package.
    return new ProjectDeletedReader().read(filter, conn, projectName);
  }

  /**
   * Gets Project undeployed data
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return ProjectUndeployed
   * @throws SQLException SQLException
   */
  public static List<ProjectUndeployed> getProjectUndeployedData(String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
    return new ProjectUndeployedReader().read(filter, conn, projectName);
  }

  /**
   * Gets DecisionTable changed data
   * @param decisionEntityName rule set/event rule name
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return DecisionTableChanged
   * @throws SQLException SQLException
   */
  public static List<DecisionTableChanged> getDecisionTableChangedData(String decisionEntityName, String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
	    // Passes null as correlation id, the overload's no-correlation-filter case.
	    return getDecisionTableChangedData(decisionEntityName, projectName, filter, null, conn);
  }
  
  /**
   * Gets DecisionTable changed data
   * @param decisionEntityName rule set/event rule name
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param correlationId optional correlation id to filter for
   * @param conn a database connection
   * @return DecisionTableChanged
   * @throws SQLException SQLException
   */
  public static List<DecisionTableChanged> getDecisionTableChangedData(String decisionEntityName, String projectName, 
		  ReaderFilter filter, String correlationId, Connection conn) throws SQLException  {
    // The reader call takes the project name before the decision entity name, the reverse of this
    // method's parameters. Keep that order when editing.
    return new DecisionTableChangedReader(correlationId).read(filter, conn, projectName, decisionEntityName);
  }


  /**
   * Gets Hot Deployment started data
   * @param projectName project name
   * @param filter a filter to narrow down the results
   * @param conn a database connection
   * @return HotDeploymentStartedData
   * @throws SQLException SQLException
   */
  public static List<RMCHotDeploymentStarted> getHotDeploymentStartedData(String projectName, ReaderFilter filter, Connection conn) throws SQLException  {
    // Returns hot deployment started events for the given project, narrowed by the filter.
    return new RMCHotDeploymentStartedReader().read(filter, conn, projectName);
  }

}
