/*
 * Builds a fixed-size pool with one thread per available processor, naming each thread from the
 * prefix and a running count.
 */
package com.zallador.rules;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MultithreadingHelper {
    
    public static ExecutorService createNewFixedThreadPoolExecutor(final String prefix) {
	ThreadFactory tf = new ThreadFactory() {
	    private int count = 0;
	    
	    @Override
	    public synchronized Thread newThread(Runnable r) {
		return new Thread(r, prefix +"_"+ (++count));
	    }
	};
	int nbOfCPUs = Runtime.getRuntime().availableProcessors();
	return Executors.newFixedThreadPool(nbOfCPUs, tf);
    }
    
}
