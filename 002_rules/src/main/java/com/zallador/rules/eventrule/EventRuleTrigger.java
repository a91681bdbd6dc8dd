/*
 * Runs Jess callback calls for one changed data model. fireRegisteredEventRules, called from the
 * generated executor rule, stores the model under the shared key, evaluates each call string in
 * order and clears the key afterwards, even when an evaluation throws; a null engine or list does
 * nothing.
 */
package com.zallador.rules.eventrule;

import com.zallador.rules.datamodel.AbstractBaseDataModel;

import java.util.List;

import jess.JessException;
import jess.Rete;

@SuppressWarnings("unused")
public class EventRuleTrigger
{
    private List<String> callbackFunctions = (List<String>)null;
    private AbstractBaseDataModel dataModel = null;

    public EventRuleTrigger(List<String> callbackFunctions, AbstractBaseDataModel dataModel)
    {
        super();
        this.callbackFunctions = callbackFunctions;
        this.dataModel = dataModel;
    }
    
    public void fireRegisteredEventRules(Rete rete)
        throws JessException
    {
        if (rete != null && callbackFunctions != null)
            try
            {
                rete.store(EventRuleConstants.EVENT_RULE_DATA_MODEL_FACT_STORE_KEY, dataModel);
                for (String func : callbackFunctions)
                    rete.eval(func);
            }
            finally
            {
                rete.store(EventRuleConstants.EVENT_RULE_DATA_MODEL_FACT_STORE_KEY, (Object)null);
            }
    }
}
