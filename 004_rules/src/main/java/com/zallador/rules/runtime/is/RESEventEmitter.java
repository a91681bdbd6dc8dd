/*
 * Publishes project deployed and undeployed events through an AuditingManager. The constructor
 * registers a database adapter, a DES adapter, both or neither, depending on which auditing
 * configuration is switched on. Each emit method builds a CommonFields header with
 * createCommonFieldsPojo, which holds the IS host, port and user plus the project name,
 * correlation ID and version. It then wraps the header in the matching event object and publishes
 * it.
 */
package com.zallador.rules.runtime.is;

import com.zallador.is.osgi.OSGiServiceHelper;
import com.zallador.rules.auditing.AuditingManager;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.db.AuditingDatabaseAdapter;
import com.zallador.rules.auditing.db.DBConfiguration;
import com.zallador.rules.auditing.pojo.CommonFields;
import com.zallador.rules.auditing.pojo.HostPort;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.businessrulespackage.auditing.IsInformationProvider;
import com.zallador.rules.businessrulespackage.logging.AuditingLoggingHandler;
import com.zallador.rules.businessrulespackage.logging.db.AuditingDBLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.BusinessRulesDataSource;
import com.zallador.rules.events.des.AuditingDESAdapter;
import com.zallador.rules.events.des.DESConfiguration;
import com.zallador.rules.export.TimestampVersionGenerator;
import com.zallador.rules.runtime.IProjectEventEmitter;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

/**
 * Concrete implementation of event emitter integration services, for the Integration Server
 * environment.
 *
 */
public class RESEventEmitter implements IProjectEventEmitter {

  /**
   * Set once in the constructor; both emit methods publish through it, and adapters are registered
   * on it only there.
   */
  private AuditingManager manager;

  /**
   * Basic class constructor.
   * 
   * @throws AuditingException
   */
  public RESEventEmitter() throws AuditingException {

    this.manager = AuditingManager.getInstance();

    // register auditing adapters
    AuditingLoggingHandler auditingLog = AuditingLoggingHandler.getInstance();

    // Each check builds a new configuration object; the two checks are independent, so both
    // adapters or none may be registered.
    if (new DBConfiguration().isAuditingOn()) {
      // The database adapter gets a new data source, the general auditing log handler and the
      // DB-specific log handler.
      manager.registerAdapter(new AuditingDatabaseAdapter(new BusinessRulesDataSource(), auditingLog, AuditingDBLoggingHandler.getInstance()));
    }
    if (new DESConfiguration().isAuditingOn()) {
      // The bundle context is resolved now, at construction time, unlike the deferred lookup in
      // AuditingLoadedHelper.
      manager.registerAdapter(new AuditingDESAdapter(OSGiServiceHelper.getBundleContext(), auditingLog));
    }

  }

  @Override
  public void emitProjectDeployedEvent(String sessionID, ProjectInformation projectInfo) {
    // get the project version
    try {
      // The deployed event is given no version, so it is looked up through RESFacade for this
      // session. An InvalidRESLicenseException from any step in this block means no event is
      // published.
      String productVersion = RESFacade.getInstance().getProjectVersion(sessionID, projectInfo);

      CommonFields commonFields =
          createCommonFieldsPojo(projectInfo, productVersion, "event.project.deployed.displayname");
      // The version string is classified by TimestampVersionGenerator, and the name() of the
      // returned ExportSource constant is stored in the event.
      TimestampVersionGenerator.ExportSource exportSource = TimestampVersionGenerator.getCreator(productVersion);
      // The source can be, for example, "Deployer", which RuleArchiveHandlerISWrapper sets for
      // ACDL deployments.
      ProjectDeployed projectDeployed = new ProjectDeployed(commonFields, sessionID,
          projectInfo.getSource(), exportSource.name(), projectInfo.getDeployedBy());
      manager.publish(projectDeployed);
    } catch (InvalidRESLicenseException e) {
      // The license failure is logged under "9911" with the session ID and is not rethrown, so the
      // caller carries on without an event.
      CoreLoggingHandler.getInstance().error("9911", e, new Object[] {sessionID});
    }

  }

  /**
   * The caller supplies the version here, so there is no RESFacade lookup and no license catch;
   * exceptions from publish reach the caller.
   */
  @Override
  public void emitProjectUndeployedEvent(String sessionID, ProjectInformation projectInfo,
      String productVersion) {

    CommonFields commonFields =
        createCommonFieldsPojo(projectInfo, productVersion, "event.project.undeployed.displayname");
    manager.publish(new ProjectUndeployed(commonFields, sessionID));

  }

  /**
   * create the common fields pojo
   * 
   * @param projectInfo
   * @param productVersion
   * @param displayname the displayname key of the event type
   * @return
   */
  public static CommonFields createCommonFieldsPojo(ProjectInformation projectInfo,
      String productVersion, String displayname) {

    // the host
    HostPort hostPort = new HostPort(IsInformationProvider.getISHostName(), IsInformationProvider.getPort());

    // create the pojo
    CommonFields commonFields = new CommonFields(projectInfo.getProjectName(), displayname,
        IsInformationProvider.getISUser(), productVersion, projectInfo.getCorrelationID(), hostPort);

    // Public and static, so the same header can be built outside an emitter; displayname is passed
    // through as a key, not as resolved text.
    return commonFields;
  }
}
