/*
 * Runs the event-service configuration check with auditing switched on, once with the OSGi bundle
 * context supplier and once with a supplier that yields null.
 */
package com.zallador.rules.events.des;

import com.zallador.is.osgi.OSGiServiceHelper;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.l10n.ILoggingBridge;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.mockito.Mockito;

/**
 * The check of the event service configuration.
 */
public class DESConfigurationTest {

  @After
  public void tearDown() {
    System.clearProperty(DESConfiguration.AUDITING_DES_ON_OFF);
  }

  @Test
  public void testDesConfigurationCheck() throws AuditingException {
    ILoggingBridge log = Mockito.mock(ILoggingBridge.class);
    // The switch is set to lower-case "on", and tearDown clears it again.
    System.setProperty(DESConfiguration.AUDITING_DES_ON_OFF, "on");
    DESConfiguration.checkDesConfiguration(OSGiServiceHelper::getBundleContext, log);
    // A usable bundle context logs info 0011.
    Mockito.verify(log).info("0011");

    try {
      // A supplier returning null must fail with AuditingException, and info 0010 must be logged.
      DESConfiguration.checkDesConfiguration(() -> null, log);
      Assert.fail("a missing bundle context must fail the check");
    } catch (AuditingException expected) {
      Mockito.verify(log).info("0010");
    }
  }
}
