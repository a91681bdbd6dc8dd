/*
 * Persists auditing events to a database over a JDBC Connection. initTarget borrows a connection
 * from the injected ConnectionLifecycle, wrapping any SQLException in an AuditingException, and
 * releaseTarget returns it to that same lifecycle. Each publish overload creates a fresh access
 * object for its event type and passes it the event together with the given connection, so nothing
 * is kept between calls apart from the constructor-supplied collaborators. Failures are reported
 * through handleException, which logs on the adapter's own bridge rather than on the base log.
 */
package com.zallador.rules.auditing.db;

import com.zallador.rules.auditing.adapter.AuditingAdapter;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.db.access.DecisiontableChangedAccess;
import com.zallador.rules.auditing.db.access.EventRuleChangedAccess;
import com.zallador.rules.auditing.db.access.ProjectDeployedAccess;
import com.zallador.rules.auditing.db.access.ProjectExportedAccess;
import com.zallador.rules.auditing.db.access.ProjectImportedAccess;
import com.zallador.rules.auditing.db.access.ProjectUndeployedAccess;
import com.zallador.rules.auditing.db.access.RmcHotdeploymentstartedAccess;
import com.zallador.rules.auditing.l10n.ILoggingBridge;
import com.zallador.rules.auditing.pojo.BasePojo;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.EventRuleChanged;
import com.zallador.rules.auditing.pojo.ProjectDeleted;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectExported;
import com.zallador.rules.auditing.pojo.ProjectImported;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.auditing.pojo.RMCHotDeploymentStarted;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The type argument Connection makes the JDBC connection the target that every publish overload
 * receives.
 */
public class AuditingDatabaseAdapter extends AuditingAdapter<Connection> {

  /**
   * Both hands out and takes back every connection, so a connection from getConnection must go
   * back through this same instance.
   */
  private ConnectionLifecycle dataSource;
  /**
   * Kept apart from the base log given to the superclass, so adapter errors go to their own
   * bridge.
   */
  private ILoggingBridge adapterLoggingBridge;

  public AuditingDatabaseAdapter(ConnectionLifecycle dataSource, ILoggingBridge baseLog, 
      ILoggingBridge dbAdapterLoggingBridge) {
	super(baseLog);
    this.dataSource = dataSource;
    this.adapterLoggingBridge = dbAdapterLoggingBridge;
  }

  @Override
  protected Connection initTarget() throws AuditingException {
    try {
      return dataSource.getConnection();
    } catch (SQLException e) {
      // Wrapping keeps the checked SQLException out of this method's AuditingException-based
      // signature.
      throw new AuditingException(e);
    }
  }

  @Override
  protected void releaseTarget(Connection connection) {
    dataSource.closeAndRelease(connection);
  }

  public void handleException(BasePojo pojo, AuditingException e) {
    // Logs message key 0030 with the exception and the event's toString, so the failed event can
    // be identified; pojo must not be null here.
    adapterLoggingBridge.error("0030", e, pojo.toString());
  }

  @Override
  public void publish(ProjectUndeployed projectUndeployed, Connection target) throws AuditingException {
    new ProjectUndeployedAccess().insertWithCommit(projectUndeployed, target);
  }

  @Override
  public void publish(ProjectDeleted projectDeleted, Connection target) throws AuditingException {
    // ProjectDeletedAccess resolves to the class in this package, not the access subpackage used
    // by the other overloads.
    new ProjectDeletedAccess().insertWithCommit(projectDeleted, target);
  }

  @Override
  public void publish(DecisionTableChanged decisionTableChanged, Connection target) throws AuditingException {
    new DecisiontableChangedAccess().insertWithCommit(decisionTableChanged, target);
  }

  @Override
  public void publish(EventRuleChanged eventRuleChanged, Connection target) throws AuditingException {
    new EventRuleChangedAccess().insertWithCommit(eventRuleChanged, target);
  }

  @Override
  public void publish(ProjectDeployed projectDeployed, Connection target) throws AuditingException {
    new ProjectDeployedAccess().insertWithCommit(projectDeployed, target);
  }

  @Override
  public void publish(ProjectExported projectExported, Connection target) throws AuditingException {
    new ProjectExportedAccess().insertWithCommit(projectExported, target);
  }

  @Override
  public void publish(ProjectImported projectImported, Connection target) throws AuditingException {
    new ProjectImportedAccess().insertWithCommit(projectImported, target);
  }

  @Override
  public void publish(RMCHotDeploymentStarted hotDeploymentStarted, Connection target) throws AuditingException {
    new RmcHotdeploymentstartedAccess().insertWithCommit(hotDeploymentStarted, target);
  }

}
