package com.zallador.rules.utils.log;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.logging.Log;

/**
 * Base for Log implementations whose threshold is a LogLevel; subclasses still implement the
 * output methods, while the level checks here only compare indexes.
 */
public abstract class AbstractLog implements Log {

	/**
	 * The log level
	 */
	protected LogLevel logLevel;

	/**
	 * The facility code
	 */
	protected FacilityCode facilityCode;

	/**
	 * @return the logLevel
	 */
	public LogLevel getLogLevel() {
		return logLevel;
	}

	/**
	 * @param logLevel
	 *            the logLevel to set
	 */
	public void setLogLevel(final LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * @return the facilityCode
	 */
	public FacilityCode getFacilityCode() {
		return facilityCode;
	}

	/**
	 * @param facilityCode
	 *            the facilityCode to set
	 */
	public void setFacilityCode(final FacilityCode facilityCode) {
		this.facilityCode = facilityCode;
	}

	/**
	 * @see org.apache.commons.logging.Log#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		// A level is enabled when the configured index is at or below its index, so a lower index
		// means more detail. logLevel must be set first, or every check throws
		// NullPointerException.
		return (logLevel.getIndex() <= LogLevel.DEBUG.getIndex());
	}

	/**
	 * @see org.apache.commons.logging.Log#isErrorEnabled()
	 */
	public boolean isErrorEnabled() {
		return (logLevel.getIndex() <= LogLevel.ERROR.getIndex());
	}

	/**
	 * @see org.apache.commons.logging.Log#isFatalEnabled()
	 */
	public boolean isFatalEnabled() {
		return (logLevel.getIndex() <= LogLevel.FATAL.getIndex());
	}

	/**
	 * @see org.apache.commons.logging.Log#isInfoEnabled()
	 */
	public boolean isInfoEnabled() {
		return (logLevel.getIndex() <= LogLevel.INFO.getIndex());
	}

	/**
	 * @see org.apache.commons.logging.Log#isTraceEnabled()
	 */
	public boolean isTraceEnabled() {
		return (logLevel.getIndex() <= LogLevel.TRACE.getIndex());
	}

	/**
	 * @see org.apache.commons.logging.Log#isWarnEnabled()
	 */
	public boolean isWarnEnabled() {
		return (logLevel.getIndex() <= LogLevel.WARN.getIndex());
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}

}
