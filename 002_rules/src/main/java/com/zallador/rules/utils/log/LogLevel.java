package com.zallador.rules.utils.log;

/**
 * Log threshold. The index rises with the severity, so a level is enabled when the configured
 * level's index is at or below it.
 */
public enum LogLevel {

	TRACE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4), FATAL(5);

	private final int index;

	private LogLevel(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
