package wm.businessrules.runtime;

import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Java services of the folder wm.businessrules.runtime.process: the rule consumer of processes.
 */
public final class process
{
  private process()
  {
  }

  /** in: Project Name, Invocation Target, Rule Data; out: Rule Data */
  public static final void invoke(IData pipeline) throws ServiceException
  {
    RuleConsumerISWrapperFactory.getProcessRuleConsumerISWrapper().invoke(pipeline);
  }

  /** in: SessionId, Project Name */
  public static final void haltEngine(IData pipeline) throws ServiceException
  {
    RuleConsumerISWrapperFactory.getProcessRuleConsumerISWrapper().haltEngine(pipeline);
  }
}
