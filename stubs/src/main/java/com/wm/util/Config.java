// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** Server settings: here the JVM system properties. */
public class Config {
	/** The system property named key, or defaultValue when it is not set. */
	public static String getProperty(String defaultValue, String key) {
		return System.getProperty(key, defaultValue);
	}
}
