package com.zallador.rules.runtime.pool;

import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.utils.log.NoLogTesting;

import java.util.List;

import jess.Rete;

import org.apache.commons.pool.PoolableObjectFactory;

/**
 * Factory for the engine. If the eviction strategy is not configured the eviction thread is not started for evicting unused engines. 
 * When the first engine gets requested the eviction thread gets started and will be stopped when the last engine has been destroyed.  
 */
@NoLogTesting
class PoolableJessEngineFactory implements PoolableObjectFactory {

	/**
	 * Engines made minus engines destroyed. Eviction starts when this reaches 1 and stops when it
	 * drops to 0.
	 */
	private int engineCount = 0;

	private RulesEnginePool pool;

	private Rete rete;

	private List<String> jessMLfiles;

	private ClassLoader classLoader;

	PoolableJessEngineFactory() {
	}

	/**
	 * Creates a factory for the given rule set.
	 * 
	 * @param ruleProjectManager
	 *            provides the class loader for the engines.
	 * @param ruleSetInformation
	 *            properties of the rule set holding the Jess files to load.
	 */
	public PoolableJessEngineFactory(IRuleProjectManager ruleProjectManager, RuleSetProperties ruleSetInformation) {
		this.classLoader = ruleProjectManager.getClassLoader();
		this.jessMLfiles = ruleSetInformation.getJessMLFileNames();
		if (ruleSetInformation.isSequentialProcessing()) {
			this.jessMLfiles = ruleSetInformation.getSequentialJessMLFileNames();
		} else {
			this.jessMLfiles = ruleSetInformation.getJessMLFileNames();
		}
	}

	@Override
	public synchronized void activateObject(Object obj) throws Exception {
	}

	@Override
	public synchronized void destroyObject(Object obj) throws Exception {
		JessEngine engine = (JessEngine) obj;
		engine.close();
		// The shared Rete is dropped only once the evictor was actually stopped. The next
		// makeObject then loads the Jess files again.
		boolean result = stopEvictorThread();
		if (result) {
			rete = null;
		}
	}

	/**
	 * Stops the evictor thread.
	 * 
	 * @return true if the evictor thread has been stopped.
	 */
	private boolean stopEvictorThread() {
		boolean result = false;
		engineCount--;
		// -1 switches the evictor off. This only happens when no engines remain and eviction is
		// currently running.
		if (pool != null && engineCount <= 0 && pool.getTimeBetweenEvictionRunsMillis() > 0) {
			pool.setTimeBetweenEvictionRunsMillis(-1);
			result = true;
		}
		return result;
	}

	@Override
	public synchronized Object makeObject() throws Exception {
		Object result = null;
		// A factory built with the no-argument constructor has neither field set and returns null.
		if (classLoader != null && jessMLfiles != null) {
			// This id is only used while the Jess files load. It is cleared afterwards, so pooled
			// engines carry no session.
			String temporarySessionId = "PoolCreation-" + Thread.currentThread().hashCode();
			JessEngine engine = createEngine(temporarySessionId);
			engine.setSessionId(null);
			result = engine;
		}

		return result;
	}

	/**
	 * Create engines and starts the evictor thread if necessary.
	 * 
	 * @param sessionId
	 *            Session id for the engine.
	 * @return A new engine.
	 */
	private JessEngine createEngine(String sessionId) {
		JessEngine engine = new JessEngine();
		// All engines share one Rete, and only the first engine loads the Jess files into it.
		if (rete != null) {
			engine.setRete(rete);
		} else {
			rete = new Rete();
			rete.setClassLoader(classLoader);
			engine.setRete(rete);
			engine.setSessionId(sessionId);
			for (String jessMLFileName : jessMLfiles) {
				engine.setJessLanguageFile(jessMLFileName);
			}
		}
		startEvictorThread();
		return engine;
	}

	/**
	 * Starts the evictor thread when the pool is configured for evicting unused engines.
	 */
	private void startEvictorThread() {
		engineCount++;
		// This runs only for the first engine and only when the settings enable eviction. Pool
		// settings must be set on any pool attached here. minIdle 0 lets every idle engine be
		// evicted.
		if (pool != null && engineCount == 1 && pool.getPoolSettings().getTimeBetweenEvictionRunsMillis() > 0) {
			pool.setMinIdle(0);
			long evictableIdleTime = pool.getPoolSettings().getMinEvictableIdleTimeMillis();
			long TimeBetweenEvictionRunsMillis = pool.getPoolSettings().getTimeBetweenEvictionRunsMillis();
			pool.setMinEvictableIdleTimeMillis(evictableIdleTime);
			pool.setTimeBetweenEvictionRunsMillis(TimeBetweenEvictionRunsMillis);
		}
	}

	@Override
	public synchronized void passivateObject(Object obj) throws Exception {
	}

	/**
	 * Always returns false.
	 */
	@Override
	public synchronized boolean validateObject(Object obj) {
		return false;
	}

	/**
	 * Without a pool, eviction is never started or stopped.
	 */
	public void setPool(RulesEnginePool pool) {
		this.pool = pool;
	}

}
