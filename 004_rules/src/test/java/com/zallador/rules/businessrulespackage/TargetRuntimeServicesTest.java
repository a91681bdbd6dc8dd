/*
 * Takes one server's target-runtime row through its lifecycle with the admin services and, after
 * each step, checks which server ids getAllTargetRuntimes reports. Removing all target runtimes at
 * the start and at the end keeps the test independent of earlier rows and leaves none behind.
 * Registering returns the server id. Blacklisting or unregistering removes that id from the list,
 * and clearing the blacklist or registering again brings the same id back.
 */
package com.zallador.rules.businessrulespackage;

import static com.zallador.rules.businessrulespackage.PackageTests.get;
import static com.zallador.rules.businessrulespackage.PackageTests.invoke;
import static com.zallador.rules.businessrulespackage.PackageTests.pipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * This server's row in BusinessRulesTargetRuntimes (PostgreSQL), through the admin services.
 */
public class TargetRuntimeServicesTest
{
  @Test
  public void registerBlacklistUnregisterAndRemove() throws Exception
  {
    invoke("wm.businessrules.admin:removeAllTargetRuntimes", IDataFactory.create());
    String serverId = (String) get(invoke("wm.businessrules.admin:registerTargetRuntime", IDataFactory.create()), "serverId");
    assertNotNull(serverId);
    assertEquals(Arrays.asList(serverId), running());

    invoke("wm.businessrules.admin:setTargetRuntimeBlacklisted", pipeline("isBlacklisted", "true"));
    assertEquals(Collections.emptyList(), running());
    invoke("wm.businessrules.admin:setTargetRuntimeBlacklisted", pipeline("isBlacklisted", "false"));
    assertEquals(Arrays.asList(serverId), running());

    invoke("wm.businessrules.admin:unregisterTargetRuntime", IDataFactory.create());
    assertEquals(Collections.emptyList(), running());
    invoke("wm.businessrules.admin:registerTargetRuntime", IDataFactory.create());
    assertEquals(Arrays.asList(serverId), running());

    invoke("wm.businessrules.admin:removeAllTargetRuntimes", IDataFactory.create());
    assertEquals(Collections.emptyList(), running());
  }

  /**
   * Arrays.asList throws NullPointerException on a missing targetRuntimes value, so the expected
   * empty results require an empty array.
   */
  private static List<String> running() throws Exception
  {
    IData out = invoke("wm.businessrules.admin:getAllTargetRuntimes", IDataFactory.create());
    return Arrays.asList((String[]) get(out, "targetRuntimes"));
  }
}
