package com.zallador.rules.metaphor.constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A helper class for handling {@link IMetaphorConstant} constants. 
 * 
 */
public class MetaphorConstantsUtils {

	/**
	 * Only an initial capacity hint for the map; it does not limit how many constants are
	 * registered.
	 */
	private static final int SYSTEM_CONSTANT_COUNT = 3;
	private static MetaphorConstantsUtils constantsUtil;
	private final Map<String, IMetaphorConstant> systemConstants;

	/**
	 * Create an {@link MetaphorConstantsUtils} object for the current Locale.
	 */
	public MetaphorConstantsUtils() {
		this(null);
	}

	/**
	 * Create an {@link MetaphorConstantsUtils} object for the current Locale.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public MetaphorConstantsUtils(Locale locale) {
		// Keyed by identifier; each constant here is a new object built with this locale, separate
		// from the getInstance() instances.
		systemConstants = new HashMap<String, IMetaphorConstant>(SYSTEM_CONSTANT_COUNT);

		systemConstants.put(SystemConstantNull.IDENTIFIER, new SystemConstantNull(locale));
		systemConstants.put(SystemConstantEmptyString.IDENTIFIER, new SystemConstantEmptyString(locale));
		systemConstants.put(SystemConstantNeverDate.IDENTIFIER, new SystemConstantNeverDate(locale));
		systemConstants.put(SystemConstantAlwaysDate.IDENTIFIER, new SystemConstantAlwaysDate(locale));
	}

	/**
	 * @return a reference to the Singleton instance
	 */
	public static MetaphorConstantsUtils getDefault() {
		// Built on first use with a null locale, so its constants follow the JVM default locale at
		// first lookup.
		if (constantsUtil == null) {
			constantsUtil = new MetaphorConstantsUtils();
		}
		return constantsUtil;
	}

	public IMetaphorConstant[] getSortedSystemConstants() {
		// Returns a new array each call, ordered by compareTo, i.e. by lowercased display name.
		IMetaphorConstant[] constantsArray = systemConstants.values().toArray(new IMetaphorConstant[0]);
		Arrays.sort(constantsArray);
		return constantsArray;
	}

	/**
	 * Search for a system constant by its identifier and return its human
	 * readable name.
	 * 
	 * @param constantIdentifier
	 *            the identifier of the constant
	 * @return the human readable name of a constant
	 */
	public String getHumanReadableNameForSystemConstant(String constantIdentifier) {
		// The identifier must name a registered system constant; an unknown one gets null from the
		// lookup and this call throws NullPointerException.
		return getSystemConstantByIdentifier(constantIdentifier).getHumanReadableName();
	}

	/**
	 * Search for a system constant by its identifier and return it.
	 * 
	 * @param key
	 *            the identifier of the constant
	 * @return the {@link IMetaphorConstant} object for the identifier or
	 *         <code>null</code> if there is no matching object
	 */
	public IMetaphorConstant getSystemConstantByIdentifier(String key) {
		return systemConstants.get(key);
	}

	/**
	 * Search for a constant by its identifier and return it. Only system
	 * constants are resolved.
	 * 
	 * @param key
	 *            the identifier of the constant
	 * @return the {@link IMetaphorConstant} object for the identifier or
	 *         <code>null</code> if there is no matching object
	 */
	public IMetaphorConstant getConstant(String key) {
		// Key must be non-null; only the system prefix is resolved, so user-prefixed and
		// unprefixed keys both yield null.
		if (key.startsWith(SystemConstant.IDENTIFIER_PREFIX)) {
			return getSystemConstantByIdentifier(key);
		}
		if (key.startsWith(UserConstant.IDENTIFIER_PREFIX)) {
			// user constants are not resolved here
		}
		return null;
	}
}
