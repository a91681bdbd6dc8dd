/*
 * Starts the rules package inside the Integration Server. It first denies service access, then
 * connects the package, common and core logging handlers to loggers, and reads the package's
 * config/rulesProperties.cnf to find the rules projects directory. Next it checks the license.
 * Only a valid license that is not in grace mode leads on to registering this runtime instance,
 * checking the audit configuration and initializing the runtime facade with a combined database
 * and EDA auditing handler. Registration or audit-check failures are stored on RESFacade and
 * rethrown as ServiceException. Package-private helpers and setManager let the license manager,
 * runtime manager and handlers be replaced or overridden.
 */
package com.zallador.rules.businessrulespackage;

import com.zallador.rules.auditing.RuleConfiguration;
import com.zallador.rules.businessrulespackage.auditing.AuditingDBEventHandler;
import com.zallador.rules.businessrulespackage.auditing.AuditingEDAEventHandler;
import com.zallador.rules.businessrulespackage.auditing.dao.AuditingEventsDatabaseAccess;
import com.zallador.rules.businessrulespackage.logging.PackageFacilityCode;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.logging.WmLog;
import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.zallador.rules.eda.IAuditingEventHandler;
import com.zallador.rules.eda.MultiInstanceAuditingEventHandler;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.RESFacadeISWrapper;
import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.zallador.rules.runtime.utils.log.CoreFacilityCode;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.CommonFacilityCode;
import com.zallador.rules.utils.log.CommonLoggingHandler;
import com.zallador.rules.utils.log.FacilityCode;
import com.zallador.rules.utils.log.LoggerProvider;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServiceException;
import com.wm.lang.ns.NSService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;

/**
 * Manager for the package start up. Reads the configuration of rulesProperties.cnf, starts a new RESEngine and
 * configures the logger.
 * 
 */
public class StartupManager
{
   private static final String DEFAULT_PROJECTS_DIR = "projects";
   private static final String RULES_PROPERTIES_FILE = "rulesProperties.cnf";
   /**
    * Key in rulesProperties.cnf whose value, when present and non-empty, replaces the default
    * projects directory under the package.
    */
   private static final String RULESDIR_KEY = "rulesdir";

   /**
    * Registers this runtime instance during startup and can be swapped through setManager.
    */
   private TargetRuntimesManager manager = new TargetRuntimesManager();

   /**
    * Startup the business rules package. Reads the configuration of rulesProperties.cnf, starts a new RESEngine
    * and configures the logger.
    * 
    * @throws ServiceException
    */
   public void startup() throws ServiceException
   {
      // First denies read and write access for all services
      PermissionManager permissionMgr = new PermissionManager();
      // Runs before anything else, so access is already restricted when any later step throws.
      permissionMgr.denyReadAndWriteAccessForAllServices();

      String loggerClassName = WmLog.class.getName();
      // Loggers are set before any configuration or license work, so the warnings and errors
      // logged below already go through the configured handlers.
      setLoggers(loggerClassName);

      // This must run within a service invocation so a package directory is found, because
      // getProperties calls endsWith on the path it is given.
      String packageDirectory = findPackageDirectory();
      Properties properties = getProperties(packageDirectory, RULES_PROPERTIES_FILE);
      String rulesProjectsDir = getPropertyValue(properties, RULESDIR_KEY);
      if (rulesProjectsDir == null || rulesProjectsDir.length() == 0)
      {
         // Example on a Unix separator: package directory /IS/packages/Pkg gives
         // /IS/packages/Pkg/projects.
         rulesProjectsDir = packageDirectory + File.separator + DEFAULT_PROJECTS_DIR;
      }

      LicenseManager licenseManager = createLicenseManager(packageDirectory);
      boolean validLicense = licenseManager.validateLicense();
      boolean licenseInGraceMode = licenseManager.isLicenseInGraceMode();
      // Grace mode is tested before validity, so a license in grace mode only logs a warning and
      // initializes nothing. A license that is neither valid nor in grace mode also skips all
      // initialization.
      if (licenseInGraceMode)
      {
         PackageLoggingHandler.getInstance().warn("0259", new Object[]
               { licenseManager.getDaysAfterExpirationDate() });
      }
      else if (validLicense)
      {
         boolean unlimited = licenseManager.isLicenseUnlimited();
         // Only limited licenses get the daily recheck timer.
         if (!unlimited)
         {
            licenseManager.startDailyLicenseCheckTimer();
         }

         try
         {
            String serverId = manager.registerCurrentRESInstance();
            PackageLoggingHandler.getInstance().debug("0300", new Object[]
                  { serverId });
         }
         catch (Exception e)
         {
            PackageLoggingHandler.getInstance().error("0499", e, new Object[0]);
            // The cause is recorded on RESFacade before rethrowing, so it can be retrieved there
            // after startup aborts.
            RESFacade.setInitializationException(e);
            throw new ServiceException(e);
         }
         

         RulesLicenseInfo rulesLicenseInfo = licenseManager.getRulesLicenseInfo();
         
         // Validate the audit configuration against the audit database;
         // startup fails if it is invalid.
         try {
        	 RuleConfiguration ruleAuditConfiguration = new RuleConfiguration();
        	 checkAuditConfiguration(ruleAuditConfiguration);
     	}
     	catch (Exception e) 
     	{
    		 RESFacade.setInitializationException(e);
             throw new ServiceException(e);
     	}      

         
         RESFacadeISWrapper resFacadeISWrapper = new RESFacadeISWrapper();
         // The DB handler is added before the EDA handler. Each handler reads its own on/off flag
         // from RuleConfiguration when it is created.
         List<IAuditingEventHandler> eventHandlers = new ArrayList<IAuditingEventHandler>();
         eventHandlers.add(createNewAuditingDBEventHandler());
         eventHandlers.add(createNewAuditingEDAEventHandler());
         IAuditingEventHandler multiEventHandler = new MultiInstanceAuditingEventHandler(eventHandlers);
         resFacadeISWrapper.initialize(rulesProjectsDir, rulesLicenseInfo, true, validLicense, multiEventHandler);
         // Consumer wrappers get the same license info as the facade, and only after the facade
         // itself is initialized.
         RuleConsumerISWrapperFactory.initialize(rulesLicenseInfo);

         PackageLoggingHandler.getInstance().debug("0010",
               new Object[]
               { rulesProjectsDir, loggerClassName, validLicense, rulesLicenseInfo.getEnabledFeatures() });
      }
   }

   private void setLoggers(String loggerClassName)
   {
      // All three loggers come from the same class name and differ only in their facility code.
      Log packageLogger = getLogger(loggerClassName, new PackageFacilityCode());
      Log commonLogger = getLogger(loggerClassName, new CommonFacilityCode());
      Log coreLogger = getLogger(loggerClassName, new CoreFacilityCode());

      PackageLoggingHandler.getInstance().setLogger(packageLogger);
      CommonLoggingHandler.getInstance().setLogger(commonLogger);
      CoreLoggingHandler.getInstance().setLogger(coreLogger);
   }
   
   void checkAuditConfiguration(RuleConfiguration ruleAuditConfiguration) throws Exception
   {
	   new AuditingEventsDatabaseAccess().checkAuditingConfiguration(ruleAuditConfiguration);
   }

   LicenseManager createLicenseManager(String packageDirectory)
   {
      return new LicenseManager(packageDirectory);
   }

   private Log getLogger(String loggerClassName, FacilityCode facilityCode)
   {
      // Only WmLog instances receive the facility code; any other Log implementation is returned
      // unchanged.
      Log logger = LoggerProvider.getLog(loggerClassName, null);
      if (logger instanceof WmLog)
      {
         ((WmLog) logger).initialize(facilityCode);
      }
      return logger;
   }

   String findPackageDirectory()
   {
      // Walks invoke state, current service, its package and the package directory, and returns
      // null as soon as any link is missing.
      String returnStr = null;

      InvokeState currState = InvokeState.getCurrentState();
      if (currState != null)
      {
         NSService currService = InvokeState.getCurrentService();
         if (currService != null)
         {
            com.wm.app.b2b.server.Package currPkg = (com.wm.app.b2b.server.Package) currService.getPackage();
            if (currPkg != null)
            {
               File pkgDir = currPkg.getPackageDir();
               if (pkgDir != null)
               {
                  returnStr = pkgDir.getAbsolutePath();
               }
            }
         }
      }
      return returnStr;
   }

   String getPropertyValue(Properties properties, String key)
   {
      return properties.getProperty(key);
   }

   Properties getProperties(String packageDir, String configFile) throws ServiceException
   {
      // Strips one trailing slash. For example, /IS/packages/Pkg/ becomes
      // /IS/packages/Pkg/config/rulesProperties.cnf with a Unix separator.
      if (packageDir.endsWith("/"))
      {
         int end = packageDir.length() - 1;
         packageDir = packageDir.substring(0, end);
      }
      packageDir += File.separator + "config";

      Properties rulesProperties = new Properties();

      try (FileInputStream fileInputStream = new FileInputStream(packageDir + "/" + configFile))
      {
         rulesProperties.load(fileInputStream);
      }
      catch (IOException e)
      {
         // Every IOException, including a read error on an existing file, is reported as the file
         // not being found.
         throw new ServiceException(configFile + " not found");
      }

      return rulesProperties;
   }

   void setManager(TargetRuntimesManager manager)
   {
      this.manager = manager;
   }
   IAuditingEventHandler createNewAuditingDBEventHandler()
   {
      // The flag is read once here and stored in a final field, so the handler's on/off state
      // stays fixed for its lifetime.
      return new AuditingDBEventHandler(RuleConfiguration.isAuditingDBOn());
   }
   
   IAuditingEventHandler createNewAuditingEDAEventHandler()
   {
      return new AuditingEDAEventHandler(RuleConfiguration.isAuditingEDAOn());
   }
}
