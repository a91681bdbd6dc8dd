package com.zallador.rules.actions.l10n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to obtain the localized Strings of the bundle
 * com.zallador.rules.actions.l10n.messages.
 */
public final class Messages {

    private static final String BUNDLE_NAME = Messages.class.getPackage().getName().concat(".messages"); //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {}

    /**
     * @return the text of the key, or the key between exclamation marks when it is missing
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
