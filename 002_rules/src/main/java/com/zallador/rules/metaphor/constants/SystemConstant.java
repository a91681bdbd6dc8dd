package com.zallador.rules.metaphor.constants;

import java.util.Locale;

/**
 * Base class that represents the concept of a system constant in a
 * metaphor model.
 * 
 */
public class SystemConstant extends MetaphorConstant {

	private static final long serialVersionUID = 4831160664844313927L;

	// identifier and human readable prefix
	public static final String IDENTIFIER_PREFIX = "SC_";

	/**
	 * Hides MetaphorConstant.getIdentifierPrefix(); must return the same value as
	 * IDENTIFIER_PREFIX, which builds every system identifier.
	 */
	public static String getIdentifierPrefix() {
		return "SC_";
	}

	/**
	 * Create an {@link SystemConstant} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public SystemConstant(Locale locale) {
		super(locale);
	}

}
