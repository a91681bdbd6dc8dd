package com.zallador.rules.utils.log;

/**
 * Exception that will be thrown for all exceptions made while logging. It will be a subclass of
 * {@link RuntimeException}.
 * 
 */
public class LoggerException extends RuntimeException {

	private static final long serialVersionUID = 6623410844151151448L;

	public LoggerException(Throwable cause) {
		// The fixed message marks failures inside the logging code itself; the original error is
		// kept as the cause.
		super("Error while logging: ", cause);
	}

}
