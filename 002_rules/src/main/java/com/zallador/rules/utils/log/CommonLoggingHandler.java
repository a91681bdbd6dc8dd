package com.zallador.rules.utils.log;

/**
 * CommonLoggingHandler class
 */
public final class CommonLoggingHandler extends AbstractLoggingHandler {

	/**
	 * single instance
	 */
	private static CommonLoggingHandler singleton = new CommonLoggingHandler();

	/**
	 * Private constructor, use only internally
	 */
	private CommonLoggingHandler() {
	}

	/**
	 * @return the 'singleton' CommonLoggingHandler
	 */
	public static CommonLoggingHandler getInstance() {
		// Created once when the class loads, so all callers share one handler and its logger
		// settings.
		return singleton;
	}

}
