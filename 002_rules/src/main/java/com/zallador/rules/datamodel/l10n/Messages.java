package com.zallador.rules.datamodel.l10n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to obtain localized Strings.
 */
public final class Messages {

  /** The message resource bundle filename. */
  private static final String BUNDLE_NAME = Messages.class.getPackage().getName().concat(".messages");//$NON-NLS-1$

  /** The resource bundle with default locale. */
  private static final ResourceBundle DEFAULT_RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  /** The map holding the resource bundles by {@link Locale} instance. */
  private static Map<Locale, ResourceBundle> resourceBundlesMap = new ConcurrentHashMap<Locale, ResourceBundle>();

  /**
   * Private constructor.
   */
  private Messages() {
    super();
  }

  /**
   * Returns the translated String.
   * 
   * @param key
   *          the key of the String to be translated
   * @return the translated String
   */
  public static String getString(String key) {
    // A null argument array means the text is returned untrimmed and unformatted, so braces and
    // quotes come back as stored.
    return getString(key, null, (Object[]) null);
  }

  /**
   * Returns the translated String.
   * <p>
   * <em>This method also trims the fetched message when substitution arguments are given.</em>
   * </p>
   * 
   * @param key
   *          the key of the String to be translated
   * @param substitutionArbuments
   *          the substitution subArguments
   * @return the translated String
   */
  public static String getString(String key, Object... substitutionArbuments) {
    return getString(key, null, substitutionArbuments);
  }

  /**
   * Returns the translated String.
   * 
   * @param key
   *          the key of the String to be translated
   * @param locale
   *          the locale
   * @param substitutionArguments
   *          the substitution arguments
   * @return the translated String
   */
  public static String getString(String key, Locale locale, Object... substitutionArguments) {
    try {
      ResourceBundle resourceBundle = DEFAULT_RESOURCE_BUNDLE;
      if (locale != null) {
        // Each locale's bundle is loaded once and then reused from the map.
        if (!resourceBundlesMap.containsKey(locale)) {
          ResourceBundle newResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
          resourceBundlesMap.put(locale, newResourceBundle);
        }
        resourceBundle = resourceBundlesMap.get(locale);
      }

      String messageString = resourceBundle.getString(key);
      // Trimming and MessageFormat apply whenever an argument array is present, even an empty one.
      // For example, getString(key, new Object[0]) still formats.
      if (substitutionArguments != null) {
        messageString = StringUtils.trim(messageString);
        messageString = MessageFormat.format(messageString, substitutionArguments);
      }
      return messageString;
    } catch (MissingResourceException e) {
      // A missing key does not throw and yields the key between exclamation marks, e.g. "!foo!".
      return '!' + key + '!';
    }
  }
}
