package com.zallador.rules.utils.log;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The AbstractLoggingHandler class provides all the common features used for logging messages. You can set the use of a default
 * Logger if you want the message to be logged by the default Logger.
 */
public abstract class AbstractLoggingHandler {

	/**
	 * Main logger
	 */
	private Log log = LogFactory.getLog(AbstractLoggingHandler.class);

	/**
	 * Default logger to use during error management
	 */
	private Log defaultLog = LogFactory.getLog(AbstractLoggingHandler.class);

	/**
	 * Initialize the log
	 * 
	 * @param logger log to set. If null the value is not set
	 */
	public void setLogger(Log logger) {
		if (logger != null) {
			this.log = logger;
		}
	}

	protected Log getLogger() {
		return this.log;
	}

	/**
	 * @param logLevel
	 */
	public void setLogLevel(LogLevel logLevel) {
		// Only AbstractLog instances carry a level here; for any other Log the call does nothing.
		if (log instanceof AbstractLog) {
			((AbstractLog) log).setLogLevel(logLevel);
		}
	}

	/**
	 * Create the LogEntry
	 * 
	 * @param key
	 * @param substitutionArguments
	 * @return the LogEntry
	 */
	ILogEntry getLogEntry(String key, Object... substitutionArguments) {
		return new LogEntry(key, substitutionArguments);
	}

	/**
	 * Convenience method to get the returned Exception as the last parameter of the substitution arguments
	 * 
	 * @param key
	 * @param throwable
	 * @param substitutionArguments
	 * @return the LogEntry
	 */
	private ILogEntry getLogEntry(String key, Throwable throwable, Object... substitutionArguments) {
		// The throwable's message is appended as the last substitution argument, after the
		// caller's arguments. For example, arguments {"a"} and a throwable with message "x" become
		// {"a", "x"}. With a null throwable the arguments pass through unchanged.
		if (throwable != null) {
			substitutionArguments = ArrayUtils.add(substitutionArguments, throwable.getMessage());
		}
		ILogEntry logEntry = getLogEntry(key, substitutionArguments);
		return logEntry;
	}

	/**
	 * Log a trace message. Trace messages are lower in severity than debug messages.
	 * 
	 * @param key
	 * @param substitutionArguments
	 */
	public void trace(String key, Object... substitutionArguments) {
		// A failure while building or writing the entry goes to defaultLog, wrapped in
		// LoggerException. A failure there is swallowed, so this method never throws into the
		// caller. The other keyed methods follow the same pattern.
		try {
			// The level is checked first so no LogEntry is built while the level is off.
			if (log.isTraceEnabled()) {
				ILogEntry logEntry = getLogEntry(key, substitutionArguments);
				// The ILogEntry object, not a formatted string, is handed to the Log.
				log.trace(logEntry);
			}
		} catch (Exception e) {
			try {
				defaultLog.error("", new LoggerException(e));
			} catch (Exception e1) {
				// ignored
			}
		}
	}

	/**
	 * Log a debug message.
	 * 
	 * @param key
	 * @param substitutionArguments
	 */
	public void debug(String key, Object... substitutionArguments) {
		try {
			if (log.isDebugEnabled()) {
				ILogEntry logEntry = getLogEntry(key, substitutionArguments);
				log.debug(logEntry);
			}
		} catch (Exception e) {
			try {
				defaultLog.error("", new LoggerException(e));
			} catch (Exception e1) {
				// ignored
			}
		}
	}

	/**
	 * Log an info message.
	 * 
	 * @param key
	 * @param substitutionArguments
	 */
	public void info(String key, Object... substitutionArguments) {
		try {
			if (log.isInfoEnabled()) {
				ILogEntry logEntry = getLogEntry(key, substitutionArguments);
				log.info(logEntry);
			}
		} catch (Exception e) {
			try {
				defaultLog.error("", new LoggerException(e));
			} catch (Exception e1) {
				// ignored
			}
		}
	}

    /**
     * Log an info message.
     * 
     * @param message plain message to log
     */
    public void logInfo(String message) {
        try {
            if (log.isInfoEnabled()) {
                log.info(message);
            }
        }
        catch (Exception e) {
            try {
                defaultLog.error("", new LoggerException(e));
            }
            catch (Exception e1) {
                // ignored
            }
        }
    }

	/**
	 * Log a warning message.
	 * 
	 * @param key
	 * @param substitutionArguments
	 */
	public void warn(String key, Object... substitutionArguments) {
		try {
			if (log.isWarnEnabled()) {
				ILogEntry logEntry = getLogEntry(key, substitutionArguments);
				log.warn(logEntry);
			}
		} catch (Exception e) {
			try {
				defaultLog.error("", new LoggerException(e));
			} catch (Exception e1) {
				// ignored
			}
		}
	}

	/**
	 * Log an error message.
	 * 
	 * @param message
	 */
	public void error(String message) {
	
		// Unlike the keyed methods, this has no try block or level check, so exceptions from the
		// logger reach the caller. logError behaves the same way.
		log.error(message);
	}

	/**
	 * Log an error message.
	 * 
	 * @param key
	 * @param throwable
	 * @param substitutionArguments
	 */
	public void error(String key, Throwable throwable, Object... substitutionArguments) {
		try {
			if (log.isErrorEnabled()) {
				ILogEntry logEntry = getLogEntry(key, throwable, substitutionArguments);
				// The throwable is used twice: its message goes into the arguments, and it is also
				// passed as the cause.
				log.error(logEntry, throwable);
			}
		} catch (Exception e) {
			try {
				defaultLog.error("", new LoggerException(e));
			} catch (Exception e1) {
				// ignored
			}
		}
	}

	/**
	 * Log a fatal message.
	 * 
	 * @param key
	 * @param throwable
	 * @param substitutionArguments
	 */
	public void fatal(String key, Throwable throwable, Object... substitutionArguments) {
		try {
			if (log.isFatalEnabled()) {
				ILogEntry logEntry = getLogEntry(key, throwable, substitutionArguments);
				log.fatal(logEntry, throwable);
			}
		} catch (Exception e) {
			try {
				defaultLog.error("", new LoggerException(e));
			} catch (Exception e1) {
				// ignored
			}
		}
	}

	/**
	 * Convinence method for simple message.
	 * 
	 * @param message
	 * @param throwable
	 */
	public final void logError(String message, Throwable throwable) {
		log.error(message, throwable);
	}

	/**
	 * Convinence method for simple message.
	 * 
	 * @param message
	 */
	public void logDebug(String message) {
		if (log.isDebugEnabled()) {
			log.debug(message);
		}
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		return log.isErrorEnabled();
	}

	public boolean isFatalEnabled() {
		return log.isFatalEnabled();
	}

	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	public boolean isTraceEnabled() {
		return log.isTraceEnabled();
	}

	public boolean isWarnEnabled() {
		return log.isWarnEnabled();
	}
	/**
	 * Set a default logger.
	 * 
	 * @param defaultLog
	 */
	public void setDefaultLogger(Log defaultLog) {
		// Unlike setLogger, this accepts null. The catch blocks then get a NullPointerException,
		// which they swallow, so logging failures are dropped silently.
		this.defaultLog = defaultLog;
	}

}
