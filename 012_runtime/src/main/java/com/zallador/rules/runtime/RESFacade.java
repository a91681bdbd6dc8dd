package com.zallador.rules.runtime;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.export.TimestampVersionGenerator;
import com.zallador.rules.export.res.IArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveCreator;
import com.zallador.rules.export.res.RuleProjectArchiveContentHandlerFactory;
import com.zallador.rules.export.res.properties.RuleArchivePropertiesCoder;
import com.zallador.rules.export.res.properties.RuleParameterProperties;
import com.zallador.rules.export.res.properties.RuleProjectProperties;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.archive.RuleProjectArchiveFacade;
import com.zallador.rules.runtime.eda.EDAEventReceiver;
import com.zallador.rules.runtime.eda.IEDAObservable;
import com.zallador.rules.runtime.exception.DefaultExceptionHandler;
import com.zallador.rules.runtime.exception.IExceptionHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.exception.RESLicenseFeatureException;
import com.zallador.rules.runtime.exception.RuleInvocationWasHaltedException;
import com.zallador.rules.runtime.exception.RuleProjectDoesNotExistException;
import com.zallador.rules.runtime.exception.RuleProjectIsStillDeployedException;
import com.zallador.rules.runtime.info.RESInfoFacade;
import com.zallador.rules.runtime.pool.EnginePoolFacade;
import com.zallador.rules.runtime.session.ISessionStore;
import com.zallador.rules.runtime.session.Session;
import com.zallador.rules.runtime.session.SessionStoreFactory;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;
import com.zallador.rules.validation.ProjectVersionValidationResult;
import com.zallador.rules.validation.manager.VersionValidationManager;
import com.zallador.rules.version.RulesVersion;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;

/**
 * Facade that realizes the combined functionality of the {@link RuleProjectArchiveFacade}, the
 * {@link EnginePoolFacade} and {@link RESInfoFacade}.
 * <p>
 * This is a singleton object. This single instance can be accessed via the {@link #getInstance()} method. It must be initialized once via
 * the {@link #initialize(String, RulesLicenseInfo, boolean, boolean, URL[], IProjectEventEmitter)} method and can be shut down via the
 * {@link #shutdown()} method.
 * <p>
 * The facade provides the following methods:
 * <table border="1">
 * <tr>
 * <td>{@link #loadDataModelClassByProjectAndName(String, ProjectInformation, String)}</td>
 * <td>Gets the data model class object from the class name</td>
 * </tr>
 * <tr>
 * <td>{@link #getParameterNames(String, ProjectInformation, String)}</td>
 * <td>Gets parameter names from ruleProject and ruleSet name</td>
 * </tr>
 * <tr>
 * <td>{@link #invoke(String, ProjectInformation, String, List, List, List, boolean)} or
 * {@link #invoke(String, ProjectInformation, String, List, List, List, boolean, boolean)}</td>
 * <td>Invoke rules on objects from the given rule project and rule set</td>
 * </tr>
 * <tr>
 * <td>{@link #configAllPools(String, PoolParameterInput)}</td>
 * <td>Configure all pools with the given configuration parameters</td>
 * </tr>
 * <tr>
 * <td>{@link #configPool(String, ProjectInformation, PoolParameterInput)}</td>
 * <td>Configure the pool of a rule project with the given configuration parameters</td>
 * </tr>
 * <tr>
 * <td>{@link #monitorPool(String, ProjectInformation)}</td>
 * <td>Monitor pool information from rule project</td>
 * </tr>
 * <tr>
 * <td>{@link #storeProject(String, byte[], ProjectInformation)}</td>
 * <td>Store rule project</td>
 * </tr>
 * <tr>
 * <td>{@link #unstoreProject(String, ProjectInformation)}</td>
 * <td>Remove stored rule project</td>
 * </tr>
 * <tr>
 * <td>{@link #deployProject(String, ProjectInformation, byte[], byte[])}</td>
 * <td>Deploy rule project into engine</td>
 * </tr>
 * <tr>
 * <td>{@link #undeployProject(String, ProjectInformation)}</td>
 * <td>Undeploy rule project from engine</td>
 * </tr>
 * <tr>
 * <td>{@link #getDeployedProjects(String)}</td>
 * <td>Get deployed rule projects</td>
 * </tr>
 * <tr>
 * <td>{@link #getStoredProjects(String)}</td>
 * <td>Get stored rule projects</td>
 * </tr>
 * <tr>
 * <td>{@link #halt(String, ProjectInformation)}</td>
 * <td>Halt the rule engine of a rule project</td>
 * </tr>
 * <tr>
 * <td>{@link #addJessListeners(String)}</td>
 * <td>Add Jess listeners</td>
 * </tr>
 * </table>
 */
public class RESFacade {

	/**
	 * Different relations that are possible between different version states
	 * 
	 */
	private static enum VersionState {
		/**
		 * The archive's asset versions compared with the running engine: LOWER means outdated
		 * assets, HIGHER means assets newer than this runtime, EQUAL means neither.
		 */
		LOWER, EQUAL, HIGHER;
	}

	/**
	 * Single <code>{@link RESFacade}</code> instance
	 */
	private static RESFacade singleton = new RESFacade();

	/**
	 * Engine pool facade
	 */
	private EnginePoolFacade enginePoolFacade;

	/**
	 * Archive facade
	 */
	private RuleProjectArchiveFacade archiveFacade;

	/**
	 * Information facade
	 */
	private RESInfoFacade informationFacade;

	/**
	 * The session store
	 */
	private ISessionStore sessionStore;

	/**
	 * Exception handler
	 */
	private IExceptionHandler excpHandler;

	/**
	 * Event observable if EDA observer pattern is used
	 */
	private IEDAObservable edaEventReceiver;

	/**
	 * Variable to indicate if RESFacade has been initialized
	 */
	private static boolean initialized = false;

	/**
	 * Variable to indicate if license is valid
	 */
	private static boolean isLicenseValid = false;

	/**
	 * Variable to store the rulesLicenseInfo
	 */
	private static RulesLicenseInfo rulesLicenseInfo;

	/**
	 * Array of URLs used as classpath to load the classes under user's control
	 */
	private static URL[] classPathURLs = new URL[0];

	/**
	 * {@link Exception} that occured during initialization of the RESFacade, if any.
	 */
	private static Exception initializationException = null;

	/**
	 * {@link IProjectEventEmitter} used to publish events when projects get deployed/undeployed.
	 */
	private static IProjectEventEmitter eventEmitter;

	/**
	 * Private singleton constructor
	 */
	private RESFacade() {
	}

	/**
	 * Clean up the internal static cache maps in the datamodel package
	 */
	public static void clearStaticCacheMaps() {
		// Clears every static lookup cache held by the data model helpers and converters.
		DataModelHelperUtils.clearFieldNameForAnnotationMap();
		DataModelHelperUtils.clearMethodForSlotKeyMap();
		IDataConverter.clearGetterMethodsMapMap();
		IDataConverter.clearNsRecordForDataModelMap();
	}

	/**
	 * Creates the internal facades, the exception handler, the session store and the EDA event receiver and marks the facade as
	 * initialized.
	 * 
	 * @param basePath
	 *            Base path to be used for the {@link RuleProjectArchiveFacade}
	 * 
	 */
	@NoLogTesting
	private void internalInit(String basePath) {
		excpHandler = new DefaultExceptionHandler();
		enginePoolFacade = new EnginePoolFacade();
		archiveFacade = new RuleProjectArchiveFacade(basePath);
		informationFacade = new RESInfoFacade();
		sessionStore = SessionStoreFactory.createSessionStore();
		// The receiver is given this instance, so it is created last, after the facades it may
		// use.
		edaEventReceiver = new EDAEventReceiver(this);

		// The flag is set only after every component has been created, so an exception in any
		// constructor above leaves the facade uninitialized.
		initialized = true;
		initializationException = null;
	}

	/**
	 * Setter to set the {@link #initializationException}
	 * 
	 * @param initializationException
	 *            the {@link Exception}, that has occurred during {@link #initialize(String, RulesLicenseInfo, boolean, boolean, URL[])},
	 *            if any.
	 */
	@NoLogTesting
	public static void setInitializationException(Exception initializationException) {
		// While this is non-null, getInstance fails even after a successful initialization. Only
		// internalInit and a successful shutdown clear it.
		RESFacade.initializationException = initializationException;
	}

	/**
	 * Registers all currently stored projects (migrating outdated archives) and deploys those projects that were persisted as deployed.
	 */
	void loadProjectsOnStartup() {
		// This fixed id only tags the log entries written during startup.
		String sessionId = "startupSession";

		CoreLoggingHandler.getInstance().debug("0410", new Object[] { sessionId });

		Set<ProjectInformation> allStoredProjects = archiveFacade.getAllStoredProjects(sessionId);

		CoreLoggingHandler.getInstance().debug("0411", new Object[] { sessionId, allStoredProjects.size() });

		for (ProjectInformation storedProjectInformation : allStoredProjects) {
			try {
				// true means the archive was migrated and re-stored through storeProject, which
				// has already registered it with the information facade.
				boolean archiveIsMigratedAndStored = checkArchiveVersionAndDoMigrationAndStore(sessionId, storedProjectInformation,
						classPathURLs);

				// Add project to stored projects list of RESInfoFacade as it
				// was not added via storeProject()
				if (!archiveIsMigratedAndStored) {
					informationFacade.addStoredProject(sessionId, storedProjectInformation);
				}

			} catch (RESCoreException e) {
				CoreLoggingHandler.getInstance().error("9903", e, new Object[] { sessionId, storedProjectInformation });
			} catch (RESBusinessException e) {
				CoreLoggingHandler.getInstance().error("9903", e, new Object[] { sessionId, storedProjectInformation });
			}

		}

		// Retrieve unique names of rule projects persisted as deployed
		Set<String> uniqueJarNames = getPersistedUniqueJarNames(sessionId);

		CoreLoggingHandler.getInstance().debug("0412", new Object[] { sessionId, uniqueJarNames.size() });

		for (String uniqueJarName : uniqueJarNames) {
			// Every exception is caught here so that each persisted project gets a deploy attempt,
			// even when an earlier one fails.
			try {
				internalDeploy(sessionId, uniqueJarName);
			} catch (RESBusinessException e) {
				CoreLoggingHandler.getInstance().error("9901", e, new Object[] { sessionId, uniqueJarName });
			} catch (RESCoreException e) {
				CoreLoggingHandler.getInstance().error("9906", e, new Object[] { sessionId, uniqueJarName });
			} catch (Exception e) {
				CoreLoggingHandler.getInstance().error("9907", e, new Object[] { sessionId, uniqueJarName });
			}
		}

		CoreLoggingHandler.getInstance().debug("0413", new Object[] { sessionId });
	}

	/**
	 * Just delegates to the {@link RuleProjectArchiveFacade#getPersistedUniqueJarNames(String)}.
	 * 
	 * @param sessionId
	 *            Current session id
	 * @return A set of the names of unique jars that should be deployed when server is restarted.
	 */
	@NoLogTesting
	Set<String> getPersistedUniqueJarNames(String sessionId) {
		return archiveFacade.getPersistedUniqueJarNames(sessionId);
	}

	/**
	 * Returns the singleton of this <code>{@link RESFacade}</code> class.
	 * <p>
	 * Before the first call of this method, {@link #initialize(String, RulesLicenseInfo, boolean, boolean, URL[], IProjectEventEmitter)}
	 * must be called exactly once.
	 * 
	 * @return The 'singleton' instance
	 * @throws InvalidRESLicenseException
	 *             if the license is invalid (e.g. it has reached its expiration date) and cannot be used.
	 */
	public static RESFacade getInstance() throws InvalidRESLicenseException {
		// Checks run in a fixed order: a recorded startup error is reported first, even if
		// initialization has completed, then a missing initialization, then an invalid license.
		if (initializationException != null) {
			throw new RESCoreException(
					"Unable to execute the requested operation due to an error at package startup. See log for more details!",
					initializationException);
		}
		if (!initialized)
			throw new RESCoreException("Rule Engine not started. On Integration Server, please check the server log for details.");
		if (!isLicenseValid)
			throw new InvalidRESLicenseException();
		else {
			return singleton;
		}
	}

	/**
	 * Initialization method for this Façade class with default logger. Must be executed once per JVM.
	 * <p>
	 * Invoke <CODE>{@link #getInstance()}</CODE> in order to access the single instance of the class.
	 * 
	 * @param basePath
	 *            The base directory where all project jar files are stored.
	 * @param withDeployPersisted
	 *            <code>true</code> to load all stored projects and deploy all projects persisted as deployed, <code>false</code> to skip
	 *            this.
	 * @param isLicValid
	 *            Flag that indicates if the RES license that has been set for this JVM is valid or not
	 * @throws InvalidRESLicenseException
	 *             if the license is invalid (e.g. it has reached its expiration date) and cannot be used.
	 */
	public static void initialize(String basePath, boolean withDeployPersisted, boolean isLicValid) throws InvalidRESLicenseException {
		// Uses a default license info, an empty custom class path and no event emitter.
		initialize(basePath, new RulesLicenseInfo(), withDeployPersisted, isLicValid, new URL[0], null);
	}

	/**
	 * Initialization method for this Façade class. Must be executed once per JVM.
	 * <p>
	 * Invoke <CODE>{@link #getInstance()}</CODE> in order to access the single instance of the class.
	 * 
	 * @param basePath
	 *            The base directory where all project jar files are stored.
	 * @param rulesLicInfo
	 *            The RulesLicenseInfo object with information of all different Rules features enabled in the current RES license
	 * @param withDeployPersisted
	 *            <code>true</code> to load all stored projects and deploy all projects persisted as deployed, <code>false</code> to skip
	 *            this.
	 * @param isLicValid
	 *            Flag that indicates if the RES license that has been set for this JVM is valid or not
	 * @throws InvalidRESLicenseException
	 *             if the license is invalid (e.g. it has reached its expiration date) and cannot be used.
	 */
	public static void initialize(String basePath, RulesLicenseInfo rulesLicInfo, boolean withDeployPersisted, boolean isLicValid)
			throws InvalidRESLicenseException {
		initialize(basePath, rulesLicInfo, withDeployPersisted, isLicValid, new URL[0], null);
	}

	/**
	 * Initialization method for this Façade class. Must be executed once per JVM.
	 * <p>
	 * Invoke <CODE>{@link #getInstance()}</CODE> in order to access the single instance of the class.
	 * 
	 * @param basePath
	 *            The base directory where all project jar files are stored.
	 * @param rulesLicInfo
	 *            The RulesLicenseInfo object with information of all different Rules features enabled in the current RES license
	 * @param withDeployPersisted
	 *            <code>true</code> to load all stored projects and deploy all projects persisted as deployed, <code>false</code> to skip
	 *            this.
	 * @param isLicValid
	 *            Flag that indicates if the RES license that has been set for this JVM is valid or not
	 * @param clazzPathURLs
	 *            The RES Custom Class paths that should be used to load dynamic classes.
	 * @throws InvalidRESLicenseException
	 *             if the license is invalid (e.g. it has reached its expiration date) and cannot be used.
	 */
	public static void initialize(String basePath, RulesLicenseInfo rulesLicInfo, boolean withDeployPersisted, boolean isLicValid,
			URL[] clazzPathURLs) throws InvalidRESLicenseException {
		initialize(basePath, rulesLicInfo, withDeployPersisted, isLicValid, clazzPathURLs, null);
	}

	/**
	 * Initialization method for this Facade class. Must be executed once per JVM.
	 * <p>
	 * Invoke <CODE>{@link #getInstance()}</CODE> in order to access the single instance of the class.
	 * 
	 * @param basePath
	 *            The base directory where all project jar files are stored.
	 * @param rulesLicInfo
	 *            The RulesLicenseInfo object with information of all different Rules features enabled in the current RES license
	 * @param withDeployPersisted
	 *            <code>true</code> to load all stored projects and deploy all projects persisted as deployed, <code>false</code> to skip
	 *            this.
	 * @param isLicValid
	 *            Flag that indicates if the RES license that has been set for this JVM is valid or not
	 * @param clazzPathURLs
	 *            The RES Custom Class paths that should be used to load dynamic classes.
	 * @param eventEmitter
	 *            The IProjectEventEmitter which is used to publish events.
	 * @throws InvalidRESLicenseException
	 *             if the license is invalid (e.g. it has reached its expiration date) and cannot be used.
	 */
	public static void initialize(String basePath, RulesLicenseInfo rulesLicInfo, boolean withDeployPersisted, boolean isLicValid,
			URL[] clazzPathURLs, IProjectEventEmitter eventEmitter) throws InvalidRESLicenseException {
		// These statics are assigned before the once-only check, so a repeated call still replaces
		// the license flag, license info, class path and emitter before it throws.
		isLicenseValid = isLicValid;
		rulesLicenseInfo = rulesLicInfo;
		classPathURLs = clazzPathURLs;
		RESFacade.eventEmitter = eventEmitter;

		if (!initialized) {
			// internalInit runs before the license check, so with an invalid license the facade is
			// already marked initialized; getInstance then throws InvalidRESLicenseException, and
			// a second initialize call fails with "more than once".
			singleton.internalInit(basePath);

			// Same check here as in getInstance()
			if (!isLicValid)
				throw new InvalidRESLicenseException();

			// Any failure while loading stored projects is wrapped in RESCoreException, but
			// initialized stays true and initializationException is not set here.
			try {
				if (withDeployPersisted) {
					singleton.loadProjectsOnStartup();
				}
				CoreLoggingHandler.getInstance().info("0100", new Object[] { basePath });
			} catch (Exception e) {
				throw new RESCoreException(e);
			}
		} else {
			throw new RESCoreException(RESFacade.class + " cannot be initialized more than once!");
		}
	}

	/**
	 * Initialization method for this Facade class with custom logger. Must be executed once per JVM.
	 * <p>
	 * Invoke <CODE>{@link #getInstance()}</CODE> in order to access the single instance of the class.
	 * 
	 * @param basePath
	 *            The base directory where all project jar files are stored.
	 * @param rulesLicInfo
	 *            The RulesLicenseInfo object with information of all different Rules features enabled in the current RES license
	 * @param logger
	 *            the new logger.
	 * @param withDeployPersisted
	 *            <code>true</code> to load all stored projects and deploy all projects persisted as deployed, <code>false</code> to skip
	 *            this.
	 * @param isLicValid
	 *            Flag that indicates if the RES license that has been set for this JVM is valid or not
	 * @param clazzPathURLs
	 *            The RES Custom Class paths that should be used to load dynamic classes.
	 * @param eventEmitter
	 *            The IProjectEventEmitter which is used to publish events.
	 * @throws InvalidRESLicenseException
	 *             if the license is invalid and cannot be used.
	 */
	static void initialize(String basePath, RulesLicenseInfo rulesLicInfo, Log logger, boolean withDeployPersisted, boolean isLicValid,
			URL[] clazzPathURLs, IProjectEventEmitter eventEmitter) throws InvalidRESLicenseException {
		initialize(basePath, rulesLicInfo, withDeployPersisted, isLicValid, clazzPathURLs, eventEmitter);

		// The custom logger is installed only after initialization has returned. Startup messages
		// go to the previous logger, and if initialize throws, the logger is not set at all.
		if (logger != null)
			CoreLoggingHandler.getInstance().setLogger(logger);
	}

	/**
	 * Returns <code>true</code> if this instance of <code>{@link RESFacade}</code> is initialized, <code>false</code> otherwise.
	 * 
	 * @return true for initialized, false otherwise
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Shuts down the facade: removes all deployed projects from the information facade and resets the init flag (but leaves the license
	 * flag untouched, licenseExpired() sets it to false).
	 * 
	 * <p>
	 * Does nothing if the instance is already shut down/uninitialized or if the license has expired at the time of invocation.
	 */
	public static void shutdown() {
		// With an expired license nothing happens, and initialized stays true. Only the engine pools and the
		// information facade entries are removed. The persisted list of deployed projects is not
		// rewritten, so the same projects are deployed again on the next startup that uses
		// withDeployPersisted.
		if (initialized && isLicenseValid) {
			String sessionId = "shutdownSession";
			CoreLoggingHandler.getInstance().info("0200", new Object[] { sessionId });

			try {
				RESFacade facade = getInstance();
				RESInfoFacade infoFacade = facade.informationFacade;
				Set<ProjectInformation> deployedProjects = facade.getDeployedProjects(sessionId);
				for (ProjectInformation projectInformation : deployedProjects) {
					CoreLoggingHandler.getInstance().info("0201", new Object[] { sessionId, projectInformation });
					facade.enginePoolFacade.closePool(sessionId, projectInformation);
					infoFacade.removeDeployedProject(sessionId, projectInformation);
				}

				// Reached only when every deployed project was removed. A handled exception leaves
				// the facade initialized.
				initialized = false;
				initializationException = null;

			} catch (InvalidRESLicenseException e) {
				// function called internally, only logged instead of using the exception handler
				CoreLoggingHandler.getInstance().warn("0202", new Object[] { sessionId, e.getLocalizedMessage() });
			} catch (RESBusinessException e) {
				CoreLoggingHandler.getInstance().error("0203", e, new Object[] { sessionId });
			}
		}
	}

	/**
	 * Call that sets the flag that that the license has expired and that calling <code>{@link #getInstance()}</code> will throw an
	 * <code>{@link InvalidRESLicenseException}</code>.
	 */
	public static void licenseExpired() {
		CoreLoggingHandler.getInstance().info("0300", new Object[] {});
		// Only the license flag changes. initialized stays true, so getInstance reports the
		// license error rather than a missing initialization.
		isLicenseValid = false;
	}

	/**
	 * Gets the base path.
	 * 
	 * @return the base path
	 */
	@NoLogTesting
	public String getBasePath() {
		return archiveFacade.getBasePath();
	}

	/**
	 * Gets the {@link RulesLicenseInfo} containing the features enabled by the given RES license
	 * 
	 * @return The RulesLicenseInfo containing the Rules features enabled in the RES license
	 */
	@NoLogTesting
	public static RulesLicenseInfo getRulesLicenseInfo() {
		return rulesLicenseInfo;
	}

	/*--------------------------------
	
		DATA MODEL CLASS TYPE OPERATIONS
	
	-----------------------------------*/

	/**
	 * Loads the data model class type with the class loader of the deployed rule project
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @param dataModelClassName
	 *            the data model class name
	 * @return the data model class type, if a valid key was specified; <code>null</code>, otherwise
	 * @throws RESBusinessException
	 *             if no data model class type was found
	 */
	public Class<?> loadDataModelClassByProjectAndName(String sessionId, ProjectInformation key, String dataModelClassName)
			throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("0500", new Object[] { sessionId, dataModelClassName, key });
		try {
			IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			ClassLoader classLoader = ruleProjectManager.getClassLoader();
			Class<?> result = classLoader.loadClass(dataModelClassName);
			CoreLoggingHandler.getInstance().debug("0501", new Object[] { sessionId, result });
			return result;
		} catch (Exception e) {
			// The null return below is reached only when the exception handler returns without
			// throwing.
			excpHandler.handle(e);
		}
		CoreLoggingHandler.getInstance().warn("0502", new Object[] { sessionId, dataModelClassName, key });
		return null;
	}

	/**
	 * Finds out the data model class name of a rule set parameter.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @param ruleSetName
	 *            the rule set name
	 * @param parameterName
	 *            the parameter Name
	 * 
	 * @return the data model class name, an empty string if the parameter was not found
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public String getDataModelClassName(String sessionId, ProjectInformation key, String ruleSetName, String parameterName)
			throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("3100", new Object[] { sessionId, parameterName, ruleSetName, key });
		try {
			IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			RuleSetProperties ruleSetProperties = ruleProjectManager.getRuleSetByName(sessionId, ruleSetName);
			Set<RuleParameterProperties> parameterPropertiesSet = ruleSetProperties.getParameterPropertiesSet();
			for (RuleParameterProperties ruleParameterProperties : parameterPropertiesSet) {
				// Parameters are matched by name only. A null parameterName throws here and goes
				// to the exception handler.
				if (parameterName.equals(ruleParameterProperties.getParameterName())) {
					String className = ruleParameterProperties.getClassName();
					CoreLoggingHandler.getInstance().debug("3101", new Object[] { sessionId, parameterName, ruleSetName, key });
					return className;
				}
			}
			CoreLoggingHandler.getInstance().debug("3102", new Object[] { sessionId, parameterName, ruleSetName, key });
			// An empty string means the rule set has no such parameter. Null means an exception
			// was handled without being rethrown.
			return "";
		} catch (Exception e) {
			excpHandler.handle(e);
		}
		CoreLoggingHandler.getInstance().debug("3103", new Object[] { sessionId, parameterName, ruleSetName, key });
		return null;
	}

	/**
	 * Gets all the parameter names of a rule set
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @param ruleSetName
	 *            the rule set name
	 * 
	 * @return a list of parameter names.
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public List<String> getParameterNames(String sessionId, ProjectInformation key, String ruleSetName) throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("3200", new Object[] { sessionId, ruleSetName, key });
		try {
			IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			RuleSetProperties ruleSetProperties = ruleProjectManager.getRuleSetByName(sessionId, ruleSetName);
			Set<RuleParameterProperties> parameterPropertiesSet = ruleSetProperties.getParameterPropertiesSet();
			// The names follow the iteration order of the parameter set, so the order is not
			// guaranteed to match the rule set's declaration.
			List<String> parameterNames = new ArrayList<String>();
			for (RuleParameterProperties ruleParameterProperties : parameterPropertiesSet) {
				parameterNames.add(ruleParameterProperties.getParameterName());
			}
			CoreLoggingHandler.getInstance().debug("3201", new Object[] { sessionId, ruleSetName, key, parameterNames });
			return parameterNames;
		} catch (Exception e) {
			excpHandler.handle(e);
		}
		CoreLoggingHandler.getInstance().debug("3202", new Object[] { sessionId, ruleSetName, key });
		return null;
	}

	/*---------------------------------------
		
		RES ENGINE OPERATIONS
	
	------------------------------------------*/

	/**
	 * Executes rules in the rule project under key to the list of input objects, uses the rule set name as indicated in the parameter Also
	 * uses a Session object created via a call to {@link #createSession(boolean)} and not yet closed.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @param ruleSetName
	 *            the rule set name
	 * @param facts
	 *            the list of input objects
	 * @param resultFilterParameterNames
	 *            the list of result filter parameters
	 * @param resultFilterClassNames
	 *            the list of result filter objects, forming a whitelist of all objects to include in the result <code>Iterator</code>.
	 * @param createMissingInputFacts
	 *            true if missing input objects are to be created if possible (based on the metadata of the ruleset), false if they should be
	 *            omitted
	 * @return an iterator over the result objects
	 * @throws RESBusinessException
	 *             business exception that is thrown to the users.
	 */
	@NoLogTesting
	public Iterator<?> invoke(String sessionId, ProjectInformation key, String ruleSetName, List<AbstractBaseDataModel> facts,
			List<String> resultFilterParameterNames, List<String> resultFilterClassNames, boolean createMissingInputFacts)
			throws RESBusinessException {
		return invoke(sessionId, key, ruleSetName, facts, resultFilterParameterNames, resultFilterClassNames, createMissingInputFacts,
				false);
	}

	/**
	 * Executes rules in the rule project under key to the list of input objects, uses the rule set name as indicated in the parameter Also
	 * uses a Session object created via a call to {@link #createSession(boolean)} and not yet closed.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @param ruleSetName
	 *            the rule set name
	 * @param facts
	 *            the list of input objects
	 * @param resultFilterParameterNames
	 *            the list of result filter parameters
	 * @param resultFilterClassNames
	 *            the list of result filter objects, forming a whitelist of all objects to include in the result <code>Iterator</code>.
	 * @param createMissingInputFacts
	 *            true if missing input objects are to be created if possible (based on the metadata of the ruleset), false if they should be
	 *            omitted
	 * @param ignoreRulesInEffect
	 *            if false, then only rules which are in effect will be executed when invoking the rules. If true, then all rules will be
	 *            executed.
	 * @return an iterator over the result objects
	 * @throws RESBusinessException
	 *             business exception that is thrown to the users.
	 */

	@NoLogTesting
	public Iterator<?> invoke(String sessionId, ProjectInformation key, String ruleSetName, List<AbstractBaseDataModel> facts,
			List<String> resultFilterParameterNames, List<String> resultFilterClassNames, boolean createMissingInputFacts,
			boolean ignoreRulesInEffect) throws RESBusinessException {
		CoreLoggingHandler.getInstance().debug("0600", new Object[] { sessionId, key, ruleSetName });
		try {
			// These attributes record which project and rule set this session invoked, and when.
			// The start time is kept as a string of epoch milliseconds.
			Session session = getSession(sessionId);
			session.addAttribute("invokedRuleProject", key.getProjectName());
			session.addAttribute("invokedRuleSet", ruleSetName);
			session.addAttribute("invokeStartTime", String.valueOf(System.currentTimeMillis()));

			RuleSetProperties ruleSetInformation = informationFacade.getRuleSetByProjectAndName(sessionId, key, ruleSetName);

			ClassLoader classLoader = informationFacade.getDeployedProject(key).getClassLoader();

			// Missing facts are appended to the caller's facts list in place, so that list must be
			// modifiable and keeps the created objects after the call.
			if (createMissingInputFacts) {
				Set<RuleParameterProperties> expectedParameters = ruleSetInformation.getParameterPropertiesSet();
				createMissingInvokeParameters(sessionId, expectedParameters, facts, classLoader);
			}

			List<Class<?>> resultFilterClasses = null;
			// A null list and an empty list are treated the same and both pass null downstream.
			if (resultFilterClassNames != null && !resultFilterClassNames.isEmpty()) {
				resultFilterClasses = convertToClasses(sessionId, resultFilterClassNames, classLoader);
			}
			IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			// A pool is requested on every invocation, before the engine is called.
			enginePoolFacade.createPool(sessionId, ruleProjectManager, ruleSetInformation);
			Iterator<?> results = enginePoolFacade.invoke(sessionId, key, ruleSetInformation, facts, resultFilterParameterNames,
					resultFilterClasses, ignoreRulesInEffect);

			// The halt check runs after the invocation, so the results are discarded. The halt
			// record is cleared before throwing so the halt is reported only once for this
			// session.
			boolean sessionWasHalted = enginePoolFacade.wasSessionHalted(sessionId);
			if (sessionWasHalted) {
				/*Remove the halted Session information for this session*/
				enginePoolFacade.removeHaltedSessionInfo(sessionId);
				throw new RuleInvocationWasHaltedException();
			}

			CoreLoggingHandler.getInstance().debug("0601", new Object[] { sessionId });
			return results;
		} catch (Exception e) {
			excpHandler.handle(e);
		}
		CoreLoggingHandler.getInstance().warn("0605", new Object[] { sessionId, key, ruleSetName });
		return null;
	}

	/**
	 * Converts a List of Strings (class name) to a list of Class objects
	 * 
	 * @param sessionId
	 *            The session Id, for logging only
	 * @param classNames
	 *            List of Class names to be converted
	 * @param classLoader
	 *            The class loader for the rule package to be used for the data model classes
	 * @return List of Class objects
	 * @throws ClassNotFoundException
	 *             If a class could not be found by the class loader
	 */
	private static List<Class<?>> convertToClasses(String sessionId, List<String> classNames, ClassLoader classLoader)
			throws ClassNotFoundException {

		CoreLoggingHandler.getInstance().debug("0610", new Object[] { sessionId, classNames });
		List<Class<?>> result = new ArrayList<Class<?>>();

		// Order and duplicates are kept. The first name the class loader cannot resolve aborts the
		// whole conversion.
		for (String className : classNames) {
			result.add(classLoader.loadClass(className));
		}

		CoreLoggingHandler.getInstance().debug("0611", new Object[] { sessionId, result });
		return result;
	}

	/**
	 * Creates missing invoke parameters according to the given signature of the function called and extends the list of fact objects with
	 * them
	 * 
	 * @param sessionId
	 *            The session id
	 * @param expectedParameters
	 *            The parameter signature (data model classes, types, etc.)
	 * @param actualParameters
	 *            The actual parameters passed in the invoke
	 * @param classLoader
	 *            the class loader of the rule project, so that input objects can be created out of the rule project's classpath
	 */
	static void createMissingInvokeParameters(String sessionId, Set<RuleParameterProperties> expectedParameters,
			List<AbstractBaseDataModel> actualParameters, ClassLoader classLoader) {

		CoreLoggingHandler.getInstance().debug("0602", new Object[] { sessionId, expectedParameters, actualParameters });

		// avoid a ConcurrentModificationException when adding to actualParameters while iterating over expectedParamters
		Set<RuleParameterProperties> expectedParametersClone = new HashSet<RuleParameterProperties>(expectedParameters);
		for (RuleParameterProperties expectedParameter : expectedParametersClone) {
			// Presence is decided by parameter name only. A fact with the right name but a
			// different class still counts as present.
			boolean isMissing = isParameterMissing(actualParameters, expectedParameter);

			if (isMissing) {
				String className = expectedParameter.getClassName();
				String parameterName = expectedParameter.getParameterName();
				try {
					actualParameters.add(createParameterInstance(classLoader, className, parameterName));
					CoreLoggingHandler.getInstance().trace("0604", new Object[] { sessionId, parameterName, className });
				} catch (Exception e) {
					// A parameter that cannot be created is logged and skipped, so the invocation
					// goes on without it.
					CoreLoggingHandler.getInstance().error("9910", e, new Object[] { parameterName, className });
				}
			}

		}
		CoreLoggingHandler.getInstance().debug("0603", new Object[] { sessionId });

	}

	/**
	 * Checks if a given expected parameter is missing in the list of actual parameters passed
	 * 
	 * @param actualParameters
	 *            the actual parameters passed in
	 * @param expectedParameter
	 *            the parameter to check if existing or not
	 * @return true if the parameter is actually not existing in the list: missing!
	 */
	@NoLogTesting
	private static boolean isParameterMissing(List<AbstractBaseDataModel> actualParameters, RuleParameterProperties expectedParameter) {
		boolean isMissing = true;
		// A fact whose parameter name is null makes equals throw a NullPointerException here.
		for (AbstractBaseDataModel existingParameter : actualParameters) {
			if (existingParameter.getParameterName().equals(expectedParameter.getParameterName())) {
				isMissing = false;
				break;
			}
		}
		return isMissing;
	}

	/**
	 * Helper method to just use the classloader to create an input object of the specific type
	 * 
	 * @param classLoader
	 *            The class loader of the rule project so the class to be instantiated can be found on its classpath
	 * @param className
	 *            The canonical name of the class of the object to be created
	 * @param parameterName
	 *            the name of the input object
	 * @return The object created out of the class name found in the classpath of the rule project
	 * @throws ClassNotFoundException
	 *             If the class could not be found in the rule project's classpath
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	@NoLogTesting
	static AbstractBaseDataModel createParameterInstance(final ClassLoader classLoader, final String className, final String parameterName)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException {

		Class<?> dataModelClass = classLoader.loadClass(className);
		// The class needs a no-argument constructor that this code may call, and it must extend
		// AbstractBaseDataModel or the cast fails.
		Constructor<?> declaredConstructor = dataModelClass.getDeclaredConstructor();
		AbstractBaseDataModel result = (AbstractBaseDataModel) declaredConstructor.newInstance();
		// The parameter name is what isParameterMissing matches on, so it must be set before the
		// object is added to the facts.
		result.setParameterName(parameterName);
		return result;

	}

	/*---------------------------------------
		
		ENGINE POOL OPERATIONS
	
	------------------------------------------*/

	/**
	 * Configures the rule runtime pool of a rule project with the given configuration parameters.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the rule project name and unique id
	 * @param configParameters
	 *            the pool configuration parameters
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public void configPool(String sessionId, ProjectInformation key, PoolParameterInput configParameters) throws RESBusinessException {
		CoreLoggingHandler.getInstance().info("0700", new Object[] { sessionId, key, configParameters });

		try {
			enginePoolFacade.configPool(sessionId, key, configParameters);
			CoreLoggingHandler.getInstance().info("0701", new Object[] { sessionId });
		} catch (Exception excp) {
			excpHandler.handle(excp);
		}
	}

	/**
	 * Configures all pools
	 * 
	 * @param sessionId
	 *            the session id
	 * @param configParameters
	 *            the configuration parameters
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public void configAllPools(String sessionId, PoolParameterInput configParameters) throws RESBusinessException {
		CoreLoggingHandler.getInstance().info("0800", new Object[] { sessionId, configParameters });

		try {
			enginePoolFacade.configAllPools(sessionId, configParameters);
			CoreLoggingHandler.getInstance().info("0801", new Object[] { sessionId });
		} catch (Exception excp) {
			excpHandler.handle(excp);
		}
	}

	/**
	 * Monitors the engine pool
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the rule project key
	 * @return data for rule project pool monitoring
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public PoolParameterOutput monitorPool(String sessionId, ProjectInformation key) throws RESBusinessException {
		CoreLoggingHandler.getInstance().debug("0900", new Object[] { sessionId, key });
		try {
			PoolParameterOutput result = enginePoolFacade.monitorPool(sessionId, key);
			CoreLoggingHandler.getInstance().debug("0901", new Object[] { sessionId, result });
			return result;
		} catch (Exception excp) {
			excpHandler.handle(excp);
		}
		CoreLoggingHandler.getInstance().warn("0902", new Object[] { sessionId, key });
		// Reached only when the exception handler returns without throwing.
		return null;
	}

	/*-----------------------------------------
	 	
	 	Archive operations:
	 	marshalling: storeProject + retrieveProject
	 	unmarshalling: deployProject + undeployProject
	 
	----------------------------------------------*/

	/**
	 * Stores a Rule Project at the base directory
	 * 
	 * @param sessionId
	 *            the session id
	 * @param fileContent
	 *            the rule project as byte array
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	void storeProject(String sessionId, byte[] fileContent, ProjectInformation projectInformation) throws RESBusinessException {
		storeProject(sessionId, fileContent, projectInformation, true);
	}

	/**
	 * Stores a Rule Project at the base directory
	 * 
	 * @param sessionId
	 *            the session id
	 * @param fileContent
	 *            the rule project as byte array
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @param deleteAcdlFile
	 *            <code>true</code> to delete the related ACDL files from the storage area when an already stored project is replaced,
	 *            <code>false</code> to keep them.
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	void storeProject(String sessionId, byte[] fileContent, ProjectInformation projectInformation, boolean deleteAcdlFile)
			throws RESBusinessException {

		String uniqueJarName = projectInformation.getUniqueJarName();
		CoreLoggingHandler.getInstance().info("1000", new Object[] { sessionId, projectInformation, uniqueJarName });
		try {
			// A project that is already stored is unstored first. If it is still deployed,
			// unstoreProject passes RuleProjectIsStillDeployedException to the handler, so a
			// deployed project cannot be overwritten this way.
			if (informationFacade.isProjectStored(projectInformation)) {
				unstoreProject(sessionId, projectInformation, deleteAcdlFile);
			}
			archiveFacade.storeArchive(sessionId, fileContent, projectInformation, uniqueJarName);
			informationFacade.addStoredProject(sessionId, projectInformation);
			CoreLoggingHandler.getInstance().info("1001", new Object[] { sessionId });
		} catch (Exception excp) {
			excpHandler.handle(excp);
		}

	}

	/**
	 * Retrieves a Rule Project
	 * 
	 * @param sessionId
	 *            the session id
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @return the byte array retrieved from the jar file
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 * 
	 */
	public byte[] retrieveProject(String sessionId, ProjectInformation projectInformation) throws RESBusinessException {
		String uniqueJarName = projectInformation.getUniqueJarName();
		CoreLoggingHandler.getInstance().info("1020", new Object[] { sessionId, projectInformation, uniqueJarName });

		try {
			byte[] archiveContent = archiveFacade.retrieveArchive(sessionId, projectInformation, uniqueJarName);

			CoreLoggingHandler.getInstance().info("1021", new Object[] { sessionId });

			return archiveContent;
		} catch (Exception excp) {
			// Unlike most operations here, failures are wrapped directly in RESBusinessException
			// instead of going through the exception handler.
			throw new RESBusinessException(excp);
		}
	}

	/**
	 * Retrieves the ACDL file of a Rule Project
	 * 
	 * @param sessionId
	 *            the session id
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @return the byte array retrieved from the acdl file
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 * 
	 */
	public byte[] retrieveAcdlFile(String sessionId, ProjectInformation projectInformation) throws RESBusinessException {
		String uniqueJarName = projectInformation.getUniqueJarName();
		CoreLoggingHandler.getInstance().info("1022", new Object[] { sessionId, projectInformation, uniqueJarName });

		try {
			byte[] acdlFileContent = archiveFacade.retrieveAcdlFile(sessionId, projectInformation, uniqueJarName);

			CoreLoggingHandler.getInstance().info("1023", new Object[] { sessionId });

			return acdlFileContent;
		} catch (Exception excp) {
			throw new RESBusinessException(excp);
		}
	}

	/**
	 * Stores a Rule Project with ACDL file at the base directory
	 * 
	 * @param sessionId
	 *            the session id
	 * @param jarFileContent
	 *            project jar file content as byte array
	 * @param acdlFileContent
	 *            ACDL file content as byte array
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	void storeProjectWithAcdlFile(String sessionId, byte[] jarFileContent, byte[] acdlFileContent, ProjectInformation projectInformation)
			throws RESBusinessException {
		String uniqueJarName = projectInformation.getUniqueJarName();
		CoreLoggingHandler.getInstance().info("2510", new Object[] { sessionId, projectInformation, uniqueJarName });

		// The jar is stored first, with its own exception handling. If storing the ACDL file fails
		// afterwards, the jar remains stored without it.
		storeProject(sessionId, jarFileContent, projectInformation, true);
		try {
			archiveFacade.storeAcdlFile(sessionId, acdlFileContent, projectInformation, projectInformation.getUniqueJarName());
		} catch (Exception excp) {
			excpHandler.handle(excp);
		}
	}

	/**
	 * Deploys the content of a given archive file into the RES engines (after storing it under the base directory with the given
	 * ProjectInformation, together with the ACDL file if given).
	 * 
	 * @param sessionId
	 *            The session id
	 * @param projectInformation
	 *            the rule project identification (its unique jar name MUST map to a persisted jar file name)
	 * @param archiveFileContent
	 *            the content of the rule project to be stored, or <code>null</code> to deploy the already stored archive
	 * @param acdlFileContent
	 *            the content of the ACDL file to be stored, or <code>null</code>
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 * @return the fully instantiated IRuleProjectManager object
	 */
	@NoLogTesting
	public IRuleProjectManager deployProject(String sessionId, ProjectInformation projectInformation, byte[] archiveFileContent,
			byte[] acdlFileContent) throws RESBusinessException {
		// Cached field, method and record lookups in the data model helpers are dropped before
		// every deploy so that none of them refer to classes from an earlier load.
		clearStaticCacheMaps();

		String uniqueJarName = projectInformation.getUniqueJarName();
		CoreLoggingHandler.getInstance().info("1104", new Object[] { sessionId, uniqueJarName });

		if (informationFacade.isProjectDeployed(projectInformation)) {
			if (null == projectInformation.getCorrelationID()) {
				// A correlation ID is assigned before the undeploy so the undeploy event and the
				// deploy event emitted below carry the same ID, since both receive this same
				// ProjectInformation object.
				projectInformation.setCorrelationID(UUID.randomUUID().toString());
			}
			// Undeploying also unstores the archive and its ACDL files, so redeploying an already
			// deployed project depends on archiveFileContent being given; with null there is no
			// stored jar left for the version check and the load below.
			undeployProject(sessionId, projectInformation);
		}

		if (null != archiveFileContent) {
			if (null != acdlFileContent) {
				storeProjectWithAcdlFile(sessionId, archiveFileContent, acdlFileContent, projectInformation);
			} else {
				// false keeps the ACDL files of a replaced stored project, because no new ACDL
				// content was given.
				storeProject(sessionId, archiveFileContent, projectInformation, false);
			}
		}

		// This works on the stored jar. Migration replaces it and overwrites the version on
		// projectInformation with a timestamp version.
		checkArchiveVersionAndDoMigrationAndStore(sessionId, projectInformation, classPathURLs);

		IRuleProjectManager ruleProjectManager = internalDeploy(sessionId, uniqueJarName);

		if (eventEmitter != null) {
			eventEmitter.emitProjectDeployedEvent(sessionId, projectInformation);
		}

		return ruleProjectManager;
	}

	/**
	 * Checks the assets version in the project storage and perform the migration if needed.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param projectInformation
	 *            the project information object
	 * @param clazzPathURLs
	 *            the array of class path URL's
	 * @return <code>true</code> if migration of the stored archive was done, <code>false</code> if no stored asset had a lower version than
	 *         the server
	 * @throws RESBusinessException
	 *             if archive version is higher than server or stored asset cannot be migrated
	 */
	@NoLogTesting
	private boolean checkArchiveVersionAndDoMigrationAndStore(String sessionId, ProjectInformation projectInformation, URL[] clazzPathURLs)
			throws RESBusinessException {

		// Returns true only when the archive was migrated and stored again.
		boolean stored = false;
		IRuleProjectContentHandler archiveContentHandler = createArchiveContentHandler(projectInformation, clazzPathURLs);
		VersionState archiveVersionState = getArchiveVersionState(sessionId, archiveContentHandler);
		// HIGHER aborts the deploy or startup for this project. LOWER rebuilds and restores the
		// archive. EQUAL leaves the stored jar as it is.
		if (archiveVersionState.equals(VersionState.HIGHER)) {
			throw new RESBusinessException(String.format(
					"The archive of rule project [%s] contains assets which are in a newer version than this current version [%s].",
					projectInformation.getProjectName(), RulesVersion.VERSION.toString()));

		} else if (archiveVersionState.equals(VersionState.LOWER)) {
			migrateAndStoreArchive(sessionId, projectInformation, archiveContentHandler);
			stored = true;
		}

		return stored;
	}

	/**
	 * Creates an upgraded archive with the current engine version and stores it at the base directory
	 * 
	 * @param sessionId
	 *            the session id
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @param archiveContentHandler
	 *            the content handler for the upgraded archive
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	@NoLogTesting
	private void migrateAndStoreArchive(String sessionId, ProjectInformation projectInformation,
			IRuleProjectContentHandler archiveContentHandler) throws RESBusinessException {
		byte[] fileContent = createUpgradedArchiveFileContent(sessionId, archiveContentHandler, projectInformation);
		// This changes the caller's ProjectInformation, and the migrated archive is stored under
		// that changed identity. ACDL files are kept (false).
		projectInformation.setProjectCreatorApp("IS");
		// Overwriting project version with a version that has the time stamp
		projectInformation.setProjectVersion(new TimestampVersionGenerator()
				.generateVersion(TimestampVersionGenerator.ExportSource.IS));
		storeProject(sessionId, fileContent, projectInformation, false);
	}

	/**
	 * Creates the archive content handler
	 * 
	 * @param projectInformation
	 *            the rule project identification (name, version and source)
	 * @param clazzPathURLs
	 *            the class path URLs to be set on the content handler
	 * @return the content handler for the archive of the rule project
	 * @throws RESBusinessException
	 *             if the content handler cannot be created
	 */
	@NoLogTesting
	private IRuleProjectContentHandler createArchiveContentHandler(ProjectInformation projectInformation, URL[] clazzPathURLs)
			throws RESBusinessException {
		String jarFilePath = getJarFilePath(projectInformation);
		RuleProjectArchiveContentHandlerFactory handlerFactory = new RuleProjectArchiveContentHandlerFactory(
				projectInformation.getProjectName(), jarFilePath);
		try {
			IRuleProjectContentHandler result = handlerFactory.createContentHandler(RulesVersion.VERSION);
			result.setClassPathURLs(clazzPathURLs);
			return result;
		} catch (Exception e) {
			throw new RESBusinessException(e);
		}

	}

	/**
	 * @param projectInformation
	 * @return the global path of the Jar file for this Project Information
	 */
	@NoLogTesting
	private String getJarFilePath(ProjectInformation projectInformation) {
		// Example: base path "/data/rules" and unique jar name "Orders_1" give
		// "/data/rules/Orders_1.jar".
		String jarFilePath = FilenameUtils.concat(archiveFacade.getBasePath(), projectInformation.getUniqueJarName()
				+ ".jar");
		return jarFilePath;
	}

	/**
	 * Returns the version state between all relevant assets in the project and the version of the project.
	 * 
	 * @param sessionId
	 *            the session id
	 * 
	 * @param ruleProjectContentHandler
	 *            the rule project content handler object
	 * @return the version state between the archive and the server
	 */
	private static VersionState getArchiveVersionState(String sessionId, IRuleProjectContentHandler ruleProjectContentHandler) {
		CoreLoggingHandler.getInstance().debug("1105", new Object[] { sessionId, ruleProjectContentHandler.getProjectName() });
		VersionState result = null;
		VersionValidationManager versionValidationManager = new VersionValidationManager();

		try {
			ProjectVersionValidationResult projectResults = versionValidationManager.getProjectResults(ruleProjectContentHandler);
			// Newer assets are checked before outdated ones, so an archive holding both is treated
			// as HIGHER and rejected rather than migrated.
			if (projectResults.hasNewerAssets()) {
				result = VersionState.HIGHER;
			} else if (projectResults.hasOutdatedAssets()) {
				result = VersionState.LOWER;
			} else {
				result = VersionState.EQUAL;
			}
		} catch (RulesValidationFailedException e) {
			throw new RESCoreException(e);
		}
		CoreLoggingHandler.getInstance().debug("1106", new Object[] { sessionId, result });
		return result;
	}

	/**
	 * Creates the archive with updated assets
	 * 
	 * @param sessionId
	 *            the session id
	 * 
	 * @param archiveContentHandler
	 *            the content handler of the archive with updated assets
	 * @param projectInformation
	 *            The project information
	 * @return the byte array of the upgraded archive
	 */
	private static byte[] createUpgradedArchiveFileContent(String sessionId, IRuleProjectContentHandler archiveContentHandler,
			ProjectInformation projectInformation) {
		byte[] result;
		CoreLoggingHandler.getInstance().debug("1108", new Object[] { sessionId, archiveContentHandler.getProjectName() });

		IArchiveContentProvider archiveContentProvider = new RuleArchiveContentProvider(projectInformation.getProjectVersion(),
				archiveContentHandler);
		try {
			RuleArchiveCreator archiveCreator = new RuleArchiveCreator(projectInformation.getProjectName(),
					projectInformation.getProjectVersion(), archiveContentHandler, archiveContentProvider);
			// The upgraded jar is built in memory and is written to disk only by the caller.
			result = archiveCreator.createJarFile(true, true, true);
		} catch (Exception e) {
			throw new RESCoreException(e);
		}

		return result;
	}

	/**
	 * Loads a stored rule project archive, checks its license features and deploys it with the default pool configuration.
	 * 
	 * @param sessionId
	 *            The session id
	 * @param uniqueJarName
	 *            the stored jar file name to be used for retrieving it (the project's unique name MUST map to a persisted jar file name)
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 * @return the fully instantiated IRuleProjectManager object
	 */
	IRuleProjectManager internalDeploy(String sessionId, String uniqueJarName) throws RESBusinessException {

		CoreLoggingHandler.getInstance().info("1100", new Object[] { sessionId, uniqueJarName });
		IRuleProjectManager ruleProjectManager = null;
		try {
			ruleProjectManager = archiveFacade.loadArchive(sessionId, uniqueJarName);

			Set<RulesLicenseInfo.RulesFeature> usedRulesFeatures = ruleProjectManager.getUsedRulesFeatures(sessionId);

			// Every feature the project uses must be enabled in the license. Closed-loop analytics
			// projects are exempt from this check.
			boolean areAllRulesFeaturesEnabled = rulesLicenseInfo.areAllRulesFeaturesEnabled(usedRulesFeatures);
			if (!areAllRulesFeaturesEnabled && !rulesLicenseInfo.isClosedLoopAnalyticsRuleProject(uniqueJarName)) {
				throw new RESLicenseFeatureException(rulesLicenseInfo.getNotEnabledFeatures(usedRulesFeatures));
			}

			ClassLoader classLoader = ruleProjectManager.getClassLoader();
			// A project without a class loader cannot have its data model classes resolved, so it
			// is rejected before any pool is configured.
			if (classLoader == null) {
				throw new RESCoreException("Error while deploying archive: classLoader is null.");
			}
			// Steps run in this order: validate the Jess ML files, create the default pool
			// configuration, register the project as deployed, then persist the whole deployed
			// set. A failure at any step leaves the later steps undone.
			EnginePoolFacade.checkJessMLFiles(ruleProjectManager.getJessMLFileNames(sessionId), classLoader);
			/* adds default configuration of Pool for this rule Project */
			enginePoolFacade.configPool(sessionId, ruleProjectManager.getProjectInformation(sessionId));
			informationFacade.addDeployedProject(sessionId, ruleProjectManager);
			Set<ProjectInformation> deployedProjects = informationFacade.getDeployedProjects(sessionId);
			/* Store deployed projects in storage area to remember them after a server restart */
			archiveFacade.persistDeployedProjects(sessionId, deployedProjects);
			CoreLoggingHandler.getInstance().info("1101", new Object[] { sessionId, ruleProjectManager });
			return ruleProjectManager;
		} catch (Exception excp) {
			excpHandler.handle(excp);
		}

		// shouldn't be reached
		throw new RESCoreException("Undefined result. Method should not have any result in case of exception");
	}

	/**
	 * Undeploys a rule project. Project must be deployed and stored when executing this method and is unstored and undeployed after
	 * execution has finished
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 * 
	 * 
	 */
	public void undeployProject(String sessionId, ProjectInformation key) throws RESBusinessException {
		CoreLoggingHandler.getInstance().info("1200", new Object[] { sessionId, key });
		String productVersion = null;
		try {
			if (!informationFacade.isProjectDeployed(key)) {
				throw new RuleProjectDoesNotExistException(key.toString());
			}
			// The version is read from the stored jar before anything is closed or unstored,
			// because unstoreProject below deletes that jar. It is null when the jar cannot be
			// read.
			productVersion = getProjectVersion(sessionId, key);
			// The project must be removed from the deployed set before unstoreProject, because
			// unstoreProject refuses to remove an archive whose name and version still appear
			// among the deployed projects.
			enginePoolFacade.closePool(sessionId, key);
			informationFacade.removeDeployedProject(sessionId, key);
			unstoreProject(sessionId, key, true);
			Set<ProjectInformation> deployedProjects = informationFacade.getDeployedProjects(sessionId);
			/* Update the persisted list of deployed projects */
			archiveFacade.persistDeployedProjects(sessionId, deployedProjects);
		} catch (Exception e) {
			excpHandler.handle(e);
		}
		// The completion log and the undeploy event below are also reached when the exception
		// handler returns without throwing.
		CoreLoggingHandler.getInstance().info("1201", new Object[] { sessionId });

		if (eventEmitter != null) {
			eventEmitter.emitProjectUndeployedEvent(sessionId, key, productVersion);
		}
	}

	/**
	 * Reads the project version from the properties entry of the stored project jar file.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param projectInformation
	 *            the rule project identification
	 * @return the project version, or <code>null</code> if the jar file could not be read
	 */
	@NoLogTesting
	public String getProjectVersion(String sessionId, ProjectInformation projectInformation) {
		// Both the jar file and the entry stream are closed by try-with-resources, even if
		// decoding fails.
		try (JarFile jarFile = new JarFile(getJarFilePath(projectInformation))) {
			// The entry is named after the project, e.g. project "Orders" reads
			// "Orders.properties" from the jar.
			ZipEntry propertiesEntry = jarFile.getEntry(projectInformation.getProjectName()
					+ ".properties");

			try (InputStream inputStream = jarFile.getInputStream(propertiesEntry)) {
				RuleArchivePropertiesCoder propertiesCoder = new RuleArchivePropertiesCoder();
				RuleProjectProperties ruleProjectProperties = propertiesCoder.decodeProperties(inputStream);
				return ruleProjectProperties.getProjectVersion();
			}
		} catch (IOException e) {
			CoreLoggingHandler.getInstance().error("9915", e, new Object[] { sessionId });
			return null;
		}

	}

	/**
	 * Unstores a Rule Project
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	void unstoreProject(String sessionId, ProjectInformation key) throws RESBusinessException {
		unstoreProject(sessionId, key, true);
	}

	/**
	 * Unstores a Rule Project
	 * 
	 * @param sessionId
	 *            the session id
	 * @param key
	 *            the information facade specific rule project key
	 * @param deleteAcdlFile
	 *            <code>true</code> to delete the related ACDL files from the storage area, <code>false</code> to keep them.
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	void unstoreProject(String sessionId, ProjectInformation key, boolean deleteAcdlFile) throws RESBusinessException {
		CoreLoggingHandler.getInstance().info("1300", new Object[] { sessionId, key });

		try {

			Set<ProjectInformation> deployedProjects = getDeployedProjects(sessionId);
			for (ProjectInformation projectInformation : deployedProjects) {
				// The comparison object is built from name and version only, so other fields of a
				// deployed entry do not take part in the match against key.
				ProjectInformation storedProjectInformation = new ProjectInformation(projectInformation.getProjectName(),
						projectInformation.getProjectVersion());
				if (storedProjectInformation.equals(key)) {
					throw new RuleProjectIsStillDeployedException(key.toString());
				}
			}

			// The archive is removed from storage before the registry entry. If removal fails, the
			// project is still listed as stored.
			archiveFacade.unstoreArchive(sessionId, key, deleteAcdlFile);
			informationFacade.removeStoredProject(sessionId, key);
			CoreLoggingHandler.getInstance().info("1301", new Object[] { sessionId });
		} catch (Exception e) {
			excpHandler.handle(e);
		}
	}

	/*---------------------------------------
		
		INFORMATION FACADE OPERATIONS
	
	------------------------------------------*/

	/**
	 * Returns the set of all deployed projects currently in the rule engine
	 * 
	 * @param sessionId
	 *            the session id
	 * @return set of all deployed rule projects
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public Set<ProjectInformation> getDeployedProjects(String sessionId) throws RESBusinessException {
		CoreLoggingHandler.getInstance().debug("1400", new Object[] { sessionId });
		try {
			Set<ProjectInformation> deployedProjects = informationFacade.getDeployedProjects(sessionId);
			CoreLoggingHandler.getInstance().debug("1401", new Object[] { sessionId, deployedProjects.size() });
			return deployedProjects;
		} catch (Exception e) {
			excpHandler.handle(e);
		}
		CoreLoggingHandler.getInstance().warn("1402", new Object[] { sessionId });
		// Reached only when the exception handler returns without throwing.
		return null;
	}

	/**
	 * Returns the structure, in which all stored projects are saved.
	 * 
	 * @param sessionId
	 *            the session id
	 * @return set of all stored projects
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public Set<ProjectInformation> getStoredProjects(String sessionId) throws RESBusinessException {
		CoreLoggingHandler.getInstance().debug("1500", new Object[] { sessionId });
		try {
			Set<ProjectInformation> storedProjects = informationFacade.getStoredProjects(sessionId);
			CoreLoggingHandler.getInstance().debug("1501", new Object[] { sessionId, storedProjects.size() });
			return storedProjects;
		} catch (Exception e) {
			excpHandler.handle(e);
		}
		CoreLoggingHandler.getInstance().warn("1502", new Object[] { sessionId });
		// Reached only when the exception handler returns without throwing.
		return null;
	}

	/*---------------------------------------------
	
	HALT OPERATION
	
	---------------------------------------------------*/

	/**
	 * Sends directive to halt the rule engine of a rule project
	 * 
	 * @param sessionId
	 *            the session id
	 * @param ruleProjectId
	 *            the rule project whose engine is to be halted
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public void halt(String sessionId, ProjectInformation ruleProjectId) throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("1600", new Object[] { sessionId, ruleProjectId });
		try {
			enginePoolFacade.haltEngine(sessionId, ruleProjectId);
			CoreLoggingHandler.getInstance().debug("1601", new Object[] { sessionId });
		} catch (Exception e) {
			excpHandler.handle(e);
		}

	}

	/*---------------------------------------
		Jess Listeners
	------------------------------------------*/

	/**
	 * Request to add Jess listeners
	 * 
	 * @param sessionId
	 *            the session id
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public void addJessListeners(String sessionId) throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("1700", new Object[] { sessionId });
		try {
			EnginePoolFacade.addJessListeners();
			CoreLoggingHandler.getInstance().debug("1701", new Object[] { sessionId });
		} catch (Exception e) {
			excpHandler.handle(e);
		}
	}

	/**
	 * Request to remove Jess listeners
	 * 
	 * @param sessionId
	 *            the session id
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	public void removeJessListeners(String sessionId) throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("1800", new Object[] { sessionId });
		try {
			EnginePoolFacade.removeJessListeners();
			CoreLoggingHandler.getInstance().debug("1801", new Object[] { sessionId });
		} catch (Exception e) {
			excpHandler.handle(e);
		}
	}

	/*---------------------------------------
		Set Logger
	------------------------------------------*/
	/**
	 * Configures the internal logging handler to use a custom logger instance.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param logger
	 *            the instance of the custom logger to be set
	 * @throws RESBusinessException
	 *             Any business exception is thrown to the users
	 */
	@NoLogTesting
	public void setLogger(String sessionId, Log logger) throws RESBusinessException {

		CoreLoggingHandler.getInstance().debug("1900", new Object[] { sessionId, logger });

		try {
			CoreLoggingHandler.getInstance().setLogger(logger);
			CoreLoggingHandler.getInstance().debug("1901", new Object[] { sessionId });
		} catch (Exception e) {
			excpHandler.handle(e);
		}
	}

	// -----------------------------
	//
	// Sessions management
	//
	// -----------------------------

	/**
	 * Creates a new session in the session store
	 * 
	 * @param doCreateSessionObject
	 *            Flag that tells the session store whether to create a session object
	 * @return the internally set-up sessionId
	 */
	@NoLogTesting
	public String createSession(boolean doCreateSessionObject) {
		return sessionStore.createSession(doCreateSessionObject);
	}

	/**
	 * Closes a session in the session store
	 * 
	 * @param sessionId
	 *            The session id
	 */
	@NoLogTesting
	public void closeSession(String sessionId) {
		sessionStore.closeSession(sessionId);
	}

	/**
	 * Used to retrieve some session attributes
	 * 
	 * @param sessionId
	 *            the session id
	 * @return the session for the sessionId provided parameter
	 */
	@NoLogTesting
	public Session getSession(String sessionId) {
		return sessionStore.getSession(sessionId);
	}

	/**
	 * Used to retrieve all active Sessions
	 * 
	 * @return a Collection of Session objects
	 */
	@NoLogTesting
	public Collection<Session> getAllActiveInvokeSessions() {
		return (sessionStore.getAllSessions());
	}

	/**
	 * Provides a sub session id of the given session
	 * 
	 * @param sessionId
	 *            the parent session id
	 * @return the created sub session id
	 */
	@NoLogTesting
	public String createSubSession(String sessionId) {
		return sessionStore.createSubSession(sessionId);
	}

	// -----------------------------
	//
	// EDA related stuff
	//
	// -----------------------------

	/**
	 * Get the event observable to register calling threads to listen for arriving events
	 * 
	 * @return the IEDAObservable object
	 */
	@NoLogTesting
	public IEDAObservable getEDAEventReceiver() {
		return edaEventReceiver;
	}

	// -----------------------------
	// Getters/setters
	// -----------------------------

	/**
	 * Sets the enginePoolFacade instance variable
	 * 
	 * @param enginePoolFacade
	 *            the engine pool facade
	 */
	@NoLogTesting
	void setEnginePoolFacade(EnginePoolFacade enginePoolFacade) {
		this.enginePoolFacade = enginePoolFacade;
	}

	/**
	 * Sets the archiveFacade instance variable
	 * 
	 * @param archiveFacade
	 *            the rule project archive facade
	 * 
	 */
	@NoLogTesting
	void setArchiveFacade(RuleProjectArchiveFacade archiveFacade) {
		this.archiveFacade = archiveFacade;
	}

	/**
	 * Sets the informationFacade instance variable
	 * 
	 * @param informationFacade
	 *            the RESInfoFacade
	 */
	@NoLogTesting
	void setInformationFacade(RESInfoFacade informationFacade) {
		this.informationFacade = informationFacade;
	}

	/**
	 * Sets the exception handler
	 * 
	 * @param excpHandler
	 *            The exception handler
	 */
	@NoLogTesting
	void setExceptionHandler(IExceptionHandler excpHandler) {
		this.excpHandler = excpHandler;
	}

	/**
	 * Reset procedure. Shuts down the facade and resets the internal state (initialized + license).
	 */
	public static void reset() {
		// The flags are forced down even when shutdown returned without doing anything, for
		// example after licenseExpired. A pending initializationException survives unless shutdown
		// completed.
		shutdown();
		initialized = false;
		isLicenseValid = false;
	}

	/**
	 * Checks whether a rule project with the given name is deployed.
	 * 
	 * @param sessionId
	 *            the session id
	 * @param ruleProjectName
	 *            the rule project name
	 * @return <code>true</code> if the rule project is deployed, <code>false</code> otherwise
	 */
	public boolean isRuleProjectActivated(String sessionId, String ruleProjectName) {
		CoreLoggingHandler.getInstance().debug("3500", new Object[] { sessionId, ruleProjectName });
		// The lookup key is built from the project name alone.
		ProjectInformation myProjectInformation = new ProjectInformation(ruleProjectName);
		boolean exists = informationFacade.isProjectDeployed(myProjectInformation);
		CoreLoggingHandler.getInstance().debug("3501", new Object[] { sessionId, ruleProjectName, exists });
		return exists;
	}

}
