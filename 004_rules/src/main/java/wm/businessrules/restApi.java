package wm.businessrules;

import com.zallador.rules.businessrulespackage.rest.DeployRulesV2Wrapper;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.restApi: the REST deploy of v2 JSON projects.
 */
public final class restApi
{
  private restApi()
  {
  }

  /** in: the request body (a zip of *.json projects) as the first pipeline entry */
  public static final void deploy(IData pipeline) throws ServiceException
  {
    DeployRulesV2Wrapper.deploy(pipeline);
  }
}
