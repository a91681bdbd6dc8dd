package com.zallador.rules.common;

import com.zallador.rules.utils.log.CommonLoggingHandler;

/**
 * Static logging entry of the common rules code; it hands the messages to the
 * {@link CommonLoggingHandler}.
 */
public final class CommonPlugin {

	private CommonPlugin() {
	}

	/**
	 * Logs an error message with its cause.
	 */
	public static void logError(String message, Throwable throwable) {
		CommonLoggingHandler.getInstance().logError(message, throwable);
	}
}
