package com.zallador.rules.runtime.utils.log;

import com.zallador.rules.utils.log.AbstractLoggingHandler;

/**
 * a LoggingHandler handling messages from runtime
 */
public final class CoreLoggingHandler extends AbstractLoggingHandler {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this one instance.
	 */
	private static CoreLoggingHandler singleton = new CoreLoggingHandler();

	/**
	 * private constructor
	 */
	private CoreLoggingHandler() {
	    // Use factory method.
	}
	
	/**
	 * @return the singleton instance
	 */
	public static CoreLoggingHandler getInstance() {
		return singleton;
	}
}
