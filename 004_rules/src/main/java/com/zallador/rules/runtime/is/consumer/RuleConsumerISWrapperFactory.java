/*
 * Holds the wrapper instances that callers obtain through static getters. Each field starts out as
 * an unlicensed placeholder. initialize swaps in working wrappers, and licenseExpired restores the
 * placeholders. Each getter simply returns whatever its field holds at that moment.
 */
package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.rest.InvokeProjectISWrapper;
import com.zallador.rules.license.RulesLicenseInfo;
import com.wm.app.b2b.server.ServiceException;

public final class RuleConsumerISWrapperFactory {
    private RuleConsumerISWrapperFactory() {
	super();
    }

    /**
     * The internal and process placeholders are separate instances but report the same feature,
     * SynchronousInvokeFromBPM.
     */
    private static final UnlicensedRuleConsumerISWrapper UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER =
        new UnlicensedRuleConsumerISWrapper(RulesLicenseInfo.RulesFeature.SynchronousInvokeFromBPM);
    private static final UnlicensedRuleConsumerISWrapper UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER =
        new UnlicensedRuleConsumerISWrapper(RulesLicenseInfo.RulesFeature.PublicAPI);
    private static final UnlicensedRuleConsumerISWrapper UNLICENSED_PROCESS_RULE_CONSUMER_IS_WRAPPER =
        new UnlicensedRuleConsumerISWrapper(RulesLicenseInfo.RulesFeature.SynchronousInvokeFromBPM);

    private static IRuleConsumerISWrapper internalRuleConsumerISWrapper = UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER;
    private static IRuleConsumerISWrapper publicRuleConsumerISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;
    private static IRuleConsumerISWrapper processRuleConsumerISWrapper = UNLICENSED_PROCESS_RULE_CONSUMER_IS_WRAPPER;
    /**
     * The invoke-project slot shares the public placeholder instance.
     */
    private static IRuleConsumerISWrapper invokeProjectISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;

    /**
     * The constructors may throw ServiceException. If one fails, the fields assigned before it
     * keep their new wrappers and the rest stay unlicensed. Fields are assigned in the order
     * internal, process, invoke-project, public.
     */
    public static void initialize() throws ServiceException {
	internalRuleConsumerISWrapper = new InternalRuleConsumerISWrapper();
	processRuleConsumerISWrapper = new FromProcessRuleConsumerISWrapper();
	invokeProjectISWrapper = new InvokeProjectISWrapper();
	publicRuleConsumerISWrapper = new PublicRuleConsumerISWrapper();
    }

    /**
     * Only the fields are reset. A wrapper a caller fetched earlier stays in that caller's hands.
     */
    public static void licenseExpired() {
	internalRuleConsumerISWrapper = UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER;
	publicRuleConsumerISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;
	invokeProjectISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;
	processRuleConsumerISWrapper = UNLICENSED_PROCESS_RULE_CONSUMER_IS_WRAPPER;
    }

    /**
     * Returns the unlicensed placeholder until initialize has run.
     */
    public static IRuleConsumerISWrapper getInternalRuleConsumerISWrapper() {
	return internalRuleConsumerISWrapper;
    }

    public static IRuleConsumerISWrapper getPublicRuleConsumerISWrapper() {
	return publicRuleConsumerISWrapper;
    }

    public static IRuleConsumerISWrapper getProcessRuleConsumerISWrapper() {
	return processRuleConsumerISWrapper;
    }

    public static IRuleConsumerISWrapper getInvokeProjectISWrapper() {
	return invokeProjectISWrapper;
    }
}
