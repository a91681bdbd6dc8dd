/*
 * A generic object pool that also keeps its pool settings and, on each borrow, hands out the
 * pooled engine with a fresh, reset Rete peer.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.utils.log.NoLogTesting;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Extension of GenericObjectPool.
 */
public class RulesEnginePool extends GenericObjectPool {

	private PoolParameterInput poolSettings = null;

	public RulesEnginePool() {
		super();
	}

	@NoLogTesting
	public RulesEnginePool(PoolableObjectFactory factory) {
		super(factory);
	}

	@NoLogTesting
	public PoolParameterInput getPoolSettings() {
		return poolSettings;
	}

	@NoLogTesting
	public void setPoolSettings(PoolParameterInput poolSettings) {
		this.poolSettings = poolSettings;
	}

	@Override
	@NoLogTesting
	public Object borrowObject() throws Exception {
		JessEngine engine = (JessEngine) super.borrowObject();
		// The engine keeps the peer as its Rete, so the next borrow builds its peer from this one,
		// and the reset clears the working memory.
		engine.setRete(engine.getRete().createPeer());
		engine.getRete().reset();
		return engine;
	}

}
