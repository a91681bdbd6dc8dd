package com.zallador.rules.metaphor.constants;

import java.util.Locale;

public class SystemConstantEmptyString extends SystemConstant {

	private static final long serialVersionUID = -6278251533425889966L;
	public static final String IDENTIFIER = SystemConstant.IDENTIFIER_PREFIX + "EMPTY_STRING";
	private static SystemConstantEmptyString instance;

	/**
	 * Create an {@link SystemConstant} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public SystemConstantEmptyString(Locale locale) {
		super(locale);
		identifier = IDENTIFIER;
		humanReadableNameKey = "SystemConstantEmptyString_Display_Name";
		dataType = STRING_TYPE;
		descriptionKey = "SystemConstantEmptyString_Description";
		// The escaped literal yields two double-quote characters, the Jess empty string literal.
		jessEquivalent = "\"\"";
	}

	/**
	 * Shared instance; each call with a different locale changes the locale for every holder of
	 * it.
	 */
	public static SystemConstantEmptyString getInstance(Locale locale) {
		if (instance == null) {
			instance = new SystemConstantEmptyString(locale);
		}
		else {
			instance.setLocale(locale);
		}
		return instance;
	}

}
