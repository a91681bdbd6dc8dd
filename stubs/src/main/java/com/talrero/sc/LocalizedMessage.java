// Stand-in for the maker's logging library (com.talrero.sc.LocalizedMessage); written from its callers in 004_rules.
package com.talrero.sc;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message given by its key in a resource bundle and its arguments.
 */
public class LocalizedMessage
{
  private final String key;
  private final Object[] params;
  private final String bundleName;
  private final ClassLoader loader;

  public LocalizedMessage(String key, String bundleName, ClassLoader loader)
  {
    this(key, new Object[0], bundleName, loader);
  }

  public LocalizedMessage(String key, Object[] params, String bundleName, ClassLoader loader)
  {
    this.key = key;
    this.params = params == null ? new Object[0] : params;
    this.bundleName = bundleName;
    this.loader = loader;
  }

  /**
   * The text of the key with the arguments filled in; the key and the arguments when the bundle
   * or the key is missing.
   */
  public String getMessage()
  {
    try
    {
      String pattern = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader).getString(key);
      return MessageFormat.format(pattern, params);
    }
    catch (MissingResourceException e)
    {
      return params.length == 0 ? key : key + " " + Arrays.toString(params);
    }
  }

  @Override
  public String toString()
  {
    return getMessage();
  }
}
