/*
 * Looks up a message template by key in the package's "messages" bundle and fills its numbered
 * placeholders using MessageFormat.
 */
package com.zallador.rules.businessrulespackage.logging;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class to look up messages from the package's message bundle.
 */
public class Messages
{
  private static ResourceBundle messages = ResourceBundle.getBundle(Messages.class.getPackage().getName() + ".messages");

  public static String get(String key, Object... substitutionArguments)
  {
    // A key absent from the bundle throws MissingResourceException.
    String message = messages.getString(key);
    message = MessageFormat.format(message, substitutionArguments);
    return message;
  }
}
