/*
 * Decides from a JVM system property whether DES auditing is on. When it is, it checks that the
 * BundleContext, the EventRouting and Repositories services, and all publishable event types are
 * present, and throws AuditingException otherwise.
 */
package com.zallador.rules.events.des;

import com.zallador.rules.auditing.IAuditingConfiguration;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.l10n.ILoggingBridge;

import java.util.function.Supplier;

import org.osgi.framework.BundleContext;

public class DESConfiguration implements IAuditingConfiguration {

  /**
   * The name of the JVM system property used to turn auditing on or off with DES.
   * Auditing is on only if its value is "ON" (case-insensitive).
   */
  public static final String AUDITING_DES_ON_OFF = "RulesAuditingDESOnOff";

  /**
   * The context is taken from the supplier only when auditing is on, so none is needed while it is
   * off. desNotAvailableError always throws, so the success log call after the check is reached
   * only when every check passes.
   */
  public static void checkDesConfiguration(Supplier<BundleContext> contextSupplier, ILoggingBridge desAdapterLoggingBridge) throws AuditingException {
    if (new DESConfiguration().isAuditingOn()) {
      BundleContext context = contextSupplier.get();
      if (context == null || !isEventEmittingAvailable(context) || !isRepositoryAvailable(context) || !DESEventHelper.areEventTypesAvailable(context)) {
        desNotAvailableError(desAdapterLoggingBridge);
      }
      desAdapterLoggingBridge.info("0011");
    } else {
      desAdapterLoggingBridge.info("0012");
    }
  }

  private static boolean isRepositoryAvailable(BundleContext context) {
    // Matches the service by interface name string; getServiceReference returns null when no such
    // service is registered.
    return context.getServiceReference("com.zallador.events.type.repository.Repositories") != null;
  }

  private static boolean isEventEmittingAvailable(BundleContext context) {
    return context.getServiceReference("com.zallador.events.routing.EventRouting") != null;
  }

  private static void desNotAvailableError(ILoggingBridge loggingBridge) throws AuditingException {
    loggingBridge.info("0010");
    throw new AuditingException("DES turned on but is not available.");
  }

  public boolean isAuditingOn() {
    // For example, "on" or "On" turn auditing on; an unset property gives null, which
    // equalsIgnoreCase compares as false.
    return "ON".equalsIgnoreCase(System.getProperty(AUDITING_DES_ON_OFF));
  }
}
