package com.zallador.rules.metaphor.constants;

import java.util.Locale;

public class SystemConstantNull extends SystemConstant {

	private static final long serialVersionUID = -6845797718983460450L;
	public static final String IDENTIFIER = SystemConstant.IDENTIFIER_PREFIX + "NULL";
	private static SystemConstantNull instance;

	/**
	 * Create an {@link SystemConstant} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public SystemConstantNull(Locale locale) {
		super(locale);
		identifier = IDENTIFIER;
		humanReadableNameKey = "SystemConstantNull_Display_Name";
		// -1 repeats the base default, since null has no data type of its own.
		dataType = -1;
		descriptionKey = "SystemConstantNull_Description";
		// nil is the Jess counterpart of null.
		jessEquivalent = "nil";
	}

	/**
	 * Shared instance; the latest call's locale applies to all holders.
	 */
	public static SystemConstantNull getInstance(Locale locale) {
		if (instance == null) {
			instance = new SystemConstantNull(locale);
		}
		else {
			instance.setLocale(locale);
		}
		return instance;
	}

}
