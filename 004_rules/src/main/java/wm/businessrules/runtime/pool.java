package wm.businessrules.runtime;

import com.zallador.rules.runtime.is.RuleEnginePoolManagerISWrapper;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.runtime.pool: the engine pools of a project.
 */
public final class pool
{
  private pool()
  {
  }

  /** in: Project Information; out: PoolParameterOutput */
  public static final void monitorPool(IData pipeline) throws ServiceException
  {
    RuleEnginePoolManagerISWrapper.monitorPool(pipeline);
  }

  /** in: Project Information, PoolParameterInput */
  public static final void configPool(IData pipeline) throws ServiceException
  {
    RuleEnginePoolManagerISWrapper.configPool(pipeline);
  }
}
