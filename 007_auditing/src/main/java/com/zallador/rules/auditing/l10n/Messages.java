/*
 * Loads this package's messages bundle once, at class initialization, and formats its keyed
 * entries.
 */
package com.zallador.rules.auditing.l10n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages
{
  private final static ResourceBundle resourceBundle = ResourceBundle.getBundle(Messages.class.getPackage().getName().concat(".messages"));
  public static String getString(String key, Object... objs)
  {
    // An unknown key throws MissingResourceException; objs fill the {0}, {1} and later
    // placeholders.
    final String msg = resourceBundle.getString(key);
    return MessageFormat.format(msg, objs);
  }
  public static ResourceBundle getResourceBundle()
  {
    return resourceBundle;
  }
}
