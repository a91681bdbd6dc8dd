package com.zallador.rules.metaphor.constants;

import java.util.Locale;

/**
 * Base class that represents the concept of a user defined constant in
 * a metaphor model.
 * 
 */
public class UserConstant extends MetaphorConstant {
	private static final long serialVersionUID = -2663479169715097716L;

	// identifier and human readable prefix
	public static final String IDENTIFIER_PREFIX = "UC_";

	/**
	 * Hides MetaphorConstant.getIdentifierPrefix(); keep it equal to IDENTIFIER_PREFIX, which
	 * getConstant() checks.
	 */
	public static String getIdentifierPrefix() {
		return "UC_";
	}

	/**
	 * Create an {@link UserConstant} object for the current Locale.
	 */
	public UserConstant() {
		// A null locale defers to the JVM default when the name is first looked up.
		this(null);
	}

	/**
	 * Create an {@link UserConstant} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public UserConstant(Locale locale) {
		super(locale);
	}

}
