/*
 * Loads the messages bundle next to this package once, then serves its strings by key.
 */
package com.zallador.rules.auditing.db.l10n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {

    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(Messages.class.getPackage().getName().concat(".messages"));

    public static String getString(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key gives marker text such as "Missing Resource: title!" instead of an
            // exception.
            return "Missing Resource: " + key + "!";
        }
    }

    public static ResourceBundle getResourceBundle() {
        return resourceBundle;
    }
}
