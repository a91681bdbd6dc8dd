/*
 * Looks up message strings in the "messages" bundle of this package and formats them with
 * MessageFormat. It also loads HTML help text from class-path resources, falling back from the
 * full locale to the language to no locale. A null locale uses the default bundle, which is loaded
 * once when the class initializes. Bundles for explicit locales are cached in a shared concurrent
 * map. A missing key comes back wrapped in exclamation marks instead of throwing.
 */
package com.zallador.rules.l10n;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public final class Messages {
    /**
     * The pattern \A matches only the start of input, so a Scanner using it as its delimiter
     * returns the whole stream as one token.
     */
    public final static String SCANNER_DELIM = "\\A";
    private final static String PATH_SEP = "/";
    private final static String NL_DIR = "nl";
    private final static String BUNDLE_NAME = Messages.class.getPackage().getName().concat(".messages");
    private final static ResourceBundle DEFAULT_RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    /**
     * Per-locale bundle cache, filled on the first request for each locale. It is a
     * ConcurrentHashMap, safe for concurrent access.
     */
    private static Map<Locale, ResourceBundle> resourceBundlesMap = new ConcurrentHashMap<>();

    public static String getString(String key, Locale locale, Object... substitutionArguments) {
        try {
            ResourceBundle resourceBundle = DEFAULT_RESOURCE_BUNDLE;
            if (locale != null) {
                // The containsKey check and the put are not one atomic step, so two threads may
                // both load the same locale's bundle; the later put replaces the earlier one.
                if (!resourceBundlesMap.containsKey(locale)) {
                    ResourceBundle newResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
                    resourceBundlesMap.put(locale, newResourceBundle);
                }
                resourceBundle = resourceBundlesMap.get(locale);

            }
            String messageString = resourceBundle.getString(key);
            // Only a null argument array skips trimming and formatting; the one-argument overload
            // passes null. A call with zero extra arguments passes an empty array and still goes
            // through MessageFormat, so quote rules apply: "it''s" becomes "it's".
            if (substitutionArguments != null) {
                // Trim the message before formatting so that surrounding whitespace and
                // trailing new lines are dropped.
                messageString = StringUtils.trim(messageString);
                messageString = MessageFormat.format(messageString, substitutionArguments);
            }
            return messageString;
        } catch (MissingResourceException e) {
            // Also reached when getBundle finds no bundle at all; for example, a missing key "foo"
            // returns "!foo!".
            return '!' + key + '!';
        }

    }

    public static String getString(String key, Object... substitutionArbuments) {
        return getString(key, null, substitutionArbuments);
    }

    public static String getString(String key) {
        return getString(key, null, (Object[]) null);
    }

    public static String getHTMLString(String fileName) {
        return getHTMLString(fileName, (Locale) null);
    }

    /**
     * For locale de_CH and file "help", this tries javadoc/nl/de_CH/help.html, then
     * javadoc/nl/de/help.html, then javadoc/help.html. The paths have no leading slash, so
     * Class.getResource resolves them relative to this class's package directory.
     */
    public static String getHTMLString(String fileName, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String javaDocFolder = "javadoc".concat(PATH_SEP).concat(NL_DIR).concat(PATH_SEP);
        String javaDocLoc = javaDocFolder.concat(locale.toString()).concat(PATH_SEP).concat(fileName).concat(".html");
        if (!exists(javaDocLoc)) {
            javaDocLoc = javaDocFolder.concat(locale.getLanguage()).concat(PATH_SEP).concat(fileName).concat(".html");
        }
        if (!exists(javaDocLoc)) {
            javaDocLoc = "javadoc".concat(PATH_SEP).concat(fileName).concat(".html");
        }
        if (exists(javaDocLoc)) {
            try {
                try (InputStream is = Messages.class.getResourceAsStream(javaDocLoc);
                     Scanner s = new Scanner(is)) {
                    s.useDelimiter(SCANNER_DELIM);
                    // Returns null when the resource is empty or reading it throws an IOException.
                    if (s != null && s.hasNext()) {
                        return s.next();
                    }
                }
                return null;
            } catch (IOException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Checks that a resource exists by actually opening it. A null URL makes openStream throw, and
     * the catch turns that into false.
     */
    private static boolean exists(String javaDocLoc) {
        boolean exists = false;
        try {
            URL resource = Messages.class.getResource(javaDocLoc);
            try (InputStream stream = resource.openStream()) {
                exists = true;
            }
        } catch (Exception e) {

        }
        return exists;
    }

}
