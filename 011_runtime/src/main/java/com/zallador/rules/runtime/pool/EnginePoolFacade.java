package com.zallador.rules.runtime.pool;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.metaphor.JessConverterConstants;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.PoolParameterOutput;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.RESBusinessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jess.Filter;

/**
 * Entry point of the runtime into the engine pools: one pool of Jess engines per rule set of a
 * deployed project, kept by the EnginePoolStore.
 */
public class EnginePoolFacade {

	private final EnginePoolStore store = new EnginePoolStore();

	/**
	 * Creates the pool of the rule set unless it exists already.
	 */
	public void createPool(String sessionId, IRuleProjectManager ruleProjectManager,
			RuleSetProperties ruleSetProperties) {
		store.createPool(sessionId, ruleSetProperties, ruleProjectManager);
	}

	/**
	 * Runs a rule set: borrows an engine from the rule set's pool, sets the rule set's module as
	 * focus and current module, hands over the facts, runs the engine and returns the facts that
	 * pass the result filter. The engine goes back to the pool in any case.
	 *
	 * @param resultFilterParameterNames parameter names of the wanted results
	 * @param resultFilterClasses classes of the wanted results
	 * @return the result facts; all data model facts if neither names nor classes are given
	 */
	public Iterator<?> invoke(String sessionId, ProjectInformation key, RuleSetProperties ruleSetProperties,
			List<AbstractBaseDataModel> facts, List<String> resultFilterParameterNames,
			List<Class<?>> resultFilterClasses, boolean ignoreRulesInEffect) {

		Filter filter = createResultFilter(resultFilterParameterNames, resultFilterClasses);
		JessEngine engine = store.getEngineFromPool(sessionId, key, ruleSetProperties);
		try {
			if (Initializer.getInstance().isJessListenerEnabled()) {
				engine.enableReteTrace();
			}
			engine.setFocusAndCurrentModule(ruleSetProperties.getJessModuleName());
			if (ignoreRulesInEffect) {
				engine.getRete().store(JessConverterConstants.IGNORE_RULES_IN_EFFECT_JESS_KEY,
						JessConverterConstants.SET_IGNORE_RULES_IN_EFFECT);
			}
			engine.setFacts(facts);
			// the results are collected before the engine and its facts are given back
			List<Object> results = new ArrayList<Object>();
			Iterator<?> iterator = engine.run(filter);
			while (iterator.hasNext()) {
				results.add(iterator.next());
			}
			engine.removeFacts();
			return results.iterator();
		} finally {
			store.releaseEngineToPool(sessionId, key, ruleSetProperties, engine);
		}
	}

	static Filter createResultFilter(List<String> resultFilterParameterNames, List<Class<?>> resultFilterClasses) {
		boolean byName = resultFilterParameterNames != null && !resultFilterParameterNames.isEmpty();
		boolean byClass = resultFilterClasses != null && !resultFilterClasses.isEmpty();
		if (byName && byClass) {
			return new JessCombinedResultFilter(new JessClassBasedResultFilter(resultFilterClasses),
					new JessParameterNameResultFilter(new HashSet<String>(resultFilterParameterNames)));
		}
		if (byName) {
			return new JessParameterNameResultFilter(new HashSet<String>(resultFilterParameterNames));
		}
		if (byClass) {
			return new JessClassBasedResultFilter(resultFilterClasses);
		}
		return new JessClassBasedResultFilter(
				Collections.<Class<?>>singletonList(AbstractBaseDataModel.class));
	}

	public boolean wasSessionHalted(String sessionId) {
		List<String> haltedSessions = store.getHaltedSessions();
		synchronized (haltedSessions) {
			return haltedSessions.contains(sessionId);
		}
	}

	public void removeHaltedSessionInfo(String sessionId) {
		List<String> haltedSessions = store.getHaltedSessions();
		synchronized (haltedSessions) {
			haltedSessions.remove(sessionId);
		}
	}

	/**
	 * Halts the engine that runs for the session in the project.
	 */
	public void haltEngine(String sessionId, ProjectInformation key) throws RESBusinessException {
		List<String> haltedSessions = store.getHaltedSessions();
		synchronized (haltedSessions) {
			store.haltEngine(sessionId, key);
		}
	}

	/**
	 * Applies the settings in force for the project (its own, else the global ones) to its pools.
	 */
	public void configPool(String sessionId, ProjectInformation key) {
		PoolParameterInput settings = store.getPoolConfiguration(key);
		if (settings == null) {
			settings = store.getGlobalPoolConfiguration();
		}
		configPools(sessionId, store.getEnginePools(key), settings);
	}

	/**
	 * Sets the project's pool settings and applies them to its existing pools.
	 */
	public void configPool(String sessionId, ProjectInformation key, PoolParameterInput configParameters) {
		store.setPoolConfiguration(key, configParameters);
		configPools(sessionId, store.getEnginePools(key), configParameters);
	}

	/**
	 * Sets the settings of all projects and the global ones, and applies them to all pools.
	 */
	public void configAllPools(String sessionId, PoolParameterInput configParameters) {
		store.setPoolConfiguration(configParameters);
		configPools(sessionId, store.getAllEnginePools(), configParameters);
	}

	/**
	 * A pool without engines gets the settings with the evictor off; its engine factory starts the
	 * evictor with the pool's settings when it makes the first engine.
	 */
	private static void configPools(String sessionId, Collection<RulesEnginePool> pools, PoolParameterInput settings) {
		if (pools == null) {
			return;
		}
		for (RulesEnginePool pool : new ArrayList<RulesEnginePool>(pools)) {
			pool.setPoolSettings(settings);
			PoolParameterInput poolSettings = settings;
			if (pool.getNumActive() + pool.getNumIdle() == 0) {
				poolSettings = new PoolParameterInput(settings);
				poolSettings.setTimeBetweenEvictionRunsMillis(-1L);
			}
			PoolConfigurator.configPool(sessionId, pool, poolSettings);
		}
	}

	/**
	 * Reports the project's pool settings and the state of the pool of each of its rule sets.
	 */
	public PoolParameterOutput monitorPool(String sessionId, ProjectInformation key) {
		PoolParameterInput settings = store.getPoolConfiguration(key);
		if (settings == null) {
			settings = store.getGlobalPoolConfiguration();
		}
		return PoolMonitor.monitorPool(sessionId, settings, store.getRuleSetToEngineMap(key));
	}

	/**
	 * Closes the pools of the project once no session holds an engine of it any more.
	 */
	public void closePool(String sessionId, ProjectInformation key) {
		store.closePool(sessionId, key);
	}

	/**
	 * Loads each JessML file into a fresh engine with the archive's class loader; a file that
	 * does not load fails with RESCoreException.
	 */
	public static void checkJessMLFiles(List<String> jessMLFileNames, ClassLoader archiveLoader) {
		EnginePoolStore.checkJessMLFiles(jessMLFileNames, archiveLoader);
	}

	/**
	 * Switches the Rete event trace on for the engines of later invocations.
	 */
	public static void addJessListeners() {
		Initializer.getInstance().setJessListenerEnabled(true);
	}

	public static void removeJessListeners() {
		Initializer.getInstance().setJessListenerEnabled(false);
	}
}
