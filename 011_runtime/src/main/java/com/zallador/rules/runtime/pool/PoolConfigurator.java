package com.zallador.rules.runtime.pool;

import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import org.apache.commons.pool2.impl.GenericObjectPool;

/**
 * Utility class for configuring a Jess engine pool.
 */
class PoolConfigurator {
	
	/**
	 * Configure a pool according to the provided settings.
	 * @param sessionId  the session id
	 * @param pool  the pool to configure
	 * @param poolConfigParameters  the settings to use
	 */
	static void configPool(String sessionId, GenericObjectPool<JessEngine> pool, PoolParameterInput poolConfigParameters) {
		// Each setting is applied to the pool, then logged with its own message code, "0721" to
		// "0724".
		CoreLoggingHandler.getInstance().debug("0720", sessionId, pool);
		int maxActive = poolConfigParameters.getMaxActive();
		// The configured maxActive becomes the pool's maxTotal.
		pool.setMaxTotal(maxActive);
		CoreLoggingHandler.getInstance().debug("0721", sessionId, maxActive);
		int maxIdle = poolConfigParameters.getMaxIdle();
		pool.setMaxIdle(maxIdle);
		CoreLoggingHandler.getInstance().debug("0722", sessionId, maxIdle);
		long minEvictableIdleTimeMillis = poolConfigParameters.getMinEvictableIdleTimeMillis();
		pool.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		CoreLoggingHandler.getInstance().debug("0723", sessionId, minEvictableIdleTimeMillis);
		long timeBetweenEvictionRunsMillis = poolConfigParameters.getTimeBetweenEvictionRunsMillis();
		// In Commons Pool a non-positive period means the evictor does not run, so the idle time
		// above then has no effect.
		pool.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		CoreLoggingHandler.getInstance().debug("0724", sessionId, timeBetweenEvictionRunsMillis);
	}

}
