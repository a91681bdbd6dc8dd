/*
 * Starts the package from a copy in a temporary directory and checks the result when startup
 * leaves the runtime uninitialised. In that state isInitialized reports false, and a runtime
 * service fails with a RESCoreException as its cause.
 */
package com.zallador.rules.businessrulespackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The package's start under the stand-in host with the stand-in licence, which refuses.
 */
public class PackageStartTest
{
  @Test
  public void startWithTheStandInLicenceLeavesTheRuntimeOff() throws Exception
  {
    // This property is never cleared here, so it stays set for later tests in the same JVM.
    System.setProperty("RulesHotDeploymentTargetOnOff", "OFF");
    // The copy sits under its own temporary directory, so the final delete of the parent removes
    // both.
    File packageDir = new File(Files.createTempDirectory("packages").toFile(), "WmBusinessRules");
    FileUtils.copyDirectory(PackageTests.PACKAGE_DIR, packageDir);
    Service.setHostPackage(new Package(packageDir), getClass().getClassLoader());

    PackageTests.invoke("wm.businessrules.admin:startup", IDataFactory.create());

    assertFalse(RESFacade.isInitialized());
    IData out = PackageTests.invoke("wm.businessrules.admin:isInitialized", IDataFactory.create());
    assertEquals(Boolean.FALSE, PackageTests.get(out, "isInitialized"));
    try
    {
      PackageTests.invoke("wm.businessrules.runtime.info:getDeployedProjects", IDataFactory.create());
      fail("the runtime answered without a licence");
    }
    catch (ServiceException e)
    {
      // The service wraps the runtime's refusal, so it is the cause, not the ServiceException
      // itself, that identifies it.
      assertTrue(e.getCause() instanceof RESCoreException);
    }
    // Shutdown runs although the runtime never started, and the test passes only if it does not
    // throw.
    PackageTests.invoke("wm.businessrules.admin:shutdown", IDataFactory.create());
    FileUtils.deleteQuietly(packageDir.getParentFile());
  }
}
