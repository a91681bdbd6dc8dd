package com.zallador.rules.utils.log;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provide a Logger.
 */
public class LoggerProvider {

	/**
	 * Shared by all callers; each getLog call replaces it.
	 */
	private static Log log = LogFactory.getLog(LoggerProvider.class);

	/**
	 * Get an instance of the named Logger. If the loggerClassName is blank or not existing ,
	 * we replace log by default LogFactory instance.
	 * 
	 * @param loggerClassName - name of the required Logger class
	 * @param logLevel - the log level to apply for the instance, if it is an {@link AbstractLog}
	 * @return the logger instance build with commons-logging.
	 */
    @NoLogTesting
	public static synchronized Log getLog(String loggerClassName, LogLevel logLevel) {
		if (StringUtils.isNotBlank(loggerClassName)) {
			try {
				LogFactory factory = new CustomLogFactory();

				// Clears cached instances and the cached constructor before the Log class
				// attribute is set.
				factory.release();

				// The same name selects the Log implementation and is also used as the logger's
				// name.
				factory.setAttribute("org.apache.commons.logging.Log", loggerClassName);
				log = factory.getInstance(loggerClassName);

				// Set the level after instantiation
				if ((logLevel != null) && (log instanceof AbstractLog)) {
					AbstractLog abstractLog = (AbstractLog) log;
					abstractLog.setLogLevel(logLevel);
				}
			} catch (Exception e) {
				// Any failure, such as an unknown class, falls back to the default Log, and no
				// exception reaches the caller.
				log = LogFactory.getLog(AbstractLoggingHandler.class);
				log.error("could not instantiate Log of type: [" + loggerClassName + "]; using default log instead", e);
			}
		} else {

			log = LogFactory.getLog(AbstractLoggingHandler.class);
			log.error("loggerClassName is empty; using default log instead");
	  }
      return log;
   }
}
