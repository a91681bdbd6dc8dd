/*
 * Builds a snapshot of pool state for one session. The configured thresholds from the input
 * settings are copied into a new output. Each pool in the map then adds one rule set entry holding
 * its live active and idle counts, its current eviction interval and the rule set name. Every
 * value is debug-logged with the session id.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.PoolParameterOutput;
import com.zallador.rules.runtime.RuleSetPoolParameter;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Monitors current pool parameter.
 * 
 */
class PoolMonitor {

	/**
	 * 
	 * @param sessionId Session id.
	 * @param settings Threshold parameter.
	 * @param pools Map of RuleSetProperty and pools.
	 * @return Current parameter.
	 */
	public static PoolParameterOutput monitorPool(String sessionId, PoolParameterInput settings, Map<RuleSetProperties, RulesEnginePool> pools) {
		final PoolParameterOutput pool = new PoolParameterOutput();
		pool.setMaxActive(settings.getMaxActive());
		CoreLoggingHandler.getInstance().debug("0923", sessionId, settings.getMaxActive());
		pool.setMaxIdle(settings.getMaxIdle());
		CoreLoggingHandler.getInstance().debug("0924", sessionId, settings.getMaxIdle());
		pool.setMinEvictableIdleTimeMillis(settings.getMinEvictableIdleTimeMillis());
		CoreLoggingHandler.getInstance().debug("0925", sessionId, settings.getMinEvictableIdleTimeMillis());
		pool.setTimeBetweenEvictionRunsMillis(settings.getTimeBetweenEvictionRunsMillis());
		CoreLoggingHandler.getInstance().debug("0926", sessionId, settings.getTimeBetweenEvictionRunsMillis());

		// With a null map the output carries only the four thresholds, and no rule set entries are
		// added.
		if (pools != null) {
			Set<Entry<RuleSetProperties, RulesEnginePool>> set = pools.entrySet();
			Iterator<Entry<RuleSetProperties, RulesEnginePool>> i = set.iterator();
			// Entries are appended to the list obtained from the output rather than assigned back
			// to it.
			List<RuleSetPoolParameter> rs = pool.getRuleSets();
			while (i.hasNext()) {
				RuleSetPoolParameter p = new RuleSetPoolParameter();
				Entry<RuleSetProperties, RulesEnginePool> entry = i.next();
				RuleSetProperties prop = entry.getKey();
				GenericObjectPool value = entry.getValue();
				CoreLoggingHandler.getInstance().debug("0920", sessionId, value);
				p.setActive(value.getNumActive());
				CoreLoggingHandler.getInstance().debug("0921", sessionId, value.getNumActive());
				p.setIdle(value.getNumIdle());
				CoreLoggingHandler.getInstance().debug("0922", sessionId, value.getNumIdle());
				// This is read from the pool itself, not from the settings, so it can differ from
				// the value copied above: the engine factory sets it to -1 once its last engine is
				// destroyed.
				p.setTimeBetweenEvictionRunsMillis(value.getTimeBetweenEvictionRunsMillis());
				CoreLoggingHandler.getInstance().debug("0926", sessionId, value.getTimeBetweenEvictionRunsMillis());
				p.setName(prop.getRuleSetName());
				rs.add(p);
			}
		}
		return pool;
	}

}
