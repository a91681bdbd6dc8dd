package com.zallador.rules.runtime.pool;

import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Class contains a helper method to apply pool parameters to an engine pool.
 */
class PoolConfigurator {
    
    /**
     * Configure the engine pool.
     * 
     * @param enginePool the engine pool instance.
     * @param poolConfigParameters the parameters to use.
     */
	static void configPool(String sessionId, GenericObjectPool enginePool, PoolParameterInput poolConfigParameters) {
		CoreLoggingHandler.getInstance().debug("0720", new Object[] {sessionId, enginePool});
		int maxActive = poolConfigParameters.getMaxActive();
		enginePool.setMaxActive(maxActive);
		CoreLoggingHandler.getInstance().debug("0721", new Object[] {sessionId, maxActive});
		int maxIdle = poolConfigParameters.getMaxIdle();
		enginePool.setMaxIdle(maxIdle);
		CoreLoggingHandler.getInstance().debug("0722", new Object[] {sessionId, maxIdle});
		long minEvictableIdleTimeMillis = poolConfigParameters.getMinEvictableIdleTimeMillis();
		enginePool.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		CoreLoggingHandler.getInstance().debug("0723", new Object[] {sessionId, minEvictableIdleTimeMillis});
		long timeBetweenEvictionRunsMillis = poolConfigParameters.getTimeBetweenEvictionRunsMillis();
		enginePool.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		CoreLoggingHandler.getInstance().debug("0724", new Object[] {sessionId, timeBetweenEvictionRunsMillis});
	}
}
