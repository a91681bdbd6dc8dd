package com.zallador.rules.metaphor.constants;

import java.util.Locale;

/**
 * Represents the system constant for restricted date attributes definition
 */
public class SystemConstantNeverDate extends SystemConstant {

	/**
	 * Same value as in SystemConstantAlwaysDate; the IDs belong to different classes, so
	 * serialization keeps them apart.
	 */
	private static final long  serialVersionUID = 1814283914612799134L;
	public static final String IDENTIFIER       = SystemConstant.IDENTIFIER_PREFIX + "Never";

	private static SystemConstantNeverDate instance;

	/**
	 * Create an {@link SystemConstant} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public SystemConstantNeverDate(Locale locale) {
		super(locale);
		identifier = IDENTIFIER;
		humanReadableNameKey = "SystemConstantNeverDate_Display_Name";
		// Same data type as SystemConstantAlwaysDate and likewise without a Jess literal.
		dataType = DATE_TYPE;
		descriptionKey = "SystemConstantNeverDate_Description";
		jessEquivalent = null;
	}

	/**
	 * Shared instance; the locale passed on the latest call wins for all existing references.
	 */
	public static SystemConstantNeverDate getInstance(Locale locale) {
		if (instance == null) {
			instance = new SystemConstantNeverDate(locale);
		}
		else {
			instance.setLocale(locale);
		}
		return instance;
	}

}
