package wm.businessrules;

import com.zallador.rules.businessrulespackage.RestartManager;
import com.zallador.rules.businessrulespackage.ShutdownManager;
import com.zallador.rules.businessrulespackage.StartupManager;
import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.zallador.rules.export.is.IExportConstants;
import com.zallador.rules.runtime.is.RESFacadeISWrapper;
import com.zallador.rules.version.RulesVersion;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.List;

/**
 * Java services of the folder wm.businessrules.admin: package startup, shutdown and restart,
 * the version ping and the target runtimes of hot deployment.
 */
public final class admin
{
  private static final RestartManager RESTART_MANAGER = new RestartManager();

  private admin()
  {
  }

  /** Startup service of the package. */
  public static final void startup(IData pipeline) throws ServiceException
  {
    new StartupManager().startup();
  }

  /** Shutdown service of the package. */
  public static final void shutdown(IData pipeline) throws ServiceException
  {
    new ShutdownManager().shutdown();
  }

  public static final void restart(IData pipeline) throws ServiceException
  {
    RESTART_MANAGER.restart();
  }

  /** out: isInitialized */
  public static final void isInitialized(IData pipeline) throws ServiceException
  {
    RESFacadeISWrapper.isInitialized(pipeline);
  }

  /** out: version (the rules version of this runtime) */
  public static final void ping(IData pipeline) throws ServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    IDataUtil.put(cursor, IExportConstants.VERSION_KEY, RulesVersion.VERSION.toString());
    cursor.destroy();
  }

  /** out: targetRuntimes (the server ids of the running, not blacklisted target runtimes) */
  public static final void getAllTargetRuntimes(IData pipeline) throws ServiceException
  {
    List<String> targetRuntimes = new TargetRuntimesManager().getAllRunningRESInstances();
    IDataCursor cursor = pipeline.getCursor();
    IDataUtil.put(cursor, "targetRuntimes", targetRuntimes.toArray(new String[0]));
    cursor.destroy();
  }

  /** out: serverId (null when the registration failed) */
  public static final void registerTargetRuntime(IData pipeline) throws ServiceException
  {
    String serverId = new TargetRuntimesManager().registerCurrentRESInstance();
    IDataCursor cursor = pipeline.getCursor();
    IDataUtil.put(cursor, "serverId", serverId);
    cursor.destroy();
  }

  public static final void unregisterTargetRuntime(IData pipeline) throws ServiceException
  {
    new TargetRuntimesManager().unregisterCurrentRESInstance();
  }

  /** in: isBlacklisted ("true" or "false") */
  public static final void setTargetRuntimeBlacklisted(IData pipeline) throws ServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    boolean isBlacklisted = IDataUtil.getBoolean(cursor, "isBlacklisted");
    cursor.destroy();
    new TargetRuntimesManager().setCurrentRESInstanceBlacklistedStatus(isBlacklisted);
  }

  public static final void removeAllTargetRuntimes(IData pipeline) throws ServiceException
  {
    new TargetRuntimesManager().removeAllRunningRESInstances();
  }
}
