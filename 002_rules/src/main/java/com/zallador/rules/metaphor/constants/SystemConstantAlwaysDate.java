package com.zallador.rules.metaphor.constants;

import java.util.Locale;

/**
 * Represents the system constant for restricted date attributes definition
 */
public class SystemConstantAlwaysDate extends SystemConstant {

	private static final long  serialVersionUID = 1814283914612799134L;
	public static final String IDENTIFIER       = SystemConstant.IDENTIFIER_PREFIX + "Always";

	private static SystemConstantAlwaysDate instance;

	/**
	 * Create an {@link SystemConstant} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public SystemConstantAlwaysDate(Locale locale) {
		super(locale);
		// Fields are assigned after super() because the base constructor only stores the locale.
		identifier = IDENTIFIER;
		humanReadableNameKey = "SystemConstantAlwaysDate_Display_Name";
		// Shares data type 10 with SystemConstantNeverDate; there is no Jess literal for it, so
		// jessEquivalent stays null.
		dataType = DATE_TYPE;
		descriptionKey = "SystemConstantAlwaysDate_Description";
		jessEquivalent = null;
	}

	/**
	 * One shared instance per JVM: the locale of the latest caller replaces the earlier one for
	 * every holder of the instance.
	 */
	public static SystemConstantAlwaysDate getInstance(Locale locale) {
		if (instance == null) {
			instance = new SystemConstantAlwaysDate(locale);
		}
		else {
			instance.setLocale(locale);
		}
		return instance;
	}

}
