package wm.businessrules.runtime;

import com.zallador.rules.runtime.is.RuleInformationManagerISWrapper;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.runtime.info: stored and deployed projects and
 * active invoke sessions.
 */
public final class info
{
  private info()
  {
  }

  /** out: Project Information List */
  public static final void getStoredProjects(IData pipeline) throws ServiceException
  {
    RuleInformationManagerISWrapper.getStoredProjects(pipeline);
  }

  /** out: Project Information List */
  public static final void getDeployedProjects(IData pipeline) throws ServiceException
  {
    RuleInformationManagerISWrapper.getDeployedProjects(pipeline);
  }

  /** out: Active Sessions */
  public static final void getAllActiveInvokeSessions(IData pipeline) throws ServiceException
  {
    RuleInformationManagerISWrapper.getAllActiveInvokeSessions(pipeline);
  }
}
