package com.zallador.rules.runtime.pool;

import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.PoolParameterOutput;
import com.zallador.rules.runtime.RuleSetPoolParameter;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.pool2.impl.GenericObjectPool;

/**
 * Utility class for monitoring a Jess engine pool.
 */
class PoolMonitor{

	/**
	 * Get the current states of all the pools of the given ruleset in terms of the number of active, inactive objects
	 * along with the configured pool capacity and eviction timer period.
	 * 
	 * @param sessionId  the session id
	 * @param poolSettings  the configured settings
	 * @param ruleSetEngineMap  contains all the pools for each ruleset
	 * @return a PoolParameterOutput object with the current states of the pools.
	 */
	public static PoolParameterOutput monitorPool(final String sessionId, final PoolParameterInput poolSettings, final Map<RuleSetProperties,RulesEnginePool> ruleSetEngineMap){
		// The top-level values are copied from the configured settings, not read from the pools.
		// Only the per-ruleset entries reflect live pool state.
		PoolParameterOutput result = new PoolParameterOutput();
		//Copy the configured values.
		result.setMaxActive(poolSettings.getMaxActive());
		CoreLoggingHandler.getInstance().debug("0923", sessionId, poolSettings.getMaxActive());
		result.setMaxIdle(poolSettings.getMaxIdle());
		CoreLoggingHandler.getInstance().debug("0924", sessionId, poolSettings.getMaxIdle());
		result.setMinEvictableIdleTimeMillis(poolSettings.getMinEvictableIdleTimeMillis());
		CoreLoggingHandler.getInstance().debug("0925", sessionId, poolSettings.getMinEvictableIdleTimeMillis());
		result.setTimeBetweenEvictionRunsMillis(poolSettings.getTimeBetweenEvictionRunsMillis());
		CoreLoggingHandler.getInstance().debug("0926", sessionId, poolSettings.getTimeBetweenEvictionRunsMillis());
		
		// A null map gives a result with the configured values and no per-ruleset entries.
		if(ruleSetEngineMap != null){
			Set<Map.Entry<RuleSetProperties,RulesEnginePool>> entrySet = ruleSetEngineMap.entrySet();
			Iterator<Map.Entry<RuleSetProperties, RulesEnginePool>> iterator = entrySet.iterator();
			// Entries are appended directly to the list that getRuleSets returns.
			List<RuleSetPoolParameter> rs = result.getRuleSets();
			while(iterator.hasNext()){
				RuleSetPoolParameter poolParameterRuleSet = new RuleSetPoolParameter();
				Map.Entry<RuleSetProperties, RulesEnginePool> entry = iterator.next();
				RuleSetProperties ruleSetProperty = entry.getKey();
				// RulesEnginePool extends GenericObjectPool, so the entry is read through the base
				// type.
				GenericObjectPool<JessEngine> enginePool = entry.getValue();
				
				CoreLoggingHandler.getInstance().debug("0920", sessionId, enginePool);
				// The active and idle counts are read separately, so concurrent borrows and
				// returns can make them inconsistent with each other.
				poolParameterRuleSet.setActive(enginePool.getNumActive());
				CoreLoggingHandler.getInstance().debug("0921", sessionId, enginePool.getNumActive());

				poolParameterRuleSet.setIdle(enginePool.getNumIdle());
				CoreLoggingHandler.getInstance().debug("0922", sessionId, enginePool.getNumIdle());
				
				// Read from the pool, not the settings. It can be -1 after the factory stopped the
				// evictor when its last engine was destroyed.
				poolParameterRuleSet.setTimeBetweenEvictionRunsMillis(enginePool.getTimeBetweenEvictionRunsMillis());
				// Uses the same message code "0926" as the configured period above.
				CoreLoggingHandler.getInstance().debug("0926", sessionId, enginePool.getTimeBetweenEvictionRunsMillis());
								
				poolParameterRuleSet.setName(ruleSetProperty.getRuleSetName());

				rs.add(poolParameterRuleSet);
			}

		}
		
		return result;
	}
}
