package com.zallador.rules.runtime.pool;

import com.zallador.rules.MultithreadingHelper;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import jess.Rete;

import org.apache.commons.pool2.impl.GenericObjectPool;

/**
 * This class houses all references to the objects in the pooling library.
 * Each function that wants to access an Object in the pool, must do so
 * using this class.
 */
class EnginePoolStore {

	private static int ONE_MINUTE_IN_MS = 60000;
	/**
	 * Five minutes: 5 * 60000 = 300000 ms. The default settings below use it for both of their
	 * time values.
	 */
	private static int MIN_EVICT_IDLETIME = 5 * ONE_MINUTE_IN_MS;

	private static final int DEFAULT_MAX_ACTIVE = 8;
	private static final int DEFAULT_MAX_IDLE = 8;

	/**
	 * Global settings until setPoolConfiguration(PoolParameterInput) replaces them: at most 8
	 * active and 8 idle engines, and the last two arguments both get 300000 ms.
	 */
	private static final PoolParameterInput defaultEnginePoolSettings = new PoolParameterInput(
			DEFAULT_MAX_ACTIVE, DEFAULT_MAX_IDLE, MIN_EVICT_IDLETIME,
			MIN_EVICT_IDLETIME);

	/**
	 * A project without its own settings receives these on its first createPool. They are then
	 * stored as that project's settings, so a later global change reaches the project only through
	 * setPoolConfiguration(PoolParameterInput).
	 */
	private PoolParameterInput globalPoolSettings = defaultEnginePoolSettings;

	/**
	 * Per-project pool settings. An entry exists once createPool has run for the project or
	 * settings were set for it.
	 */
	private Map<ProjectInformation, PoolParameterInput> projectToPoolParameterMap;
	/**
	 * Engines currently borrowed, keyed by project and then by session id. An entry lives from
	 * getEngineFromPool until releaseEngineToPool, and closePool waits for a project's inner map
	 * to become empty.
	 */
	private Map<ProjectInformation, Map<String, JessEngine>> projectToSessionIdToEngineMap;

	/**
	 * One map per ruleproject and rulesetname builds a unique engine per
	 * rulesetname
	 */
	private Map<ProjectInformation, Map<RuleSetProperties, RulesEnginePool>> nameToPoolMap;

	/**
	 * Sessions halted through haltEngine. This class only adds to the list and never removes from
	 * it.
	 */
	private List<String> haltedSessions;

	EnginePoolStore() {
		this.init();
	}

	@NoLogTesting
	private void init() {
		this.projectToSessionIdToEngineMap = new ConcurrentHashMap<ProjectInformation, Map<String, JessEngine>>();
		this.nameToPoolMap = new HashMap<ProjectInformation, Map<RuleSetProperties, RulesEnginePool>>();
		this.projectToPoolParameterMap = new ConcurrentHashMap<ProjectInformation, PoolParameterInput>();
		this.haltedSessions = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * Creates a pool for the given project and ruleset combination. A factory
	 * for the pool objects is created. The pool is configured with standard
	 * values or specified Pool settings.
	 * 
	 */
	public RulesEnginePool createPool(
			String sessionId,
			RuleSetProperties ruleSetProperties,
			IRuleProjectManager ruleProjectManager) {

		RulesEnginePool enginePool = null;

		ProjectInformation projectKey = ruleProjectManager
				.getProjectInformation(sessionId);

		CoreLoggingHandler
				.getInstance()
				.debug("1120",
						new Object[] { sessionId, projectKey, ruleSetProperties,
								ruleProjectManager });

		// Lookup and creation share one lock, so concurrent callers for the same project and
		// ruleset get the same pool. A caller that finds an existing pool returns at once and does
		// not reapply settings.
		synchronized (this.nameToPoolMap) {
			enginePool = (RulesEnginePool) this.getEnginePool(projectKey,
					ruleSetProperties);
			if (enginePool != null) {
				return enginePool;
			}

			PoolableJessEngineFactory poolableJessEngineFactory = new PoolableJessEngineFactory(
					ruleProjectManager, ruleSetProperties);
			enginePool = new RulesEnginePool(poolableJessEngineFactory);
			// storeRuleProject throws if the pair is already registered. The lookup above, made
			// under the same lock, rules that out here.
			this.storeRuleProject(sessionId, projectKey, ruleSetProperties,
					enginePool);

			// The factory gets its pool only after the pool is registered, so the two reference
			// each other.
			poolableJessEngineFactory.setPool(enginePool);
		}

		// set the poolsettings for the pool
		PoolParameterInput settings = this.getPoolConfiguration(projectKey);
		// Settings are resolved outside the lock. The project's own settings win, and otherwise
		// the current global settings are stored as the project's settings.
		if (settings == null) {
			// use global pool settings
			settings = this.globalPoolSettings;
			this.setPoolConfiguration(projectKey, settings);
		}

		// The pool object keeps the unmodified settings, while configPool below receives a copy.
		enginePool.setPoolSettings(settings);

		// configure the pool with a copy of the settings whose eviction run
		// interval is -1, so no background eviction thread is kept running
		PoolParameterInput noThreadSettings = new PoolParameterInput(settings);
		noThreadSettings.setTimeBetweenEvictionRunsMillis(-1L);
		PoolConfigurator.configPool(sessionId, enginePool, noThreadSettings);

		CoreLoggingHandler.getInstance().debug("1122",
				new Object[] { sessionId, enginePool });
		return enginePool;
	}

	/**
	 * Callers must hold the nameToPoolMap lock because the inner maps are plain HashMaps. The
	 * exception message names only the project, not the ruleset.
	 */
	private void storeRuleProject(String sessionId,
			ProjectInformation ruleProjectId,
			RuleSetProperties ruleSetProperties, RulesEnginePool enginePool) {

		CoreLoggingHandler
				.getInstance()
				.debug("1170",
						new Object[] { sessionId, ruleProjectId,
								ruleSetProperties, enginePool });

		Map<RuleSetProperties, RulesEnginePool> rulesetPool = this.nameToPoolMap
				.get(ruleProjectId);
		if (rulesetPool != null && rulesetPool.containsKey(ruleSetProperties)) {
			throw new RESCoreException(String.format(
					"Engine with key [%s] is already existing.", ruleProjectId));
		}

		if (rulesetPool == null) {
			// no entry found for the given key
			rulesetPool = new HashMap<RuleSetProperties, RulesEnginePool>();
			this.nameToPoolMap.put(ruleProjectId, rulesetPool);
		}

		rulesetPool.put(ruleSetProperties, enginePool);
		CoreLoggingHandler.getInstance().debug("1171",
				new Object[] { sessionId });
	}

	/**
	 * Borrows an engine object from the pool of the given ruleproject and
	 * ruleset information and registers it for the session
	 * 
	 * @param ruleSetKey
	 *            the ruleset name
	 * @param ruleProjectId
	 *            the ruleproject id
	 * @return an engine object from the pool
	 */
	public JessEngine getEngineFromPool(String sessionId,
			ProjectInformation ruleProjectId, RuleSetProperties ruleSetKey) {

		CoreLoggingHandler.getInstance().debug("0640",
				new Object[] { sessionId, ruleProjectId });

		try {
			GenericObjectPool<?> pool;
			// Only the map lookup is locked. borrowObject may wait for a free engine, so it runs
			// outside the lock and other sessions can still reach the pools. A missing project or
			// ruleset fails here and is wrapped below.
			synchronized (this.nameToPoolMap) {
				Map<RuleSetProperties, RulesEnginePool> rulesetMap = this.nameToPoolMap
						.get(ruleProjectId);
				pool = rulesetMap.get(ruleSetKey);
			}

			JessEngine engine = (JessEngine) pool.borrowObject();
			CoreLoggingHandler.getInstance().debug("0641",
					new Object[] { sessionId, engine });

			// If trace logging is enabled then we enable Rete trace events
			// so that trace messages are emitted by Rete
			if (CoreLoggingHandler.getInstance().isTraceEnabled()) {
				engine.enableReteTrace();
				CoreLoggingHandler.getInstance().debug("0642",
						new Object[] { sessionId });
			} else {
				engine.disableReteTrace();
				CoreLoggingHandler.getInstance().debug("0643",
						new Object[] { sessionId });
			}

			// fill the map with the obtained engine
			Map<String, JessEngine> sessionToEngineMap;
			if (this.projectToSessionIdToEngineMap.containsKey(ruleProjectId)) {
				sessionToEngineMap = this.projectToSessionIdToEngineMap
						.get(ruleProjectId);
				// If the session already holds an engine, that engine is halted and replaced in
				// the map by the new one. It is not returned to the pool here.
				if (sessionToEngineMap.containsKey(sessionId)) {
					// found engine being in use with the same sessionkey!
					JessEngine oldEngine = sessionToEngineMap
							.get(sessionId);
					oldEngine.halt();
					CoreLoggingHandler.getInstance().debug("0644",
							new Object[] { sessionId });
				}
			} else {
				sessionToEngineMap = new ConcurrentHashMap<String, JessEngine>();
				Map<String, JessEngine> existingMap = this.projectToSessionIdToEngineMap
						.putIfAbsent(ruleProjectId, sessionToEngineMap);
				if (existingMap != null) {
					sessionToEngineMap = existingMap;
				}
			}

			sessionToEngineMap.put(sessionId, engine);

			// releaseEngineToPool clears this id again.
			engine.setSessionId(sessionId);
			CoreLoggingHandler.getInstance().debug("0645",
					new Object[] { sessionId, engine });

			return engine;
		} catch (Exception excp) {
			// Every failure, including a missing pool, surfaces as RESCoreException.
			throw new RESCoreException("Could not get engine from pool", excp);
		}
	}

	/**
	 * returns the engine associated with the given ruleProjectId and
	 * ruleSetInformation to the pool. Makes the engine ready for reusage.
	 * 
	 */
	public void releaseEngineToPool(String sessionId,
			ProjectInformation ruleProjectId,
			RuleSetProperties ruleSetProperties, JessEngine engine) {

		CoreLoggingHandler
				.getInstance()
				.debug("0690",
						new Object[] { sessionId, ruleProjectId,
								ruleSetProperties, engine });

		try {
			GenericObjectPool<JessEngine> pool;
			synchronized (this.nameToPoolMap) {
				Map<RuleSetProperties, RulesEnginePool> rulesetMap = this.nameToPoolMap
						.get(ruleProjectId);
				pool = (GenericObjectPool<JessEngine>) rulesetMap
						.get(ruleSetProperties);
			}

			pool.returnObject(engine);
			CoreLoggingHandler.getInstance().debug("0691",
					new Object[] { sessionId });

		} catch (Exception excp) {
			throw new RESCoreException("Could not release engine to pool", excp);
		} finally {
			// The finally block also runs when returning the engine fails, so the session is
			// unregistered and the engine's session id is cleared either way.
			Map<String, JessEngine> sessionToEngineMap = this.projectToSessionIdToEngineMap
					.get(ruleProjectId);
			sessionToEngineMap.remove(sessionId);

			engine.setSessionId(null);
			CoreLoggingHandler.getInstance().debug("0692",
					new Object[] { sessionId });
		}

	}

	/**
	 * Closes a pool completely. All engine instances are removed and the
	 * pool will be empty afterwards.
	 * 
	 */
	public void closePool(String sessionId, ProjectInformation ruleProjectId) {
		CoreLoggingHandler.getInstance().debug("1220",
				new Object[] { sessionId, ruleProjectId });
		try {
			// the complete project should be closed. However, this can be done
			// only if all sessions that are using engines from the project are
			// already released
			// Therefore, wait for each session until their engines are
			// released.

			if (this.projectToSessionIdToEngineMap.containsKey(ruleProjectId)) {
				Map<String, JessEngine> sessionToEngineMap = this.projectToSessionIdToEngineMap
						.get(ruleProjectId);

				boolean stop = false;
				// Polls every 500 ms until no session of the project holds an engine. There is no
				// timeout, and only an interrupt ends the wait early.
				while (!sessionToEngineMap.isEmpty() && !stop) {
					// sleep 500 msecs in order to give the sessions that are
					// using engines from this project a chance to release the
					// engines to the pool again
					try {
						Thread.sleep(500);
						stop = Thread.currentThread().isInterrupted();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						stop = true;
					}
				}
			}

			// now you can clear and close the pools of the rule project
			synchronized (this.nameToPoolMap) {
				Collection<RulesEnginePool> enginePools = this
						.getEnginePools(ruleProjectId);
				// enginePools is the live view of the project's inner map, so clearing it empties that
				// map. Each pool's idle engines are cleared before the pool is closed.
				if (enginePools != null) {
					Iterator<RulesEnginePool> poolIterator = enginePools.iterator();
					while (poolIterator.hasNext()) {
						GenericObjectPool<?> enginePool = poolIterator.next();
						enginePool.clear();
						enginePool.close();
					}

					enginePools.clear();
				}

				this.nameToPoolMap.remove(ruleProjectId);
			}

			CoreLoggingHandler.getInstance().debug("1221",
					new Object[] { sessionId });
		} catch (Exception excp) {
			throw new RESCoreException("Could not close pool.", excp);
		}

	}

	/*
	 * General helper methods.
	 */
	@NoLogTesting
	public GenericObjectPool<?> getEnginePool(ProjectInformation projectKey,
			RuleSetProperties ruleSetInformation) {

		// Returns null when either the project or the ruleset has no pool.
		synchronized (nameToPoolMap) {
			Map<RuleSetProperties, RulesEnginePool> rulesetMap = this.nameToPoolMap
					.get(projectKey);

			if (rulesetMap == null) {
				return null;
			}
			return rulesetMap.get(ruleSetInformation);
		}

	}

	@NoLogTesting
	public Collection<RulesEnginePool> getEnginePools(
			ProjectInformation ruleProjectId) {
		// Returns the live values view, not a copy, and it is used after the lock is released.
		// closePool relies on clearing it to empty the inner map.
		synchronized (nameToPoolMap) {
			Map<RuleSetProperties, RulesEnginePool> rulesetMap = this.nameToPoolMap
					.get(ruleProjectId);

			if (rulesetMap == null) {
				return null;
			}
			return rulesetMap.values();
		}
	}

	@NoLogTesting
	public Map<RuleSetProperties, RulesEnginePool> getRuleSetToEngineMap(
			ProjectInformation ruleProjectId) {
		// Returns a copy, so callers cannot change the registration. Returns null when the project
		// has no entry.
		synchronized (nameToPoolMap) {
			Map<RuleSetProperties, RulesEnginePool> ruleSetToEngineMap = this.nameToPoolMap
					.get(ruleProjectId);
			if (ruleSetToEngineMap == null) {
				return ruleSetToEngineMap;
			}
			return new HashMap<RuleSetProperties, RulesEnginePool>(
					ruleSetToEngineMap);
		}
	}

	@NoLogTesting
	public Collection<RulesEnginePool> getAllEnginePools() {

		Collection<RulesEnginePool> objects;
		// Builds a snapshot list of the pools of all projects under the lock.
		synchronized (nameToPoolMap) {
			Collection<Map<RuleSetProperties, RulesEnginePool>> allRulesetMaps = this.nameToPoolMap
					.values();
			objects = new ArrayList<RulesEnginePool>();
			Iterator<Map<RuleSetProperties, RulesEnginePool>> iterator = allRulesetMaps
					.iterator();
			while (iterator.hasNext()) {
				Map<RuleSetProperties, RulesEnginePool> rulesetMap = iterator
						.next();
				objects.addAll(rulesetMap.values());
			}
		}
		return objects;
	}

	@NoLogTesting
	public List<String> getHaltedSessions() {
		// Returns the list itself, so callers' changes affect this store.
		return this.haltedSessions;
	}

	@NoLogTesting
	public static void checkJessMLFiles(List<String> jessMLFileNames,
			final ClassLoader archiveLoader) throws RESCoreException {
		// The JessML files are checked in parallel.
		// Briefly, instantiate a JessEngine and submit any jessml file to it in
		// a dedicated thread, wait for the end of everything.
		// If a file fails being handled, a RESCoreException will be
		// generated and rethrown here.
		ExecutorService executor = MultithreadingHelper
				.createNewFixedThreadPoolExecutor("Rules Check JessML");
		// All tasks are submitted before any is awaited, so the files load concurrently, one fresh
		// engine per file.
		List<Future<Boolean>> tasks = new ArrayList<Future<Boolean>>();
		for (final String string : jessMLFileNames) {
			tasks.add(executor.submit(() -> {
				checkJessMLFile(string, archiveLoader);
				return Boolean.TRUE;
			}));
		}
		try {
			// Waits in submission order, and the first failure ends the wait. A RESCoreException
			// cause is rethrown as is and anything else is wrapped. shutdown lets tasks already
			// running finish.
			for (Future<Boolean> task : tasks) {
				task.get();
			}
		} catch (ExecutionException | InterruptedException e) {
			Throwable cause = e.getCause();
			if (cause != null && cause instanceof RESCoreException) {
				throw (RESCoreException) cause;
			}
			throw new RESCoreException(e);
		} finally {
			executor.shutdown();
		}
	}

	@NoLogTesting
	private static void checkJessMLFile(String filename,
			ClassLoader archiveLoader) {

		// Each check uses a new engine whose Rete has the archive's class loader, so classes named
		// in the file resolve from the archive. The engine is dropped after loading, and a load
		// error surfaces from setJessLanguageFile as RESCoreException.
		JessEngine tempEngine = new JessEngine();
		Rete rete = new Rete();
		rete.setClassLoader(archiveLoader);
		tempEngine.setRete(rete);
		tempEngine.setJessLanguageFile(filename);
	}

	/**
	 * Forces the given engine to terminate at its earliest convenience. See
	 * {@link jess.Rete#halt()} for further details.
	 * 
	 * 
	 * @throws RESBusinessException
	 */
	public void haltEngine(String sessionId, ProjectInformation ruleProjectId)
			throws RESBusinessException {
		CoreLoggingHandler.getInstance().debug("1620",
				new Object[] { sessionId });

		// The session is recorded as halted before halt is called. A missing project or session
		// throws RESBusinessException.
		if (this.projectToSessionIdToEngineMap.containsKey(ruleProjectId)) {
			Map<String, JessEngine> sessionToEngineMap = this.projectToSessionIdToEngineMap
					.get(ruleProjectId);
			if (sessionToEngineMap.containsKey(sessionId)) {
				JessEngine jessEngine = sessionToEngineMap.get(sessionId);
				this.haltedSessions.add(sessionId);
				jessEngine.halt();
				CoreLoggingHandler.getInstance().debug("1621",
						new Object[] { sessionId, jessEngine });
			} else {
				throw new RESBusinessException(String.format(
						"No running engine with session key [%s] found.",
						sessionId));
			}
		} else {
			throw new RESBusinessException(String.format(
					"No running engine for project [%s] found.",
					ruleProjectId.toString()));
		}

	}

	/**
	 * Sets the pool parameters that are used for the given rule project.
	 * 
	 */
	@NoLogTesting
	public void setPoolConfiguration(ProjectInformation ruleProjectId,
			PoolParameterInput configParameters) {

		// null removes the project's own settings, so a pool created for it afterwards falls back
		// to the global settings.
		if (configParameters == null) {
			this.projectToPoolParameterMap.remove(ruleProjectId);
		} else {
			this.projectToPoolParameterMap.put(ruleProjectId, configParameters);
		}
	}

	/**
	 * Overwrites the settings of every project known so far, then the global settings. Existing
	 * pools are not reconfigured by this method.
	 */
	@NoLogTesting
	public void setPoolConfiguration(PoolParameterInput configParameters) {
		Iterator<ProjectInformation> projects = this.projectToPoolParameterMap
				.keySet().iterator();
		while (projects.hasNext()) {
			ProjectInformation project = projects.next();
			projectToPoolParameterMap.put(project, configParameters);
		}

		this.globalPoolSettings = configParameters;
	}

	@NoLogTesting
	public PoolParameterInput getPoolConfiguration(
			ProjectInformation ruleProjectId) {
		return this.projectToPoolParameterMap.get(ruleProjectId);
	}

	@NoLogTesting
	public PoolParameterInput getGlobalPoolConfiguration() {
		return this.globalPoolSettings;
	}

}
