package com.zallador.rules.businessrulespackage.logging;

import com.zallador.rules.utils.log.AbstractLoggingHandler;

/**
 * Logging handler used by the BusinessRulesPackage code, so that its messages
 * are logged under the package facility.
 */
public class PackageLoggingHandler extends AbstractLoggingHandler
{
  /**
   * Singleton instance.
   */
  private static PackageLoggingHandler singleton = new PackageLoggingHandler();

  /**
   * Default constructor, private as this is a singleton.
   */
  private PackageLoggingHandler()
  {
    // nothing
  }

  /**
   * Method to return the singleton instance of this logging handler.
   * 
   * @return The singleton instance.
   */
  public static PackageLoggingHandler getInstance()
  {
    // The instance is created eagerly during class initialization, so this never returns null and
    // needs no locking.
    return singleton;
  }
}
