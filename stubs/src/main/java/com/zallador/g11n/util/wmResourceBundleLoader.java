// Stand-in for the maker's globalisation library (com.zallador.g11n.util); written from its caller RulesLoggingResources.
package com.zallador.g11n.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads resource bundles through a given class loader.
 */
public final class wmResourceBundleLoader
{
  private wmResourceBundleLoader()
  {
  }

  public static ResourceBundle getBundle(String bundleName, Locale locale, ClassLoader loader)
  {
    return ResourceBundle.getBundle(bundleName, locale, loader);
  }
}
