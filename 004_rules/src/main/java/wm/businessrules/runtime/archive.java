package wm.businessrules.runtime;

import com.zallador.rules.runtime.is.RuleArchiveHandlerISWrapper;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.runtime.archive: deploy and undeploy rule archives.
 */
public final class archive
{
  private archive()
  {
  }

  /** in: fileContent (byte[]), Project Information */
  public static final void deployArchive(IData pipeline) throws ServiceException
  {
    RuleArchiveHandlerISWrapper.deployArchive(pipeline);
  }

  /** in: fileContent, acdlFileContent (byte[]), simulate; out: Project Information, acdlMessages */
  public static final void deployArchiveWithAcdlFile(IData pipeline) throws ServiceException
  {
    RuleArchiveHandlerISWrapper.deployArchiveWithAcdlFile(pipeline);
  }

  /** in: Project Information */
  public static final void undeployArchive(IData pipeline) throws ServiceException
  {
    RuleArchiveHandlerISWrapper.undeployArchive(pipeline);
  }
}
