package wm.businessrules.runtime;

import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.runtime.consumer: the internal rule consumer.
 */
public final class consumer
{
  private consumer()
  {
  }

  /** in: Project Name, Ruleset Name, Inputs, Desired Outputs, Create Missing Inputs; out: Outputs */
  public static final void invoke(IData pipeline) throws ServiceException
  {
    RuleConsumerISWrapperFactory.getInternalRuleConsumerISWrapper().invoke(pipeline);
  }

  /** in: SessionId, Project Name */
  public static final void haltEngine(IData pipeline) throws ServiceException
  {
    RuleConsumerISWrapperFactory.getInternalRuleConsumerISWrapper().haltEngine(pipeline);
  }
}
