package com.zallador.rules.businessrulespackage;

import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.wm.app.b2b.server.ServiceException;

/**
 * Provides methods to restart components of BusinessRulesPackage.
 */
public class RestartManager
{
  private TargetRuntimesManager manager = null; 
  private StartupManager startupManager = null;

  
  /**
   * Restarts all components of BusinessRulesPackage.
   * 
   * @throws ServiceException If a failure has occurred during startup.
   */
  public void restart() throws ServiceException
  {
    // A new ShutdownManager is created on each restart. It uses its own TargetRuntimesManager
    // unless one was injected.
    ShutdownManager shutdown = new ShutdownManager();
    if (manager != null)
    { 
      shutdown.setManager(manager);
    }
    shutdown.shutdown();
    // Once created, the StartupManager is reused by later restarts.
    if (startupManager == null)
      startupManager = new StartupManager();
    if (manager != null)
    { 
      startupManager.setManager(manager);      
    }
    // Startup always runs, because shutdown logs its failures instead of throwing them.
    startupManager.startup();
  }
  
  final void setStartupManager(StartupManager startupManager)
  {
    this.startupManager = startupManager;
  }
  
  final void setManager(TargetRuntimesManager manager)
  {
    this.manager = manager;
  }
}
