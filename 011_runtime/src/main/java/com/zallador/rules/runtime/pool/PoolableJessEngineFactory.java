package com.zallador.rules.runtime.pool;

import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.utils.log.NoLogTesting;

import java.util.List;

import jess.Rete;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * This class is used as the factory for Apache pool for creating and 
 * validating the objects in the pool. The class implements the 
 * PooledObjectFactory interface which is specific to the Apache Pool
 * implementation.
 * 
 */
@NoLogTesting
class PoolableJessEngineFactory implements PooledObjectFactory<JessEngine> {

	private ClassLoader classLoader;
	private List<String> jessMLfiles;
	/**
	 * Engines created minus engines destroyed. Starts and stops the pool's evictor on the changes
	 * between 0 and 1.
	 */
	private int engineCount = 0;
	/**
	 * One Rete shared by all engines of this factory. Only the engine that creates it loads the
	 * language files.
	 */
	private Rete rete;
	
	/**
	 * The pool to which this factory is related.
	 * Used for controlling the evictor thread.
	 */
	private RulesEnginePool pool;

	
	/**
	 * Leaves classLoader and jessMLfiles null, so makeObject returns null.
	 */
	PoolableJessEngineFactory(){
		
	}
	
	public PoolableJessEngineFactory(IRuleProjectManager ruleProjectManager,
					RuleSetProperties ruleSetInformation){
		 
		this.classLoader = ruleProjectManager.getClassLoader();
		this.jessMLfiles = ruleSetInformation.getJessMLFileNames();
		// Sequential processing selects the sequential file list instead of the normal one.
		if (ruleSetInformation.isSequentialProcessing()) {
			this.jessMLfiles = ruleSetInformation.getSequentialJessMLFileNames();
		} else {
			this.jessMLfiles = ruleSetInformation.getJessMLFileNames();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.pool2.PooledObjectFactory#activateObject(org.apache.commons.pool2.PooledObject)
	 */
	public synchronized  void activateObject(PooledObject<JessEngine> o) throws Exception{
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool2.PooledObjectFactory#destroyObject(org.apache.commons.pool2.PooledObject)
	 */
	public synchronized void destroyObject(PooledObject<JessEngine> o) throws Exception{
		JessEngine engine = o.getObject();
		engine.close();
		// The shared Rete is dropped only when the evictor was actually turned off. The next
		// makeObject then builds a new Rete and reloads the files.
		if(stopEvictorThread()){
			rete = null;
		}
	}

	/** update engine count and stop evictor thread if needed
	 * @return  true if the evictor thread was turned off, false otherwise
	 */
	private boolean stopEvictorThread() {
		boolean stopped = false;
		--engineCount;
		// "<= 0" also covers the count dropping below zero.
		if(pool != null && engineCount <= 0 && pool.getTimeBetweenEvictionRunsMillis() > 0){
			pool.setTimeBetweenEvictionRunsMillis(-1);
			stopped = true;
		}
		return stopped;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool2.PooledObjectFactory#makeObject()
	 */
	public synchronized PooledObject<JessEngine> makeObject() throws Exception{
		// Without a class loader or file list, no engine is built and null is handed to the pool.
		if(classLoader == null || jessMLfiles == null){
			return null;
		}
		// Used only while loading the files. A thread's hash code is not guaranteed unique.
		String temporarySessionId = "PoolCreation-" + Thread.currentThread().hashCode();
		JessEngine result = createEngine(temporarySessionId);
		//IMPORTANT SAFETY MEASURE - now that an engine has been created, be sure that we
		//don't retain internal informations - by setting the session id to null:
		result.setSessionId(null);
		return new DefaultPooledObject<JessEngine>(result);
	}

	/**create engine and possibly create needed objects as Rete and start the evictor thread if needed
	 * @return a new engine
	 */
	private JessEngine createEngine(String temporarySessionId) {
		JessEngine result = new JessEngine();		
		// Reusing the Rete means the files are loaded once. Later engines get no session id here.
		if(rete != null){
			result.setRete(rete);
		}else{
			rete = new Rete();
			rete.setClassLoader(classLoader);
			result.setRete(rete);
			result.setSessionId(temporarySessionId);
			for(String jessMLFileName : jessMLfiles){
				result.setJessLanguageFile(jessMLFileName);
			}
		}
		// Counts every engine made, whether or not it created the Rete.
		startEvictorThread();
		return result;
	}

	/**update engine count and start evictor thread if needed
	 * 
	 */
	private void startEvictorThread() {
		++engineCount;
		// Only on the first engine, and only if a positive period is configured. This restores the
		// eviction settings that stopEvictorThread replaced with -1.
		if(pool != null && engineCount == 1 && pool.getPoolSettings().getTimeBetweenEvictionRunsMillis() > 0){
			// With minIdle 0 the evictor keeps no idle engines alive, so the count can fall back
			// to 0.
			pool.setMinIdle(0);
			long evictableIdleTime = pool.getPoolSettings().getMinEvictableIdleTimeMillis();
			long TimeBetweenEvictionRunsMillis = pool.getPoolSettings().getTimeBetweenEvictionRunsMillis();
			pool.setMinEvictableIdleTimeMillis(evictableIdleTime);
			pool.setTimeBetweenEvictionRunsMillis(TimeBetweenEvictionRunsMillis);			
		}
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool2.PooledObjectFactory#passivateObject(org.apache.commons.pool2.PooledObject)
	 */
	public synchronized void passivateObject(PooledObject<JessEngine> o) throws Exception{
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool2.PooledObjectFactory#validateObject(org.apache.commons.pool2.PooledObject)
	 */
	public synchronized boolean validateObject(PooledObject<JessEngine> o){
		return (false);		
	}

	/**set the related pool 
	 * @param pool
	 */
	public void setPool(RulesEnginePool pool) {
		this.pool = pool;
	}

}
