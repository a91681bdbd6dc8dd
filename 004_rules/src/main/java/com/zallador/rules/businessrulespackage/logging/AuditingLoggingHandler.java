/*
 * Provides one shared auditing logging handler, created eagerly at class load. It exposes the
 * inherited logger publicly for ILoggingBridge, and its two-argument fatal forwards with an empty
 * substitution array.
 */
package com.zallador.rules.businessrulespackage.logging;

import com.zallador.rules.auditing.l10n.ILoggingBridge;
import com.zallador.rules.utils.log.AbstractLoggingHandler;

import org.apache.commons.logging.Log;

public class AuditingLoggingHandler extends AbstractLoggingHandler implements ILoggingBridge {
  private static AuditingLoggingHandler singleton = new AuditingLoggingHandler();

  @SuppressWarnings("synthetic-access")
  public static AuditingLoggingHandler getInstance() {
    return singleton;
  }

  @Override
  public Log getLogger() {
    return super.getLogger();
  }

  public void fatal(String key, Throwable e) {
    fatal(key, e, new Object[0]);
  }

}
