package pub.businessrules;

import com.zallador.rules.businessrulespackage.rest.InvokeProjectISWrapper;
import com.zallador.rules.runtime.is.RuleInformationManagerISWrapper;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder pub.businessrules.restApi: the REST resources of the runtime.
 */
public final class restApi
{
  private restApi()
  {
  }

  /** in: projectName, invocationTarget, inputs, desiredOutputs, createMissingInputs; out: outputs or error */
  public static final void invokeProject(IData pipeline) throws ServiceException
  {
    InvokeProjectISWrapper.invokeProject(pipeline);
  }

  /** in: projectname; out: CommonAssetDataModel or Error */
  public static final void getEntitiesForProject(IData pipeline) throws ServiceException
  {
    RuleInformationManagerISWrapper.getEntitiesForProject(pipeline);
  }

  /** in: projectname, id; out: CommonAssetDataModel or Error */
  public static final void getSignatureForProjectAndId(IData pipeline) throws ServiceException
  {
    RuleInformationManagerISWrapper.getSignatureForProjectAndId(pipeline);
  }
}
