/*
 * Keeps, per rule project, one engine pool per rule set, the engines currently lent out to
 * sessions, per-project pool settings and a list of halted session ids. createPool builds and
 * registers a pool lazily, then applies the project's settings or the global ones.
 * getEngineFromPool borrows an engine and records it against the session, and releaseEngineToPool
 * returns it and drops that record. closePool waits until a project's sessions have released their
 * engines, then clears and closes its pools. nameToPoolMap is a plain HashMap, so each access to
 * it is made inside a block synchronized on the map, while the other maps are concurrent.
 */
package com.zallador.rules.runtime.pool;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jess.Rete;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Store for rule engine pools.
 * 
 * This class administers the different pools for rule projects (and rule sets).
 * Furthermore it provides methods for getting, releasing or removing engines to/from the pools.
 */
class EnginePoolStore {
	/**
	 * Defaults use two counts of 8 and two durations of five minutes; they become the global
	 * settings until setPoolConfiguration(PoolParameterInput) replaces them.
	 */
	private static final PoolParameterInput defaultEnginePoolSettings;
	private static int ONE_MINUTE_IN_MS = 1 * 60 * 1000;
	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static int MIN_EVICT_IDLETIME = 5 * ONE_MINUTE_IN_MS;
	static {
		defaultEnginePoolSettings = new PoolParameterInput(8, 8, MIN_EVICT_IDLETIME, MIN_EVICT_IDLETIME);
	}
	/**
	 * Applies to any project without settings of its own when its first pool is created.
	 */
	private PoolParameterInput globalPoolSettings = defaultEnginePoolSettings;
    /**
     * Engine pool configuration parameter store.
     */
    private Map<ProjectInformation, PoolParameterInput> projectToPoolParameterMap;
	
	/**
	 * Running engines.
	 * Outer collection: key project
	 * Inner collection: key session id, value engine used by that session
	 */
	private Map<ProjectInformation, Map<String, JessEngine>> projectToSessionIdToEngineMap;
	/**
	 * Engine pool store.
	 * Outer collection: key project
	 * Inner collection: key ruleSetProperties, value pool of engines for ruleSetInformation
	 */
	private Map<ProjectInformation, Map<RuleSetProperties, RulesEnginePool>> nameToPoolMap;
	
	
	/**
	 * Ids of the sessions whose engines have been halted.
	 */
	private List<String> haltedSessions;
    
    EnginePoolStore() {
    	init();
    }

	@NoLogTesting
	private void init() {
		// This map and projectToPoolParameterMap are concurrent because they are read and written
		// without locks. nameToPoolMap is guarded by synchronizing on itself. The copy-on-write
		// list lets callers of getHaltedSessions iterate while haltEngine adds ids.
		projectToSessionIdToEngineMap = new ConcurrentHashMap<ProjectInformation, Map<String, JessEngine>>();
		nameToPoolMap = new HashMap<ProjectInformation, Map<RuleSetProperties, RulesEnginePool>>();
		projectToPoolParameterMap = new ConcurrentHashMap<ProjectInformation, PoolParameterInput>();
    	haltedSessions = new CopyOnWriteArrayList<String>();
	}
    /**
     * Create a new engine pool for a given rule project and a given rule set.
     * @return the engine pool
     */
    public RulesEnginePool createPool(String sessionId, RuleSetProperties ruleSetInformation, IRuleProjectManager ruleProjectManager) {
    	ProjectInformation projectKey = ruleProjectManager.getProjectInformation(sessionId);
		CoreLoggingHandler.getInstance().debug("1120", new Object[] {sessionId, projectKey, ruleSetInformation, ruleProjectManager});
    	
    	RulesEnginePool enginePool = null;
    	// Check and create under one lock, so two sessions racing for the same project and rule
    	// set get the same pool. The duplicate check in storeRuleProject cannot fire here because
    	// the lookup just failed under the same lock.
    	synchronized (nameToPoolMap) {
        	enginePool = (RulesEnginePool) getEnginePool(projectKey, ruleSetInformation);
            if (enginePool != null) {
                return enginePool;
            }
            PoolableJessEngineFactory poolableJessEngineFactory = new PoolableJessEngineFactory(ruleProjectManager, ruleSetInformation);
            enginePool = new RulesEnginePool(poolableJessEngineFactory);
            storeRuleProject(sessionId, projectKey, ruleSetInformation, enginePool);
            // The pool is built from the factory, so the factory can only receive its
            // back-reference to the pool afterwards.
            poolableJessEngineFactory.setPool(enginePool);
		}
    	
        // The first pool of a project with no configuration records the current global settings
        // for that project. A later global change overwrites this entry as well.
        PoolParameterInput settings = getPoolConfiguration(projectKey);
        if (settings == null) {
        	settings = globalPoolSettings;
        	setPoolConfiguration(projectKey, settings);
        }
        
        enginePool.setPoolSettings(settings);
        // The pool keeps the unchanged settings through setPoolSettings. The configurator gets a
        // copy with an eviction interval of -1, and commons-pool starts no background evictor for
        // a non-positive interval.
        PoolParameterInput noThreadSettings = new PoolParameterInput(settings);
        noThreadSettings.setTimeBetweenEvictionRunsMillis(-1L);
        PoolConfigurator.configPool(sessionId, enginePool, noThreadSettings);
        CoreLoggingHandler.getInstance().debug("1122", new Object[] {sessionId, enginePool});
		return enginePool;
    }
    
    /**
     * Store the retrieved project name / rule set name / pool mapping internally.
     */
    private void storeRuleProject(String sessionId, ProjectInformation projectKey, RuleSetProperties ruleSetInformation, RulesEnginePool enginePool) {
		CoreLoggingHandler.getInstance().debug("1170", new Object[] {sessionId, projectKey, ruleSetInformation, enginePool});
		
		// Callers must hold the nameToPoolMap lock; createPool does. A second pool for the same
		// project and rule set raises RESCoreException.
		Map<RuleSetProperties, RulesEnginePool> rulesetPool = nameToPoolMap.get(projectKey);
		if(rulesetPool != null && rulesetPool.containsKey(ruleSetInformation)) {
			throw new RESCoreException(String.format("Engine with key [%s] is already existing.", projectKey));
		}
		if (rulesetPool == null) {
			rulesetPool = new HashMap<RuleSetProperties, RulesEnginePool>();
			nameToPoolMap.put(projectKey, rulesetPool);
		}
		rulesetPool.put(ruleSetInformation, enginePool);
    	
		CoreLoggingHandler.getInstance().debug("1171", new Object[] {sessionId});
    }
        
	public JessEngine getEngineFromPool(String sessionId, ProjectInformation projectKey, RuleSetProperties ruleSetKey) {
        CoreLoggingHandler.getInstance().debug("0640", new Object[] {sessionId, projectKey});
        try {
        	GenericObjectPool pool;
    		// Only the lookup is locked. The borrow happens outside, so a borrow that waits for a
    		// free engine does not hold up other pool operations.
    		synchronized (nameToPoolMap) {
    			Map<RuleSetProperties, RulesEnginePool> rulesetMap = nameToPoolMap.get(projectKey);
    			pool = rulesetMap.get(ruleSetKey);
			}
    		JessEngine engine = (JessEngine) pool.borrowObject();
    		CoreLoggingHandler.getInstance().debug("0641", new Object[] {sessionId, engine});
    		// Engines are reused, so the trace mask is set on every borrow rather than inherited
    		// from an earlier one.
    		if (CoreLoggingHandler.getInstance().isTraceEnabled()) {
    			engine.enableReteTrace();
    			CoreLoggingHandler.getInstance().debug("0642", new Object[] {sessionId});
    		} else {
    			engine.disableReteTrace();
    			CoreLoggingHandler.getInstance().debug("0643", new Object[] {sessionId});
    		}
        	Map<String, JessEngine> sessionToEngineMap;
			// If the session already has an engine for this project, that engine is halted before
			// the session is mapped to the new one.
			if (projectToSessionIdToEngineMap.containsKey(projectKey)) {
				sessionToEngineMap = projectToSessionIdToEngineMap.get(projectKey);
				if (sessionToEngineMap.containsKey(sessionId)) {
					sessionToEngineMap.get(sessionId).halt();
					CoreLoggingHandler.getInstance().debug("0644", new Object[] {sessionId});
				}
			} else {
				// The map is rechecked under the lock, so two threads registering the first
				// session of a project don't replace each other's map.
				synchronized (projectToSessionIdToEngineMap) {
					sessionToEngineMap = projectToSessionIdToEngineMap.get(projectKey);
					if (sessionToEngineMap == null) {
						sessionToEngineMap = new ConcurrentHashMap<String, JessEngine>();
						projectToSessionIdToEngineMap.put(projectKey, sessionToEngineMap);
					}
				}
			}
			sessionToEngineMap.put(sessionId, engine);
			engine.setSessionId(sessionId);
			CoreLoggingHandler.getInstance().debug("0645", new Object[] {sessionId, engine});
			return engine;
		} catch (Exception excp) {
            throw new RESCoreException("Could not get engine from pool", excp);
		}
	}
	
	public void releaseEngineToPool(String sessionId, ProjectInformation projectKey, RuleSetProperties ruleSetInformation, JessEngine engine) {
		CoreLoggingHandler.getInstance().debug("0690", new Object[] {sessionId, projectKey, ruleSetInformation, engine});
		try {
        	GenericObjectPool pool;
    		synchronized (nameToPoolMap) {
    			Map<RuleSetProperties, RulesEnginePool> rulesetMap = nameToPoolMap.get(projectKey);
    			pool = rulesetMap.get(ruleSetInformation);
			}
    		pool.returnObject(engine);
    		CoreLoggingHandler.getInstance().debug("0691", new Object[] {sessionId});
		} catch (Exception excp) {
            throw new RESCoreException("Could not release engine to pool", excp);
		} finally {
			// This runs even when returnObject fails, so the session mapping is always removed and
			// closePool's wait can end.
			Map<String, JessEngine> sessionToEngineMap = projectToSessionIdToEngineMap.get(projectKey);
			sessionToEngineMap.remove(sessionId);
			engine.setSessionId(null);
			CoreLoggingHandler.getInstance().debug("0692", new Object[] {sessionId});
		}
	}
	
	public void closePool(String sessionId, ProjectInformation projectKey) {
        CoreLoggingHandler.getInstance().debug("1220", new Object[] {sessionId, projectKey});
        try {
			// Polls every 500 ms until every session of the project has released its engine. An
			// interrupt stops the wait early and restores the thread's interrupt flag, and the
			// pools are then closed anyway.
			if (projectToSessionIdToEngineMap.containsKey(projectKey)) {
				Map<String, JessEngine> sessionToEngineMap = projectToSessionIdToEngineMap.get(projectKey);
				boolean stop = false;
				while (!sessionToEngineMap.isEmpty() && !stop) {
					try {
						Thread.sleep(500);
						stop |= Thread.currentThread().isInterrupted();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						stop = true;
					}
				}
			}

			// Each pool is cleared, dropping its idle engines, and then closed. The project entry
			// is removed so a later createPool builds fresh pools.
			synchronized (nameToPoolMap) {
	        	Collection<RulesEnginePool> projectPools = getEnginePools(projectKey);
				if (projectPools != null) {
					for (GenericObjectPool enginePool : projectPools) {
						enginePool.clear();
						enginePool.close();
					}
					// projectPools is the values view of the project's rule set map, so clearing
					// it empties that map too.
					projectPools.clear();
				}
				nameToPoolMap.remove(projectKey);
			}
			CoreLoggingHandler.getInstance().debug("1221", new Object[] {sessionId});
		} catch (Exception excp) {
            throw new RESCoreException("Could not close pool.", excp);
		}
	}
	
	@NoLogTesting
	public GenericObjectPool getEnginePool(ProjectInformation projectKey, RuleSetProperties ruleSetInformation) {
		synchronized (nameToPoolMap) {
			Map<RuleSetProperties, RulesEnginePool> rulesetMap = nameToPoolMap.get(projectKey);
			if (rulesetMap == null) return null;
			return rulesetMap.get(ruleSetInformation);
		}
	}
	
	@NoLogTesting
	public Collection<RulesEnginePool> getEnginePools(ProjectInformation projectKey) {
		synchronized (nameToPoolMap) {
			// Returns the live values view, which reflects later changes. getRuleSetToEngineMap
			// returns a copy instead.
			Map<RuleSetProperties, RulesEnginePool> rulesetMap = nameToPoolMap.get(projectKey);
			if (rulesetMap == null) return null;
			return rulesetMap.values();
		}
	}
	
	@NoLogTesting
	public Map<RuleSetProperties, RulesEnginePool> getRuleSetToEngineMap(ProjectInformation projectKey) {
		synchronized (nameToPoolMap) {
			Map<RuleSetProperties, RulesEnginePool> ruleSetToEngineMap = nameToPoolMap.get(projectKey);
			if(ruleSetToEngineMap == null) return ruleSetToEngineMap;
			// A copy, so callers can iterate without holding the lock.
			return new HashMap<RuleSetProperties, RulesEnginePool>(ruleSetToEngineMap);
		}
	}
	
	@NoLogTesting
	public Collection<RulesEnginePool> getAllEnginePools() {
		Collection<Map<RuleSetProperties, RulesEnginePool>> allRulesetMaps;
		Collection<RulesEnginePool> objects;
		// Pools are gathered into a new list under the lock, so the result doesn't change with
		// later registrations.
		synchronized (nameToPoolMap) {
			allRulesetMaps = nameToPoolMap.values();
			objects = new ArrayList<RulesEnginePool>();
			Iterator<Map<RuleSetProperties, RulesEnginePool>> iterator = allRulesetMaps.iterator();
			while (iterator.hasNext()) {
				Map<RuleSetProperties, RulesEnginePool> rulesetMap = iterator.next();
				objects.addAll(rulesetMap.values());
	        }
		}
		return objects;
    }

    @NoLogTesting
	public List<String> getHaltedSessions() {
		// Returns the live list, so callers see ids that haltEngine adds later.
		return haltedSessions;
	}

    /**
     * Load JessML files to verify their existence and validity.
     * 
     * @param jessMLFileNames List of JessML file names
     * @param archiveLoader   ClassLoader instance with access to external archives
     */
    @NoLogTesting
	public static void checkJessMLFiles(List<String> jessMLFileNames, ClassLoader archiveLoader) {
		// A throwaway engine with a fresh Rete whose class loader is the archive loader, so
		// classes referenced by the files can resolve. Each file is batch-loaded in turn; the
		// first invalid one raises RESCoreException from setJessLanguageFile.
		JessEngine tempEngine = new JessEngine();
    	Rete rete = new Rete();
    	rete.setClassLoader(archiveLoader);
    	tempEngine.setRete(rete);
    	for (String string : jessMLFileNames) {
			tempEngine.setJessLanguageFile(string);
		}
	}

	/**
	 * The session id is recorded as halted before the engine is halted. RESBusinessException is
	 * thrown when the project or the session has no lent-out engine.
	 */
	public void haltEngine(String sessionId, ProjectInformation ruleProjectId) throws RESBusinessException {
    	CoreLoggingHandler.getInstance().debug("1620", new Object[] {sessionId});
		if (projectToSessionIdToEngineMap.containsKey(ruleProjectId)) {
			Map<String, JessEngine> sessionToEngineMap = projectToSessionIdToEngineMap.get(ruleProjectId);
			if(sessionToEngineMap.containsKey(sessionId)) {
				JessEngine jessEngine = sessionToEngineMap.get(sessionId);
				haltedSessions.add(sessionId);
				jessEngine.halt();
				CoreLoggingHandler.getInstance().debug("1621", new Object[] {sessionId, jessEngine});
			} else {
				throw new RESBusinessException(String.format("No running engine with session key [%s] found.", sessionId));
			}
		} else {
			throw new RESBusinessException(String.format("No running engine for project [%s] found.", ruleProjectId.toString()));
		}
    }
    
    
	/**
	 * Configure pool parameters for the engine pool.
	 * 
	 * @param ruleProjectId	the rule project
	 * @param configParameters	the parameters, null removes the project's configuration
	 */
    @NoLogTesting
    public void setPoolConfiguration(ProjectInformation ruleProjectId, PoolParameterInput configParameters) {
    	// After removal, the next createPool for the project falls back to the global settings.
    	if(configParameters == null) {
    		projectToPoolParameterMap.remove(ruleProjectId);
    	} else {
    		projectToPoolParameterMap.put(ruleProjectId, configParameters);
    	}
    }

    @NoLogTesting
    public void setPoolConfiguration(PoolParameterInput configParameters) {
    	// Every configured project gets this same instance, then it becomes the global setting.
    	// Pools already created keep the settings applied to them, because only the maps change
    	// here.
    	Iterator<ProjectInformation> projects = projectToPoolParameterMap.keySet().iterator();
    	while (projects.hasNext()) {
			ProjectInformation project = (ProjectInformation) projects.next();
    		projectToPoolParameterMap.put(project, configParameters);
		}
    	globalPoolSettings = configParameters;
    }

    @NoLogTesting
    public PoolParameterInput getPoolConfiguration(ProjectInformation ruleProjectId) {
    	return projectToPoolParameterMap.get(ruleProjectId);
    }
    
    @NoLogTesting
    public PoolParameterInput getGlobalPoolConfiguration() {
    	return globalPoolSettings;
    }
}
