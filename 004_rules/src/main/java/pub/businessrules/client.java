package pub.businessrules;

import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder pub.businessrules.client: the public rule consumer.
 */
public final class client
{
  private client()
  {
  }

  /** in: Project Name, Invocation Target, Inputs, Desired Outputs, Create Missing Inputs; out: Outputs */
  public static final void invoke(IData pipeline) throws ServiceException
  {
    RuleConsumerISWrapperFactory.getPublicRuleConsumerISWrapper().invoke(pipeline);
  }

  /** in: SessionId, Project Name */
  public static final void haltEngine(IData pipeline) throws ServiceException
  {
    RuleConsumerISWrapperFactory.getPublicRuleConsumerISWrapper().haltEngine(pipeline);
  }
}
