/*
 * Shuts the package down in two independent steps: unregistering the current RES instance on a hot
 * deployment target, then stopping the daily license check and shutting down RESFacadeISWrapper.
 */
package com.zallador.rules.businessrulespackage;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.zallador.rules.runtime.is.RESFacadeISWrapper;

/**
 * Provides method to shutdown BusinessRulesPackage.
 */
public class ShutdownManager
{
  /**
   * Replaced through setManager; otherwise a fresh instance is created with each ShutdownManager.
   */
  private TargetRuntimesManager manager = new TargetRuntimesManager();

  /**
   * Shuts down all the components of BusinessRulesPackage.
   */
  public void shutdown()
  {
    // Failures in the first step are logged as 0499 and do not stop the second step from running.
    try
    {
      if (TargetRuntimesManager.isHotDeploymentTarget())
      {
        manager.unregisterCurrentRESInstance();
      }
      else
      {
        PackageLoggingHandler.getInstance().info("0812", new Object[] {});
      }
    } catch (Exception e)
    {
      PackageLoggingHandler.getInstance().error("0499", e, new Object[] {});
    }
    try
    {
      // false stops the timer without telling the runtime the license expired; if this throws,
      // RESFacadeISWrapper.shutdown is skipped and 0550 is logged.
      LicenseManager.stopDailyLicenseCheckTimer(false);

      RESFacadeISWrapper.shutdown();
    } catch (Exception e)
    {
      PackageLoggingHandler.getInstance().error("0550", e, new Object[] {});
    }
  }

  /**
   * @param manager the manager to set
   */
  final void setManager(TargetRuntimesManager manager)
  {
    this.manager = manager;
  }
}
