package com.zallador.rules.businessrulespackage;

import com.zallador.rules.auditing.db.DBConfiguration;
import com.zallador.rules.businessrulespackage.logging.AuditingFacilityCode;
import com.zallador.rules.businessrulespackage.logging.AuditingLoggingHandler;
import com.zallador.rules.businessrulespackage.logging.PackageFacilityCode;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.logging.WmLog;
import com.zallador.rules.businessrulespackage.logging.db.AuditingDBFacilityCode;
import com.zallador.rules.businessrulespackage.logging.db.AuditingDBLoggingHandler;
import com.zallador.rules.businessrulespackage.logging.events.DESEventsFacilityCode;
import com.zallador.rules.businessrulespackage.logging.events.DESEventsLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.zallador.rules.events.des.DESConfiguration;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.AuditingLoadedHelper;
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
import java.util.Properties;

import org.apache.commons.logging.Log;

/**
 * Prepares the startup of things related with the 'RulesPackage'.
 *
 */
public class StartupManager {

	private static final String RULESDIR_KEY = "rulesdir";

	private static final String DEFAULT_PROJECTS_DIR = "projects";

	private static final String RULES_PROPERTIES_FILE = "rulesProperties.cnf";
	private TargetRuntimesManager manager = new TargetRuntimesManager();

	/**
	 * Used at package startup.
	 * 
	 * @throws ServiceException
	 *             if the properties file cannot be read or the initialization fails
	 */
	public void startup() throws ServiceException {
		// built-in services
		PermissionManager permissionManager = new PermissionManager();
		// Permission lockdown comes first, before loggers are set and before any configuration or
		// license is read.
		permissionManager.denyReadAndWriteAccessForAllServices();

		String loggerClassName = WmLog.class.getName();
		// The logging handlers must have their loggers before any PackageLoggingHandler call
		// below, including the license checks and runtime registration.
		setLoggers(loggerClassName);

		// Returns null when startup does not run inside a service invocation. getProperties then
		// calls endsWith on that value.
		String packageDirectory = findPackageDirectory();
		Properties properties = getProperties(packageDirectory, RULES_PROPERTIES_FILE);
		String rulesProjectsDir = getPropertyValue(properties, RULESDIR_KEY);
		// A missing or empty rulesdir falls back to the package's projects folder. For example,
		// package directory /pkgs/Rules gives /pkgs/Rules/projects, using the platform separator.
		if(rulesProjectsDir == null || rulesProjectsDir.length() == 0){	
			rulesProjectsDir = packageDirectory + File.separator + DEFAULT_PROJECTS_DIR;
		}

		LicenseManager licenseManager = createLicenseManager(packageDirectory);
		boolean validLicense = licenseManager.validateLicense();

		boolean licenseInGraceMode = licenseManager.isLicenseInGraceMode();

		// Grace mode is tested before validity. In grace mode only a warning is logged and the
		// runtime is never initialized, even if validLicense is true. An invalid license outside
		// grace mode also skips initialization, without throwing.
		if (licenseInGraceMode) {

			PackageLoggingHandler.getInstance().warn("0259", licenseManager.getDaysAfterExpirationDate());

		} else if (validLicense) {

			boolean unlimited = licenseManager.isLicenseUnlimited();

			if (!unlimited) {
				// Only a limited license gets the daily re-check. Unlimited licenses are validated
				// once, here.
				licenseManager.startDailyLicenseCheckTimer();
			}
			try {
				if (TargetRuntimesManager.isHotDeploymentTarget()) {
					String serverId = manager.registerCurrentRESInstance();
					PackageLoggingHandler.getInstance().debug("0300", serverId);
				} else {
					PackageLoggingHandler.getInstance().info("0811");
				}
			} catch (Exception e) {
				PackageLoggingHandler.getInstance().error("0499", e);
				// The cause is stored on RESFacade before rethrowing, so later RESFacade users can
				// report why initialization failed.
				RESFacade.setInitializationException(e);
				throw new ServiceException(e);
			}

			RulesLicenseInfo rulesLicenseInfo = licenseManager.getRulesLicenseInfo();
			try {
				// The auditing check must pass before the runtime wrapper is initialized. On
				// failure the runtime stays uninitialized and the cause is recorded.
				AuditingLoadedHelper.checkAuditingEnabled();
			} catch (Exception e) {
				RESFacade.setInitializationException(e);
				throw new ServiceException(e);
			}
			// create a new instance of RESFacadeISWrapper and initialize it
			RESFacadeISWrapper resFacadeISWrapper = new RESFacadeISWrapper();
			// validLicense is always true on this branch.
			resFacadeISWrapper.initialize(rulesProjectsDir, rulesLicenseInfo, true, validLicense,isAnyAuditingOn());
			// initialize RuleConsumerISWrapperFactory
			RuleConsumerISWrapperFactory.initialize();
			PackageLoggingHandler.getInstance().debug("0010", rulesProjectsDir, loggerClassName, validLicense,
					rulesLicenseInfo.getEnabledFeatures());
		}
	}

	/**
	 * Auditing counts as on if either the database or the DES configuration enables it.
	 */
	private static boolean isAnyAuditingOn() {
		return new DBConfiguration().isAuditingOn() || new DESConfiguration().isAuditingOn();
	}

	private static void setLoggers(String loggerClassName) {
		Log packageLogger = getLogger(loggerClassName, new PackageFacilityCode());

		Log commonLogger = getLogger(loggerClassName, new CommonFacilityCode());

		Log coreLogger = getLogger(loggerClassName, new CoreFacilityCode());
		
		Log auditingLogger = getLogger(loggerClassName, new AuditingFacilityCode());
		
		Log auditingDBLogger = getLogger(loggerClassName, new AuditingDBFacilityCode());
		
		Log auditingDESLogger = getLogger(loggerClassName, new DESEventsFacilityCode());

		PackageLoggingHandler.getInstance().setLogger(packageLogger);
		CommonLoggingHandler.getInstance().setLogger(commonLogger);
		CoreLoggingHandler.getInstance().setLogger(coreLogger);
		AuditingLoggingHandler.getInstance().setLogger(auditingLogger);
		AuditingDBLoggingHandler.getInstance().setLogger(auditingDBLogger);
		DESEventsLoggingHandler.getInstance().setLogger(auditingDESLogger);
	}

	/**
	 * Package-private factory so the license manager can be replaced without touching startup.
	 */
	LicenseManager createLicenseManager(String packageDirectory) {
		return new LicenseManager(packageDirectory);
	}

	/**
	 * Provides an implementation of Apache Commons <code>Log</code> starting
	 * from a properly set <code>LoggingHandler</code>.
	 *
	 * @param loggerClassName
	 *            the name of the class which acts as the 'logger'
	 * @param facilityCode
	 *            containing the facility code and other common information,
	 *            useful for logging
	 * @return the implementation of Apache Commons <code>Log</code>
	 */
	public static Log getLogger(String loggerClassName, FacilityCode facilityCode) {
		// Only WmLog instances get the facility code. Any other Log implementation is returned
		// unchanged.
		Log logger = LoggerProvider.getLog(loggerClassName, null);
		if (logger instanceof WmLog) {
			((WmLog) logger).initialize(facilityCode);
		}

		return logger;
	}

	/**
	 * Utility that returns the absolute path of the current running package.
	 * 
	 * @return a <code>String</code> containing the absolute path of the current
	 *         running package.
	 */
	String findPackageDirectory() {
		// Stays null if there is no current state, service, package or package directory.
		String returnStr = null;

		InvokeState currState = InvokeState.getCurrentState();

		if (currState != null) {

			NSService currService = InvokeState.getCurrentService();

			if (currService != null) {

				com.wm.app.b2b.server.Package currPkg = (com.wm.app.b2b.server.Package) currService.getPackage();

				if (currPkg != null) {

					File pkgDir = currPkg.getPackageDir();

					if (pkgDir != null) {
						returnStr = pkgDir.getAbsolutePath();
					}
				}
			}
		}

		return returnStr;
	}

	/**
	 * Utility that returns the value of a property from the given collection.
	 * 
	 * @param properties
	 *            collection containing the property.
	 * @param key
	 *            <code>String</code> identifier of the property, whose value is
	 *            retrieved.
	 * @return the value of the property or <code>null</code> if the property
	 *         does not exist in the given collection.
	 */
	String getPropertyValue(Properties properties, String key) {
		return properties.getProperty(key);
	}

	/**
	 * Utility that creates a properties collection starting from a given file.
	 * 
	 * @param packageDir
	 *            the <code>String</code> containing the absolute path of the
	 *            package directory.
	 * @param configFile
	 *            the <code>String</code> containing the name of the properties
	 *            file.
	 * @return a newly created collection of properties. Never <code>null</code>.
	 * @throws ServiceException
	 *             if input properties file does not exist.
	 */
	Properties getProperties(String packageDir, String configFile) throws ServiceException {
		// Only a trailing forward slash is stripped, so /pkgs/Rules/ becomes /pkgs/Rules before
		// the separator and "config" are appended. A trailing backslash is kept.
		if (packageDir.endsWith("/")) {
			int end = packageDir.length() - 1;
			packageDir = packageDir.substring(0, end);
		}
		packageDir = packageDir + File.separator + "config";
		Properties rulesProperties = new Properties();
		// The result is e.g. /pkgs/Rules/config/rulesProperties.cnf, with "/" before the file name
		// whatever the platform separator is.
		try (FileInputStream fileInputStream = new FileInputStream(packageDir + "/" + configFile)) {
			rulesProperties.load(fileInputStream);
		} catch (IOException e) {
			// Every IOException, including a read failure on an existing file, is reported as "not
			// found", and the cause is not attached.
			throw new ServiceException(configFile + " not found");
		}

		return rulesProperties;
	}

	/**
	 * Replaces the manager used to register the current instance during startup.
	 */
	void setManager(TargetRuntimesManager manager) {
		this.manager = manager;
	}
	
}
