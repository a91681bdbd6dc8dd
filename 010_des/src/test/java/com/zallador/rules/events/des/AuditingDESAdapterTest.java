package com.zallador.rules.events.des;

import com.zallador.events.Event;
import com.zallador.events.routing.EventListener;
import com.zallador.is.osgi.OSGiServiceHelper;
import com.zallador.rules.auditing.AuditingManager;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.l10n.ILoggingBridge;
import com.zallador.rules.auditing.pojo.CommonFields;
import com.zallador.rules.auditing.pojo.HostPort;
import com.zallador.rules.auditing.pojo.ProjectDeployed;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.mockito.Mockito;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Auditing events go through the DES adapter to the event routing service of the bundle context.
 */
public class AuditingDESAdapterTest {

  private ServiceRegistration<EventListener> registration;

  @After
  public void tearDown() {
    System.clearProperty(DESConfiguration.AUDITING_DES_ON_OFF);
    if (registration != null) {
      registration.unregister();
    }
  }

  @Test
  public void testProjectDeployedEventReachesListener() throws AuditingException {
    BundleContext context = OSGiServiceHelper.getBundleContext();
    List<Event> received = new ArrayList<>();
    registration = context.registerService(EventListener.class, received::add, null);
    ILoggingBridge log = Mockito.mock(ILoggingBridge.class);

    AuditingManager.getInstance().registerAdapter(new AuditingDESAdapter(context, log));
    CommonFields fields = new CommonFields("Orders", "event.project.deployed.displayname", "Administrator", "1.2", "c-1",
        new HostPort("rules-host", 5555));
    AuditingManager.getInstance().publish(new ProjectDeployed(fields, "s-1", "Deployer", "Designer", "Administrator"));

    Assert.assertEquals(1, received.size());
    Event event = received.get(0);
    Assert.assertEquals(EventConstants.PROJECT_DEPLOYED, event.getEventType().getName());
    Assert.assertEquals("Administrator", event.getValue("deployedBy"));
    Event common = (Event) event.getValue("commonFields");
    Assert.assertEquals("Orders", common.getValue("projectName"));
    Assert.assertEquals("1.2", common.getValue("projectVersion"));
    Assert.assertEquals("Administrator", common.getValue("userId"));
    Assert.assertEquals("5555", ((Event) common.getValue("hostPort")).getValue("port"));
  }

  @Test
  public void testDesConfigurationCheck() throws AuditingException {
    ILoggingBridge log = Mockito.mock(ILoggingBridge.class);
    System.setProperty(DESConfiguration.AUDITING_DES_ON_OFF, "on");
    DESConfiguration.checkDesConfiguration(OSGiServiceHelper::getBundleContext, log);
    Mockito.verify(log).info("0011");

    try {
      DESConfiguration.checkDesConfiguration(() -> null, log);
      Assert.fail("a missing bundle context must fail the check");
    } catch (AuditingException expected) {
      Mockito.verify(log).info("0010");
    }
  }
}
