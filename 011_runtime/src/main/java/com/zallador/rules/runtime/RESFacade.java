package com.zallador.rules.runtime;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DeftemplateModelCache;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.exception.ParsingFailedException;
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
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;

/**
 * Facade class for the Rule Engine Server.
 * <ul>
 * <li>Stores archives
 * <li>Retrieves archives
 * <li>Deploys archives
 * <li>Undeploys archives
 * <li>Provides meta data of deployed projects
 * <li>Invokes rule sets
 * </ul>
 */
public class RESFacade
{

	/**
	 * Created eagerly, but its collaborators stay null until internalInit. getInstance is the
	 * guard that hands it out only after initialization.
	 */
	private static RESFacade singleton = new RESFacade();

	private IExceptionHandler excpHandler;
	private EnginePoolFacade enginePoolFacade;
	private RuleProjectArchiveFacade archiveFacade;
	private RESInfoFacade informationFacade;
	private ISessionStore sessionStore;

	private static boolean initialized = false;
	private static boolean isLicenseValid = false;

	private static RulesLicenseInfo rulesLicenseInfo;

	/**
	 * Outcome of comparing an archive's asset versions with the running product. Only LOWER
	 * triggers migration and only HIGHER rejects the archive.
	 */
	private enum VersionState
			{
				LOWER, // archive contains assets of a lower version than this product
				EQUAL, // archive and product version are at the same level
				HIGHER // archive contains assets of a higher version than this product
			}

	/**
	 * Defaults to an empty array so that content handlers always get a non-null class path when
	 * initialize was not given one.
	 */
	private static URL[] classPathURLs = new URL[0];

	/**
	 * While this is non-null, getInstance fails for every caller, whatever the initialized and
	 * license flags say.
	 */
	private static Exception initializationException = null;

	private static IProjectEventEmitter eventEmitter;

	private RESFacade()
	{}

	/**
	 * Reset all dataModel related static caches.
	 */
	public static void clearStaticCacheMaps()
	{
		DataModelHelperUtils.clearFieldNameForAnnotationMap();
		DataModelHelperUtils.clearMethodForSlotKeyMap();
		DeftemplateModelCache.getInstance().clearCache();
		IDataConverter.clearGetterMethodsMapMap();
		IDataConverter.clearNsRecordForDataModelMap();
	}

	@NoLogTesting
	private void internalInit(final String basePath)
	{
		excpHandler = new DefaultExceptionHandler();
		enginePoolFacade = new EnginePoolFacade();
		archiveFacade = new RuleProjectArchiveFacade(basePath);
		informationFacade = new RESInfoFacade();
		sessionStore = SessionStoreFactory.createSessionStore();

		// Also clears an exception set earlier through setInitializationException, so a successful
		// init makes getInstance usable again.
		initialized = true;
		initializationException = null;
	}

	/**
	 * Method to set an exception which occurred during the class initialization and should cause the execution of
	 * further operations to fail.
	 *
	 * @param e Exception
	 */
	@NoLogTesting
	public static void setInitializationException(final Exception e)
	{
		// Makes every later getInstance call throw until internalInit runs again and clears it.
		initializationException = e;
	}

	/**
	 * Deploys all stored projects, migrating outdated archives first. This might happen on server startup.
	 */
	void loadProjectsOnStartup()
	{

		// A fixed pseudo session id, used only to tag the startup log entries and facade calls.
		final String sessionId = "startupSession";

		CoreLoggingHandler.getInstance().debug("0410", new Object[]
						{ sessionId });

		final Set<ProjectInformation> allStoredProjects = archiveFacade.getAllStoredProjects(sessionId);

		CoreLoggingHandler.getInstance().debug("0411", new Object[]
						{ sessionId, allStoredProjects.size() });

		// Phase one registers every stored project. Migrated archives are registered by
		// storeProject itself, so only unmigrated ones are added here to avoid adding twice.
		for (final ProjectInformation storedProjectInformation : allStoredProjects)
		{
			try
			{
				final boolean archiveIsMigratedAndStored = checkArchiveVersionAndDoMigrationAndStore(sessionId,
								storedProjectInformation, classPathURLs);
				if (!archiveIsMigratedAndStored)
				{
					informationFacade.addStoredProject(sessionId, storedProjectInformation);
				}
			}
			catch (RESCoreException | RESBusinessException e)
			{
				CoreLoggingHandler.getInstance().error("9903", e, new Object[]
								{ sessionId, storedProjectInformation });
			}
		}

		// Phase two deploys only projects the info facade knows as stored. Each failure is logged
		// per project and the loop continues.
		final List<String> jarNames = informationFacade.getStoredProjects(sessionId).stream()
						.map(ProjectInformation::getUniqueJarName).collect(Collectors.toList());

		CoreLoggingHandler.getInstance().debug("0412", new Object[]
						{ sessionId, jarNames.size() });

		for (final String uniqueJarName : jarNames)
		{
			try
			{
				internalDeploy(sessionId, uniqueJarName);
			}
			catch (final RESBusinessException e)
			{
				CoreLoggingHandler.getInstance().error("9901", e, new Object[]
								{ sessionId, uniqueJarName });
			}
			catch (final RESCoreException e)
			{
				CoreLoggingHandler.getInstance().error("9906", e, new Object[]
								{ sessionId, uniqueJarName });
			}
			catch (final Exception e)
			{
				CoreLoggingHandler.getInstance().error("9907", e, new Object[]
								{ sessionId, uniqueJarName });
			}
		}

		CoreLoggingHandler.getInstance().debug("0413", new Object[]
						{ sessionId });

	}

	@NoLogTesting
	Set<String> getPersistedUniqueJarNames(final String sessionId)
	{
		return archiveFacade.getPersistedUniqueJarNames(sessionId);
	}

	/**
	 * Returns an instance of this class.
	 *
	 * @return Instance of RESFacade
	 * @throws InvalidRESLicenseException If the license is not valid
	 */
	public static RESFacade getInstance() throws InvalidRESLicenseException
	{

		// The checks run in this order: a stored startup exception wins over "not started", and
		// that wins over an invalid license. RESCoreException is unchecked, since it is not
		// declared here.
		if (initializationException != null)
		{
			throw new RESCoreException(
							"Unable to execute the requested operation due to an error at package startup. See log for more details!",
							initializationException);
		}
		else if (!initialized)
		{
			throw new RESCoreException(
							"Rule Engine not started. On Integration Server, please check the server log for details.");
		}
		else if (!isLicenseValid)
		{
			throw new InvalidRESLicenseException();
		}

		return singleton;
	}

	/**
	 * Initializes the Rule Engine Server by associating the base path where the rule project archives will be stored.
	 * Calling this method when the facade is already initialized will result in a RESCoreException.
	 *
	 * @param basePath String
	 * @param withDeployPersisted boolean &quot;true&quot; for deploying persisted projects at startup
	 * @throws InvalidRESLicenseException if the license is not valid
	 */
	public static void initialize(final String basePath, final boolean withDeployPersisted, final boolean isLicValid)
					throws InvalidRESLicenseException
	{

		initialize(basePath, new RulesLicenseInfo(), withDeployPersisted, isLicValid, new URL[0], null);
	}

	/**
	 * Initializes the Rule Engine Server (RES) by associating the base path where the rule project archives will be
	 * stored. Calling this method when the facade is already initialized will result in a RESCoreException.
	 *
	 * @param basePath String
	 * @param rulesLicInfo RulesLicenseInfo
	 * @param withDeployPersisted boolean
	 * @param isLicValid boolean
	 * @throws InvalidRESLicenseException if the license is not valid
	 */
	public static void initialize(final String basePath, final RulesLicenseInfo rulesLicInfo,
					final boolean withDeployPersisted, final boolean isLicValid) throws InvalidRESLicenseException
	{
		initialize(basePath, rulesLicInfo, withDeployPersisted, isLicValid, new URL[0], null);
	}

	public static void initialize(final String basePath, final RulesLicenseInfo rulesLicInfo,
					final boolean withDeployPersisted, final boolean isLicValid, final URL[] clazzPathURLs)
					throws InvalidRESLicenseException
	{
		initialize(basePath, rulesLicInfo, withDeployPersisted, isLicValid, clazzPathURLs, null);
	}

	public static void initialize(final String basePath, final RulesLicenseInfo rulesLicInfo,
					final boolean withDeployPersisted, final boolean isLicValid, final URL[] clazzPathURLs,
					final IProjectEventEmitter evntEmittr) throws InvalidRESLicenseException
	{

		isLicenseValid = isLicValid;
		rulesLicenseInfo = rulesLicInfo;
		classPathURLs = clazzPathURLs;
		eventEmitter = evntEmittr;

		// The static fields above are assigned before this check. A repeated call still replaces
		// the license flag, license info, class path and emitter, and then throws.
		if (!initialized)
		{
			// Runs before the license check, so with an invalid license the facade ends up
			// initialized. getInstance then throws InvalidRESLicenseException, and a further
			// initialize call reports double initialization.
			singleton.internalInit(basePath);

			if (!isLicValid)
			{
				throw new InvalidRESLicenseException();
			}

			try
			{
				if (withDeployPersisted)
				{
					singleton.loadProjectsOnStartup();
				}

				CoreLoggingHandler.getInstance().info("0100", new Object[]
								{ basePath });
			}
			catch (final Exception e)
			{
				// Any exception from startup loading is wrapped. The facade stays initialized
				// because internalInit already set the flag.
				throw new RESCoreException(e);
			}
		}
		else
		{
			throw new RESCoreException(RESFacade.class + " cannot be initialized more than once!");
		}

	}

	static void initialize(final String basePath, final RulesLicenseInfo rulesLicInfo, final Log logger,
					final boolean withDeployPersisted, final boolean isLicValid, final URL[] clazzPathURLs,
					final IProjectEventEmitter emitter) throws InvalidRESLicenseException
	{

		initialize(basePath, rulesLicInfo, withDeployPersisted, isLicValid, clazzPathURLs, emitter);

		if (logger != null)
		{
			CoreLoggingHandler.getInstance().setLogger(logger);
		}
	}

	/**
	 * Returns whether initialize was already performed. If not initialized all operations will fail. Note that
	 * initialization does not imply a valid license.
	 *
	 * @return Whether initialize was already performed.
	 */
	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Call to shutdown the Rule Engine Server by closing all its resources.
	 */
	public static void shutdown()
	{
		// Does nothing unless the facade is initialized and the license is valid, because
		// getInstance would throw otherwise. After licenseExpired the flag stays set.
		if (initialized && isLicenseValid)
		{
			final String sessionId = "shutdownSession";

			CoreLoggingHandler.getInstance().info("0200", new Object[]
							{ sessionId });

			try
			{
				final RESFacade resFacade = RESFacade.getInstance();
				final RESInfoFacade infoFacade = resFacade.informationFacade;
				final Set<ProjectInformation> deployedProjects = resFacade.getDeployedProjects(sessionId);
				// Only the engine pools and the deployed entries in the info facade are removed
				// here. The persisted deployed set is not rewritten, so the same projects are
				// loaded on the next startup.
				for (final ProjectInformation projectInformation : deployedProjects)
				{
					CoreLoggingHandler.getInstance().info("0201", new Object[]
									{ sessionId, projectInformation });
					resFacade.enginePoolFacade.closePool(sessionId, projectInformation);
					infoFacade.removeDeployedProject(sessionId, projectInformation);
				}
				// The flags are reset only when every step succeeded. On a logged exception the
				// facade remains initialized.
				initialized = false;
				initializationException = null;
			}
			catch (final InvalidRESLicenseException e)
			{
				CoreLoggingHandler.getInstance().warn("0202", new Object[]
								{ sessionId, e.getLocalizedMessage() });
			}
			catch (final RESBusinessException e)
			{
				CoreLoggingHandler.getInstance().error("0203", e, new Object[]
								{ sessionId });
			}
		}
	}

	/**
	 * Call in case the license has expired.
	 */
	public static void licenseExpired()
	{
		CoreLoggingHandler.getInstance().info("0300", new Object[]
						{});
		// Only the flag changes: every later getInstance call throws InvalidRESLicenseException
		// and shutdown becomes a no-op. Deployed projects stay registered.
		isLicenseValid = false;
	}

	/**
	 * Get the path to the rule project archives.
	 *
	 * @return Base path
	 */
	@NoLogTesting
	public String getBasePath()
	{
		return archiveFacade.getBasePath();
	}

	/**
	 * Get the current Rules license info instance.
	 *
	 * @return Current Rules license info instance.
	 */
	@NoLogTesting
	public static RulesLicenseInfo getRulesLicenseInfo()
	{
		return rulesLicenseInfo;
	}

	/**
	 * Load data model class regardless of rule set.
	 *
	 * @param sessionId String
	 * @param key ProjectInformation
	 * @param dataModelClassName String
	 * @return Data model class
	 * @throws RESBusinessException No business exception by this method
	 */
	public Class<?> loadDataModelClassByProjectAndName(final String sessionId, final ProjectInformation key,
					final String dataModelClassName) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("0500", new Object[]
						{ sessionId, dataModelClassName, key });

		Class<?> result;

		try
		{
			final IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			final ClassLoader classLoader = ruleProjectManager.getClassLoader();
			result = classLoader.loadClass(dataModelClassName);
			CoreLoggingHandler.getInstance().debug("0501", new Object[]
							{ sessionId, result });
			return result;
		}
		catch (final Exception e)
		{
			// If the handler does not throw, execution falls through to the warning below and null
			// is returned.
			excpHandler.handle(e);
		}

		CoreLoggingHandler.getInstance().warn("0502", new Object[]
						{ sessionId, dataModelClassName, key });

		return null;
	}

	/**
	 * Get the data model class for a specific input parameter
	 *
	 * @param sessionId String
	 * @param key ProjectInformation
	 * @param ruleSetName String
	 * @param parameterName String
	 * @return String
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	public String getDataModelClassName(final String sessionId, final ProjectInformation key, final String ruleSetName,
					final String parameterName) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("3100", new Object[]
						{ sessionId, parameterName, ruleSetName, key });

		try
		{
			final IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			final RuleSetProperties ruleSetProperties = ruleProjectManager.getRuleSetByName(sessionId, ruleSetName);
			final Set<RuleParameterProperties> parameterPropertiesSet = ruleSetProperties.getParameterPropertiesSet();
			for (final RuleParameterProperties ruleParameterProperties : parameterPropertiesSet)
			{
				// A null parameterName throws NullPointerException here, which is then passed to
				// the exception handler.
				if (parameterName.equals(ruleParameterProperties.getParameterName()))
				{
					final String className = ruleParameterProperties.getClassName();

					CoreLoggingHandler.getInstance().debug("3101", new Object[]
									{ sessionId, parameterName, ruleSetName, key });

					return className;
				}
			}

			CoreLoggingHandler.getInstance().debug("3102", new Object[]
							{ sessionId, parameterName, ruleSetName, key });

			// An empty string means the rule set has no parameter with this name. null means the
			// lookup failed and the handler returned.
			return "";
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

		CoreLoggingHandler.getInstance().debug("3103", new Object[]
						{ sessionId, parameterName, ruleSetName, key });

		return null;
	}

	/**
	 * Get the names of all input parameters that are expected when a rule set is invoked.
	 *
	 * @param sessionId String
	 * @param key ProjectInformation
	 * @param ruleSetName String
	 * @return List
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	public List<String> getParameterNames(final String sessionId, final ProjectInformation key,
					final String ruleSetName) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("3200", new Object[]
						{ sessionId, ruleSetName, key });

		try
		{
			final IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);
			final RuleSetProperties ruleSetProperties = ruleProjectManager.getRuleSetByName(sessionId, ruleSetName);
			final Set<RuleParameterProperties> parameterPropertiesSet = ruleSetProperties.getParameterPropertiesSet();
			final List<String> parameterNames = new ArrayList<>();
			// The order follows the iteration order of the parameter set, not the declaration
			// order.
			for (final RuleParameterProperties ruleParameterProperties : parameterPropertiesSet)
			{
				parameterNames.add(ruleParameterProperties.getParameterName());
			}

			CoreLoggingHandler.getInstance().debug("3201", new Object[]
							{ sessionId, ruleSetName, key, parameterNames });

			return parameterNames;

		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

		CoreLoggingHandler.getInstance().debug("3202", new Object[]
						{ sessionId, ruleSetName, key });

		return null;
	}

	/**
	 * Invoke a rule set.
	 *
	 * @param sessionId String
	 * @param key ProjectInformation
	 * @param ruleSetName String
	 * @param facts List
	 * @param resultFilterParameterNames List
	 * @param resultFilterClassNames List
	 * @param createMissingInputFacts boolean
	 * @return List
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	@NoLogTesting
	public Iterator<?> invoke(final String sessionId, final ProjectInformation key, final String ruleSetName,
					final List<AbstractBaseDataModel> facts, final List<String> resultFilterParameterNames,
					final List<String> resultFilterClassNames, final boolean createMissingInputFacts)
					throws RESBusinessException
	{
		return invoke(sessionId, key, ruleSetName, facts, resultFilterParameterNames, resultFilterClassNames,
						createMissingInputFacts, false);
	}

	/**
	 * Invoke a rule set.
	 *
	 * @param sessionId String
	 * @param key ProjectInformation
	 * @param ruleSetName String
	 * @param facts List
	 * @param resultFilterParameterNames List
	 * @param resultFilterClassNames List
	 * @param createMissingInputFacts boolean
	 * @param ignoreRulesInEffect boolean
	 * @return List
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	@NoLogTesting
	public Iterator<?> invoke(final String sessionId, final ProjectInformation key, final String ruleSetName,
					final List<AbstractBaseDataModel> facts, final List<String> resultFilterParameterNames,
					final List<String> resultFilterClassNames, final boolean createMissingInputFacts,
					final boolean ignoreRulesInEffect) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("0600", new Object[]
						{ sessionId, key, ruleSetName });

		Iterator<?> results;

		try
		{
			final Session session = getSession(sessionId);
			session.addAttribute("invokedRuleProject", key.getProjectName());
			session.addAttribute("invokedRuleSet", ruleSetName);
			// The start time is stored as epoch milliseconds in string form.
			session.addAttribute("invokeStartTime", String.valueOf(System.currentTimeMillis()));

			final RuleSetProperties ruleSetInformation = informationFacade.getRuleSetByProjectAndName(sessionId, key,
							ruleSetName);

			final ClassLoader classLoader = informationFacade.getDeployedProject(key).getClassLoader();

			// Missing facts are appended to the caller's facts list, so that list must be mutable
			// and is changed by the call.
			if (createMissingInputFacts)
			{
				// get ruleset properties and compare its parameter properties with the given facts
				final Set<RuleParameterProperties> expectedParameters = ruleSetInformation.getParameterPropertiesSet();
				createMissingInvokeParameters(sessionId, expectedParameters, facts, classLoader);
			}

			List<Class<?>> resultFilterClasses = null;
			// A null or empty name list leaves the filter null, not an empty list.
			if (resultFilterClassNames != null && !resultFilterClassNames.isEmpty())
			{
				// convert result filter class names in result filter classes
				resultFilterClasses = convertToClasses(sessionId, resultFilterClassNames, classLoader);
			}

			final IRuleProjectManager ruleProjectManager = informationFacade.getDeployedProject(key);

			// A pool is requested on every invoke, before the engine pool is asked to run the rule
			// set.
			enginePoolFacade.createPool(sessionId, ruleProjectManager, ruleSetInformation);

			results = enginePoolFacade.invoke(sessionId, key, ruleSetInformation, facts, resultFilterParameterNames,
							resultFilterClasses, ignoreRulesInEffect);
			// The halt exception is thrown inside the try, so it goes through the catch below to
			// the exception handler like any other failure. The halt marker for this session is
			// cleared first.
			final boolean sessionWasHalted = enginePoolFacade.wasSessionHalted(sessionId);
			if (sessionWasHalted)
			{
				enginePoolFacade.removeHaltedSessionInfo(sessionId);
				throw new RuleInvocationWasHaltedException();
			}
		}
		catch (final Exception e)
		{
			// If the handler returns instead of throwing, invoke returns null, including after a
			// halt.
			excpHandler.handle(e);

			CoreLoggingHandler.getInstance().warn("0605", new Object[]
							{ sessionId, key, ruleSetName });

			return null;
		}

		CoreLoggingHandler.getInstance().debug("0601", new Object[]
						{ sessionId });

		return results;
	}

	private static List<Class<?>> convertToClasses(final String sessionId, final List<String> classNames,
					final ClassLoader classLoader) throws ClassNotFoundException
	{
		CoreLoggingHandler.getInstance().debug("0610", new Object[]
						{ sessionId, classNames });

		final List<Class<?>> result = new ArrayList<>();

		// Classes are returned in the order of the names. The first unknown name aborts the whole
		// conversion with ClassNotFoundException.
		for (final String className : classNames)
		{
			result.add(classLoader.loadClass(className));
		}

		CoreLoggingHandler.getInstance().debug("0611", new Object[]
						{ sessionId, result });

		return result;
	}

	static void createMissingInvokeParameters(final String sessionId,
					final Set<RuleParameterProperties> expectedParameters,
					final List<AbstractBaseDataModel> actualParameters, final ClassLoader classLoader)
	{

		CoreLoggingHandler.getInstance().debug("0602", new Object[]
						{ sessionId, expectedParameters, actualParameters });

		// check for all needed parameters
		final Set<RuleParameterProperties> expectedParametersClone = new HashSet<>(expectedParameters);

		// Matching is by parameter name only, not by class. If two expected parameters share a
		// name, the first one creates an instance and the second then finds it and creates
		// nothing.
		for (final RuleParameterProperties expectedParameter : expectedParametersClone)
		{

			final boolean isMissing = isParameterMissing(actualParameters, expectedParameter);

			if (isMissing)
			{
				final String className = expectedParameter.getClassName();
				final String parameterName = expectedParameter.getParameterName();

				// the parameter is missing, try to create an instance of the parameter with its required class type
				try
				{
					final AbstractBaseDataModel parameterInstance = createParameterInstance(classLoader, className,
									parameterName);

					actualParameters.add(parameterInstance);
					CoreLoggingHandler.getInstance().trace("0604", new Object[]
									{ sessionId, parameterName, className });
				}
				catch (final Exception e)
				{
					// A parameter that cannot be created is logged and skipped, and the invocation
					// goes on without it.
					CoreLoggingHandler.getInstance().error("9910", e, new Object[]
									{ parameterName, className });
				}
			}
		}

		CoreLoggingHandler.getInstance().debug("0603", new Object[]
						{ sessionId });

	}

	@NoLogTesting
	private static boolean isParameterMissing(final List<AbstractBaseDataModel> actualParameters,
					final RuleParameterProperties expectedParameter)
	{
		boolean isMissing = true;

		for (final AbstractBaseDataModel existingParameter : actualParameters)
		{
			// A fact with a null parameter name throws NullPointerException here. This is outside
			// the per-parameter try, so it reaches invoke's catch.
			if (existingParameter.getParameterName().equals(expectedParameter.getParameterName()))
			{
				isMissing = false;
				break;
			}
		}
		return isMissing;
	}

	@NoLogTesting
	static AbstractBaseDataModel createParameterInstance(final ClassLoader classLoader, final String className,
					final String parameterName) throws ClassNotFoundException, InstantiationException,
					IllegalAccessException, SecurityException, NoSuchMethodException, IllegalArgumentException,
					InvocationTargetException
	{

		final Class<?> dataModelClass = classLoader.loadClass(className);
		// Needs a no-argument constructor that is accessible from here, or newInstance throws. A
		// class that is not an AbstractBaseDataModel fails the cast with ClassCastException.
		final Constructor<?> declaredConstructor = dataModelClass.getDeclaredConstructor();
		final AbstractBaseDataModel result = (AbstractBaseDataModel) declaredConstructor.newInstance();
		result.setParameterName(parameterName);

		return result;
	}

	/**
	 * Configures the pool of the rule project specified by key.
	 *
	 * @param configParameters PoolParameterInput
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	public void configPool(final String sessionId, final ProjectInformation key,
					final PoolParameterInput configParameters) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("0700", new Object[]
						{ sessionId, key, configParameters });

		try
		{
			enginePoolFacade.configPool(sessionId, key, configParameters);

			CoreLoggingHandler.getInstance().info("0701", new Object[]
							{ sessionId });
		}
		catch (final Exception excp)
		{
			excpHandler.handle(excp);
		}
	}

	public void configAllPools(final String sessionId, final PoolParameterInput configParameters)
					throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("0800", new Object[]
						{ sessionId, configParameters });

		try
		{
			enginePoolFacade.configAllPools(sessionId, configParameters);

			CoreLoggingHandler.getInstance().info("0801", new Object[]
							{ sessionId });
		}
		catch (final Exception excp)
		{
			excpHandler.handle(excp);
		}
	}

	/**
	 * Gets attributes of pool for rule set specified by projectId
	 *
	 * @param sessionId String
	 * @param key ProjectInformation
	 * @return PoolParameterOutput
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	public PoolParameterOutput monitorPool(final String sessionId, final ProjectInformation key)
					throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("0900", new Object[]
						{ sessionId, key });

		PoolParameterOutput result = null;

		try
		{
			result = enginePoolFacade.monitorPool(sessionId, key);
			CoreLoggingHandler.getInstance().debug("0901", new Object[]
							{ sessionId, result });

			return result;
		}
		catch (final Exception excp)
		{
			excpHandler.handle(excp);
		}

		CoreLoggingHandler.getInstance().warn("0902", new Object[]
						{ sessionId, key });

		return null;
	}

	/**
	 * Stores the archive as the given unique archive id in the archive path.
	 *
	 * @param sessionId String
	 * @param fileContent byte[]
	 * @param projectInformation ProjectInformation
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	void storeProject(final String sessionId, final byte[] fileContent, final ProjectInformation projectInformation)
					throws RESBusinessException
	{
		storeProject(sessionId, fileContent, projectInformation, true);
	}

	/**
	 * Stores the archive as the given unique archive id in the archive path.
	 *
	 * @param sessionId String
	 * @param fileContent byte[]
	 * @param projectInformation ProjectInformation
	 * @param deleteAcdlFile boolean
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	void storeProject(final String sessionId, final byte[] fileContent, final ProjectInformation projectInformation,
					final boolean deleteAcdlFile) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("1000", new Object[]
						{ sessionId, projectInformation, projectInformation.getUniqueJarName() });

		try
		{
			// Re-storing an existing project first unstores it. That throws
			// RuleProjectIsStillDeployedException while a deployed project has the same name and
			// version.
			if (informationFacade.isProjectStored(projectInformation))
			{
				unstoreProject(sessionId, projectInformation, deleteAcdlFile);
			}

			archiveFacade.storeArchive(sessionId, fileContent, projectInformation,
							projectInformation.getUniqueJarName());

			informationFacade.addStoredProject(sessionId, projectInformation);

			CoreLoggingHandler.getInstance().info("1001", new Object[]
							{ sessionId });

		}
		catch (final Exception excp)
		{
			excpHandler.handle(excp);
		}
	}

	/**
	 * Retrieves the archive for the given unique archive id from the archive path.
	 *
	 * @param sessionId String
	 * @param projectInformation ProjectInformation
	 * @return byte[]
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	public byte[] retrieveProject(final String sessionId, final ProjectInformation projectInformation)
					throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("1020", new Object[]
						{ sessionId, projectInformation, projectInformation.getUniqueJarName() });

		try
		{

			final byte[] archiveContent = archiveFacade.retrieveArchive(sessionId, projectInformation,
							projectInformation.getUniqueJarName());

			CoreLoggingHandler.getInstance().info("1021", new Object[]
							{ sessionId });

			return archiveContent;

		}
		catch (final Exception excp)
		{
			// Unlike most methods here, failures always raise RESBusinessException directly
			// instead of going through the exception handler, so null is never returned.
			throw new RESBusinessException(excp);
		}
	}

	/**
	 * Retrieves the the absolute path of the jar file for the given unique id.
	 *
	 * @param projectInformation ProjectInformation
	 * @return String
	 */
	@NoLogTesting
	public String getPathForProject(final ProjectInformation projectInformation)
	{
		return RuleProjectArchiveFacade.getFileNameAndPathForJarFile(archiveFacade.getBasePath(),
						projectInformation.getUniqueJarName());
	}

	/**
	 * Retrieves the the acdl file for the given unique rule project id
	 *
	 * @param sessionId String
	 * @param projectInformation ProjectInformation
	 * @return acdl file content as byte array
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	public byte[] retrieveAcdlFile(final String sessionId, final ProjectInformation projectInformation)
					throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("1022", new Object[]
						{ sessionId, projectInformation, projectInformation.getUniqueJarName() });

		try
		{

			final byte[] acdlFileContent = archiveFacade.retrieveAcdlFile(sessionId, projectInformation,
							projectInformation.getUniqueJarName());

			CoreLoggingHandler.getInstance().info("1023", new Object[]
							{ sessionId });

			return acdlFileContent;

		}
		catch (final Exception excp)
		{
			throw new RESBusinessException(excp);
		}
	}

	/**
	 * Stores the archive and acdl as the given unique archive id in the archive path.
	 *
	 * @param sessionId String
	 * @param jarFileContent byte[]
	 * @param acdlFileContent acdl file content as byte array
	 * @param projectInformation ProjectInformation
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	void storeProjectWithAcdlFile(final String sessionId, final byte[] jarFileContent, final byte[] acdlFileContent,
					final ProjectInformation projectInformation) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("2510", new Object[]
						{ sessionId, projectInformation, projectInformation.getUniqueJarName() });

		// Passing true deletes the old ACDL file before the new one is written. The ACDL write
		// below also runs when the jar store failed and the handler returned.
		storeProject(sessionId, jarFileContent, projectInformation, true);
		try
		{
			archiveFacade.storeAcdlFile(sessionId, acdlFileContent, projectInformation,
							projectInformation.getUniqueJarName());
		}
		catch (final Exception excp)
		{
			excpHandler.handle(excp);
		}
	}

	/**
	 * Deploys an archive. If the project has already been deployed, it is undeployed first; a new correlation ID is
	 * generated if the project information has none.
	 *
	 * @param sessionId String
	 * @param projectInformation ProjectInformation
	 * @param acdlFileContent Content of ACDL file
	 * @param archiveFileContent Content of archive file
	 * @return RuleProjectManager
	 * @throws RESBusinessException No business exception thrown by this method
	 */
	@NoLogTesting
	public IRuleProjectManager deployProject(final String sessionId, final ProjectInformation projectInformation,
					final byte[] archiveFileContent, final byte[] acdlFileContent) throws RESBusinessException
	{

		// Clears the static data model caches on every deploy, before any other step, so they are
		// cleared even when the deploy fails later.
		clearStaticCacheMaps();

		final String uniqueJarName = projectInformation.getUniqueJarName();
		CoreLoggingHandler.getInstance().info("1104", new Object[]
						{ sessionId, uniqueJarName });

		// A project that is already deployed is undeployed first. The undeploy also unstores its
		// archive, and the new content is stored afterwards.
		if (informationFacade.isProjectDeployed(projectInformation))
		{
			// Project already deployed.
			if (projectInformation.getCorrelationID() == null)
			{
				// Generate a new correlation ID before undeploying.
				projectInformation.setCorrelationID(UUID.randomUUID().toString());
			}

			undeployProject(sessionId, projectInformation);
		}

		// Replace the stored archive only when new archive content is given
		if (archiveFileContent != null)
		{
			if (acdlFileContent != null)
			{
				storeProjectWithAcdlFile(sessionId, archiveFileContent, acdlFileContent, projectInformation);
			}
			else
			{
				// Passing false keeps any ACDL file already stored for the project.
				storeProject(sessionId, archiveFileContent, projectInformation, false);
			}
		}

		// Rejects archives with newer assets and rewrites archives with outdated ones. This must
		// run before internalDeploy loads the jar.
		checkArchiveVersionAndDoMigrationAndStore(sessionId, projectInformation, classPathURLs);

		final IRuleProjectManager ruleProjectManager = internalDeploy(sessionId, uniqueJarName);

		// The deployed event is only emitted after internalDeploy returns, because internalDeploy
		// always throws on failure.
		if (eventEmitter != null)
		{
			eventEmitter.emitProjectDeployedEvent(sessionId, projectInformation);
		}

		return ruleProjectManager;
	}

	@NoLogTesting
	private boolean checkArchiveVersionAndDoMigrationAndStore(final String sessionId,
					final ProjectInformation projectInformation, final URL[] clazzPathURLs) throws RESBusinessException
	{
		// Returns true only when the archive was migrated and re-stored. storeProject has then
		// already registered it as stored.
		boolean stored = false;
		final IRuleProjectContentHandler archiveContentHandler = createArchiveContentHandler(projectInformation,
						clazzPathURLs);
		final VersionState archiveVersionState = getArchiveVersionState(sessionId, archiveContentHandler);

		if (archiveVersionState.equals(VersionState.HIGHER))
		{
			throw new RESBusinessException(String.format(
							"The archive of rule project [%s] contains assets which are in a newer version than this current version [%s].",
							projectInformation.getProjectName(), RulesVersion.VERSION.toString()));
		}
		else if (archiveVersionState.equals(VersionState.LOWER))
		{
			migrateAndStoreArchive(sessionId, projectInformation, archiveContentHandler);
			stored = true;
		}

		return stored;
	}

	@NoLogTesting
	private void migrateAndStoreArchive(final String sessionId, final ProjectInformation projectInformation,
					final IRuleProjectContentHandler archiveContentHandler) throws RESBusinessException
	{
		// Creator app and version are set on projectInformation before the archive is built,
		// because RuleArchiveCreator takes the version from it. The caller's object is changed
		// too.
		projectInformation.setProjectCreatorApp("IS");
		projectInformation.setProjectVersion(
						new TimestampVersionGenerator().generateVersion(TimestampVersionGenerator.ExportSource.IS));
		final byte[] fileContent = createUpgradedArchiveFileContent(sessionId, archiveContentHandler,
						projectInformation);

		// False keeps the project's ACDL file while the jar is replaced by the migrated one.
		storeProject(sessionId, fileContent, projectInformation, false);
	}

	@NoLogTesting
	private IRuleProjectContentHandler createArchiveContentHandler(final ProjectInformation projectInformation,
					final URL[] clazzPathURLs) throws RESBusinessException
	{
		final String jarFilePath = getJarFilePath(projectInformation);

		final RuleProjectArchiveContentHandlerFactory handlerFactory = new RuleProjectArchiveContentHandlerFactory(
						projectInformation.getProjectName(), jarFilePath);

		IRuleProjectContentHandler result;
		try
		{
			// Handler creation errors are wrapped as RESBusinessException, which the startup loop
			// catches per project.
			result = handlerFactory.createContentHandler(RulesVersion.VERSION);
			result.setClassPathURLs(clazzPathURLs);
		}
		catch (final Exception e)
		{
			throw new RESBusinessException(e);
		}

		return result;
	}

	@NoLogTesting
	private String getJarFilePath(final ProjectInformation projectInformation)
	{
		// Example on a Unix-style path: base path "/rules" and unique jar name "P_1" give
		// "/rules/P_1.jar".
		return FilenameUtils.concat(archiveFacade.getBasePath(), projectInformation.getUniqueJarName() + ".jar");
	}

	private static VersionState getArchiveVersionState(final String sessionId,
					final IRuleProjectContentHandler archiveContentHandler)
	{
		CoreLoggingHandler.getInstance().debug("1105", new Object[]
						{ sessionId, archiveContentHandler.getProjectName() });

		VersionState result = null;

		final VersionValidationManager versionValidationManager = new VersionValidationManager();

		try
		{
			final ProjectVersionValidationResult projectResults = versionValidationManager
							.getProjectResults(archiveContentHandler);

			// Newer assets take priority: an archive holding both newer and outdated assets counts
			// as HIGHER and is rejected, not migrated.
			if (projectResults.hasNewerAssets())
			{
				result = VersionState.HIGHER;
			}
			else if (projectResults.hasOutdatedAssets())
			{
				result = VersionState.LOWER;
			}
			else
			{
				result = VersionState.EQUAL;
			}
		}
		catch (final RulesValidationFailedException e)
		{
			// Validation failures are rethrown as the unchecked RESCoreException, which callers
			// declaring only RESBusinessException do not catch.
			throw new RESCoreException(e);
		}

		CoreLoggingHandler.getInstance().debug("1106", new Object[]
						{ sessionId, result });

		return result;
	}

	private static byte[] createUpgradedArchiveFileContent(final String sessionId,
					final IRuleProjectContentHandler archiveContentHandler,
					final ProjectInformation projectInformation)
	{
		CoreLoggingHandler.getInstance().debug("1108", new Object[]
						{ sessionId, archiveContentHandler.getProjectName() });

		final IArchiveContentProvider archiveContentProvider = new RuleArchiveContentProvider(archiveContentHandler,
						TimestampVersionGenerator.ExportSource.IS);

		byte[] fileContent;

		try
		{
			final RuleArchiveCreator archiveCreator = new RuleArchiveCreator(projectInformation.getProjectName(),
							projectInformation.getProjectVersion(), archiveContentHandler, archiveContentProvider);

			// Failures while building the upgraded jar are rethrown as the unchecked
			// RESCoreException.
			fileContent = archiveCreator.createJarFile(true, true, true, null);
		}
		catch (final Exception e)
		{
			throw new RESCoreException(e);
		}
		return fileContent;
	}

	IRuleProjectManager internalDeploy(final String sessionId, final String uniqueJarName) throws RESBusinessException
	{
		CoreLoggingHandler.getInstance().info("1100", new Object[]
						{ sessionId, uniqueJarName });

		IRuleProjectManager ruleProjectManager = null;

		try
		{
			ruleProjectManager = archiveFacade.loadArchive(sessionId, uniqueJarName);

			// Check if the project's features are allowed by the enabled product features
			final Set<RulesLicenseInfo.RulesFeature> usedRulesFeatures = ruleProjectManager
							.getUsedRulesFeatures(sessionId);
			// The license check runs before anything touches the project's classes. A project that
			// uses a feature not enabled by the license is never added to the deployed set.
			final boolean areAllRulesFeaturesEnabled = rulesLicenseInfo.areAllRulesFeaturesEnabled(usedRulesFeatures);
			if (!areAllRulesFeaturesEnabled)
			{
				throw new RESLicenseFeatureException(rulesLicenseInfo.getNotEnabledFeatures(usedRulesFeatures));
			}

			final ClassLoader classLoader = ruleProjectManager.getClassLoader();
			if (classLoader == null)
			{
				throw new RESCoreException("Error while deploying archive: classLoader is null.");
			}
			EnginePoolFacade.checkJessMLFiles(ruleProjectManager.getJessMLFileNames(sessionId), classLoader);

			enginePoolFacade.configPool(sessionId, ruleProjectManager.getProjectInformation(sessionId));
			informationFacade.addDeployedProject(sessionId, ruleProjectManager);

			// Persist the deployed projects, so that there is no window where there might occur some deploy errors and then a
			// shutdown.
			final Set<ProjectInformation> deployedProjects = informationFacade.getDeployedProjects(sessionId);
			archiveFacade.persistDeployedProjects(sessionId, deployedProjects);

			CoreLoggingHandler.getInstance().info("1101", new Object[]
							{ sessionId, uniqueJarName, ruleProjectManager });

			return ruleProjectManager;
		}
		catch (final Exception excp)
		{
			// On failure, the archive's URLClassLoader is closed so the loaded jar is released. A
			// close error is only logged, so the original exception is still handled.
			if (ruleProjectManager != null)
			{
				final URLClassLoader archiveClassLoader = ruleProjectManager.getClassLoader();
				if (archiveClassLoader != null)
				{
					try
					{
						archiveClassLoader.close();
					}
					catch (final IOException e)
					{
						CoreLoggingHandler.getInstance().error("9904", e, new Object[]
										{});
					}
				}
			}
			excpHandler.handle(excp);
			// Reached only when the handler does not throw. This guarantees that a failed deploy
			// never returns null.
			throw new RESCoreException("Undefined result. Method should not have any result in case of exception");
		}
	}

	public void undeployProject(final String sessionId, final ProjectInformation key) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("1200", new Object[]
						{ sessionId, key });

		String productVersion = null;
		try
		{
			if (!informationFacade.isProjectDeployed(key))
			{
				throw new RuleProjectDoesNotExistException(key.toString());
			}
			else
			{
				// The version is read from the stored jar now, before unstoreProject removes the
				// archive. If the read fails it stays null and the event still fires with null.
				productVersion = getProjectVersion(sessionId, key);
				// Order matters: unstoreProject throws RuleProjectIsStillDeployedException while
				// the key is still in the deployed set, so the project must be removed from it
				// first.
				enginePoolFacade.closePool(sessionId, key);
				informationFacade.removeDeployedProject(sessionId, key);
				unstoreProject(sessionId, key, true);

				// Persist the deployed projects, so the next server restart will have only deployed the not-undeployed ones.
				final Set<ProjectInformation> deployedProjects = informationFacade.getDeployedProjects(sessionId);
				archiveFacade.persistDeployedProjects(sessionId, deployedProjects);
			}
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

		CoreLoggingHandler.getInstance().info("1201", new Object[]
						{ sessionId });

		// Runs after the catch, so the undeployed event is also emitted when the undeploy failed
		// and the exception handler returned instead of throwing.
		if (eventEmitter != null)
		{
			eventEmitter.emitProjectUndeployedEvent(sessionId, key, productVersion);
		}

	}

	@NoLogTesting
	public String getProjectVersion(final String sessionId, final ProjectInformation projectInformation)
	{
		try
		{
			try (JarFile jarFile = new JarFile(this.getJarFilePath(projectInformation)))
			{
				// The properties entry is "<projectName>.properties" inside the jar. Only IO and
				// parsing failures are turned into a logged null.
				final ZipEntry propertiesEntry = jarFile.getEntry(projectInformation.getProjectName() + ".properties");
				try (InputStream inputStream = jarFile.getInputStream(propertiesEntry))
				{
					final RuleProjectProperties ruleProjectProperties = RuleArchivePropertiesCoder
									.decodeProperties(inputStream);
					return ruleProjectProperties.getProjectVersion();
				}
			}
		}
		catch (IOException | ParsingFailedException e)
		{
			CoreLoggingHandler.getInstance().error("9915", e, new Object[]
							{ sessionId });
			return null;
		}
	}

	void unstoreProject(final String sessionId, final ProjectInformation key) throws RESBusinessException
	{
		unstoreProject(sessionId, key, true);
	}

	void unstoreProject(final String sessionId, final ProjectInformation key, final boolean deleteAcdlFile)
					throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().info("1300", new Object[]
						{ sessionId, key });

		try
		{
			// A null set from getDeployedProjects (handler returned) makes this loop throw, and
			// that exception goes to the handler as well.
			final Set<ProjectInformation> deployedProjects = getDeployedProjects(sessionId);
			for (final ProjectInformation projectInformation : deployedProjects)
			{
				// Each deployed entry is reduced to name and version before it is compared with
				// key, so other fields of the deployed entry do not affect the match.
				final ProjectInformation storedProjectInformation = new ProjectInformation(
								projectInformation.getProjectName(), projectInformation.getProjectVersion());
				if (storedProjectInformation.equals(key))
				{
					throw new RuleProjectIsStillDeployedException(key.toString());
				}
			}

			archiveFacade.unstoreArchive(sessionId, key, deleteAcdlFile);
			informationFacade.removeStoredProject(sessionId, key);

			CoreLoggingHandler.getInstance().info("1301", new Object[]
							{ sessionId });
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

	}

	public Set<ProjectInformation> getDeployedProjects(final String sessionId) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("1400", new Object[]
						{ sessionId });

		Set<ProjectInformation> deployedProjects;

		try
		{
			deployedProjects = informationFacade.getDeployedProjects(sessionId);

			CoreLoggingHandler.getInstance().debug("1401", new Object[]
							{ sessionId, deployedProjects.size() });

			return deployedProjects;
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

		CoreLoggingHandler.getInstance().warn("1402", new Object[]
						{ sessionId });

		return null;
	}

	public Set<ProjectInformation> getStoredProjects(final String sessionId) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("1500", new Object[]
						{ sessionId });

		Set<ProjectInformation> storedProjects;

		try
		{
			storedProjects = informationFacade.getStoredProjects(sessionId);

			CoreLoggingHandler.getInstance().debug("1501", new Object[]
							{ sessionId, storedProjects.size() });

			return storedProjects;
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

		CoreLoggingHandler.getInstance().warn("1502", new Object[]
						{ sessionId });

		return null;
	}

	/**
	 * Halts processing of a specified rule project.
	 *
	 * @param ruleProjectId the id of the rule project for which processing should be halted.
	 * @throws RESBusinessException No business exception thrown by this method.
	 */
	public void halt(final String sessionId, final ProjectInformation ruleProjectId) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("1600", new Object[]
						{ sessionId, ruleProjectId });

		try
		{
			enginePoolFacade.haltEngine(sessionId, ruleProjectId);

			CoreLoggingHandler.getInstance().debug("1601", new Object[]
							{ sessionId });
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

	}

	public void addJessListeners(final String sessionId) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("1700", new Object[]
						{ sessionId });

		try
		{
			EnginePoolFacade.addJessListeners();

			CoreLoggingHandler.getInstance().debug("1701", new Object[]
							{ sessionId });
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

	}

	public void removeJessListeners(final String sessionId) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("1800", new Object[]
						{ sessionId });

		try
		{
			EnginePoolFacade.removeJessListeners();

			CoreLoggingHandler.getInstance().debug("1801", new Object[]
							{ sessionId });
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

	}

	@NoLogTesting
	public void setLogger(final String sessionId, final Log logger) throws RESBusinessException
	{

		CoreLoggingHandler.getInstance().debug("1900", new Object[]
						{ sessionId, logger });

		try
		{
			CoreLoggingHandler.getInstance().setLogger(logger);

			CoreLoggingHandler.getInstance().debug("1901", new Object[]
							{ sessionId });
		}
		catch (final Exception e)
		{
			excpHandler.handle(e);
		}

	}

	@NoLogTesting
	public String createSession(final boolean doCreateSessionObject)
	{
		return sessionStore.createSession(doCreateSessionObject);
	}

	@NoLogTesting
	public void closeSession(final String sessionId)
	{
		sessionStore.closeSession(sessionId);
	}

	@NoLogTesting
	public Session getSession(final String sessionId)
	{
		return sessionStore.getSession(sessionId);
	}

	@NoLogTesting
	public Collection<Session> getAllActiveInvokeSessions()
	{
		return sessionStore.getAllSessions();
	}

	@NoLogTesting
	public String createSubSession(final String sessionId)
	{
		return sessionStore.createSubSession(sessionId);
	}

	/*
	 * ###########################################################################################################
	 * ==========================================================================================================
	 * =================================================================================== JUnit-Test-Methods
	 * ===================================================================================
	 * ==========================================================================================================
	 * ###########################################################################################################
	 */

	@NoLogTesting
	void setEnginePoolFacade(final EnginePoolFacade enginePoolFacade)
	{
		// Test hook that replaces a collaborator of the shared singleton for all callers.
		this.enginePoolFacade = enginePoolFacade;
	}

	@NoLogTesting
	void setArchiveFacade(final RuleProjectArchiveFacade archiveFacade)
	{
		this.archiveFacade = archiveFacade;
	}

	@NoLogTesting
	void setInformationFacade(final RESInfoFacade informationFacade)
	{
		this.informationFacade = informationFacade;
	}

	@NoLogTesting
	void setExceptionHandler(final IExceptionHandler excpHandler)
	{
		this.excpHandler = excpHandler;
	}

	/**
	 * Mainly a JUnit-Test-Method. Execution of explicit "shutdown" and "initialize" is preferred.
	 */
	public static void reset()
	{
		// shutdown leaves the flags untouched when the license is invalid, so both are forced off
		// here. License info, class path URLs, emitter and any initialization exception are kept.
		shutdown();
		initialized = false;
		isLicenseValid = false;
	}

	/**
	 * Check if the rule project with the given name is deployed.
	 *
	 * @param sessionId String
	 * @param ruleProjectName String
	 * @return boolean
	 */
	public boolean isRuleProjectActivated(final String sessionId, final String ruleProjectName)
	{

		CoreLoggingHandler.getInstance().debug("3500", new Object[]
						{ sessionId, ruleProjectName });

		// Built from the name alone, so the result depends on how isProjectDeployed matches a
		// ProjectInformation without version.
		final ProjectInformation myProjectInformation = new ProjectInformation(ruleProjectName);

		final boolean exists = informationFacade.isProjectDeployed(myProjectInformation);

		CoreLoggingHandler.getInstance().debug("3501", new Object[]
						{ sessionId, ruleProjectName, exists });

		return exists;
	}

}
