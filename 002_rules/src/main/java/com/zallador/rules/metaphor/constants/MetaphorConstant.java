package com.zallador.rules.metaphor.constants;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.l10n.Messages;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Abstract base implementation for {@link IMetaphorConstant}.
 * 
 */
public abstract class MetaphorConstant implements IMetaphorConstant, Serializable, IDataModelConstants {

	private static final long	serialVersionUID	= 6641161867548885018L;

	/**
	 * Loaded once when the class initialises; if the bundle is missing, class initialisation fails
	 * with a MissingResourceException.
	 */
	protected static ResourceBundle messages = ResourceBundle.getBundle("com.zallador.rules.datamodel.l10n.messages");

	/**
	 * Subclasses overwrite these fields in their constructors; -1 stays for any constant that
	 * never sets a data type.
	 */
	protected int dataType = -1;
	protected String identifier;
	protected String humanReadableNameKey;
	protected String descriptionKey;
	protected String jessEquivalent;

	private Locale locale;

	/**
	 * Create an {@link IMetaphorConstant} object for the given {@link Locale}.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> if the {@link Locale} will be set later by using
	 * {@link #setLocale(Locale)}.
	 */
	public MetaphorConstant(Locale locale) {
		this.locale = locale;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDataType() {
		return dataType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Set an identifier for the constant. (empty default implementation)
	 * 
	 * @param identifier
	 *            the identifier string
	 */
	public void setIdentifier(String identifier) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHumanReadableName() {
		// A null locale is fixed to the JVM default on first lookup and kept, so later default
		// changes only apply after setLocale(null).
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// A null key yields a null name, and so a null toString(); compareTo needs a non-null name
		// on both sides.
		if (humanReadableNameKey == null) {
			return null;
		}
		return Messages.getString(humanReadableNameKey, locale);
	}

	/**
   * Set a human readable name for the constant. (empty default implementation)
   * 
   * @param humanReadableName
   *            the identifier string
   */
	public void setHumanReadableName(String humanReadableName) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return Messages.getString(descriptionKey, locale);
	}

	/**
	 * @return the prefix for the definition of identifier of constants.
	 */
	public static String getIdentifierPrefix() {
		// Static methods are hidden, not overridden, so the prefix returned depends on the class
		// named in the call.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getJessEquivalent() {
		return jessEquivalent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return getHumanReadableName();
	}

	/**
	 * Get the assigned {@link Locale} object for getting translated strings.
	 * @return the assigned locale, may be <code>null</code>
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Set the {@link Locale} in order to change the generated 'human readable' name of the constant.
	 * @param locale The locale for translated strings (human readable name, description) 
	 * or <code>null</code> to use the Java {@link Locale.getDefault()} setting for runtime.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * Compare a given constant against the current constant. The comparison is done on basis of the {@link #toString()} 
	 * representation and is using the lower case representation for case neutral comparisosn.
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(IMetaphorConstant otherConst) {
		// Orders by display name, lowercased in the default locale; constants with the same name
		// compare as 0.
		return toString().toLowerCase().compareTo(otherConst.toString().toLowerCase());
	}
	
}
