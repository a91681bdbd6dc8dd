/*
 * Pool of JessEngine objects that keeps its pool settings for other code to read. On each borrow
 * it swaps the engine's Rete for a freshly reset peer.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.utils.log.NoLogTesting;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;

/**
 * Pool of Jess engines.
 * 
 */
public class RulesEnginePool extends GenericObjectPool<JessEngine> {
    
    /**
     * Stays null until setPoolSettings is called, and nothing in this class applies it to the
     * pool.
     */
    private PoolParameterInput poolSettings = null;

    @NoLogTesting
	public RulesEnginePool(PooledObjectFactory<JessEngine> factory) {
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
    public JessEngine borrowObject() throws Exception{
    	JessEngine engine = super.borrowObject();
    	//Give the borrower a fresh, reset peer of the engine's rete.
    	engine.setRete(engine.getRete().createPeer());
    	engine.getRete().reset();
    	
    	return engine;
    }
}
