/*
 * Holds two process-wide rule consumer wrappers, one for synchronous invokes from BPM and one for
 * the public API, and switches each between a working implementation and a shared unlicensed one
 * according to the license flags. Both getters return the unlicensed wrappers until initialize
 * runs, and again after licenseExpired. The fields are replaced in place, so fetch a wrapper
 * through the getters at each use rather than keeping a reference.
 */
package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.license.RulesLicenseInfo;
import com.wm.app.b2b.server.ServiceException;

/**
 * Provides the rule consumer IS wrappers. Depending on the license, either a
 * licensed wrapper or an unlicensed one is handed out.
 */
public class RuleConsumerISWrapperFactory {

	/**
	 * The unlicensed wrappers are built once and reused, each bound to the feature it reports as
	 * missing.
	 */
	private static final UnlicensedRuleConsumerISWrapper UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER = new UnlicensedRuleConsumerISWrapper(
			RulesLicenseInfo.RulesFeature.SynchronousInvokeFromBPM);
	private static final UnlicensedRuleConsumerISWrapper UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER = new UnlicensedRuleConsumerISWrapper(
			RulesLicenseInfo.RulesFeature.PublicAPI);
	private static IRuleConsumerISWrapper internalRuleConsumerISWrapper = UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER;
	private static IRuleConsumerISWrapper publicRuleConsumerISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;

	/**
	 * Each feature is decided on its own, so one wrapper can be licensed while the other stays
	 * unlicensed.
	 */
	public static void initialize(RulesLicenseInfo rulesLicenseInfo)
			throws ServiceException {
		if (rulesLicenseInfo.isSynchronousInvokeFromBPMEnabled()) {
			internalRuleConsumerISWrapper = new InternalRuleConsumerISWrapper();
		} else {
			internalRuleConsumerISWrapper = UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER;
		}

		if (rulesLicenseInfo.isPublicAPIEnabled()) {
			publicRuleConsumerISWrapper = new PublicRuleConsumerISWrapper();
		} else {
			publicRuleConsumerISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;
		}
	}

	public static void licenseExpired() {
		internalRuleConsumerISWrapper = UNLICENSED_INTERNAL_RULE_CONSUMER_IS_WRAPPER;
		publicRuleConsumerISWrapper = UNLICENSED_PUBLIC_RULE_CONSUMER_IS_WRAPPER;
	}

	public static IRuleConsumerISWrapper getInternalRuleConsumerISWrapper() {
		return internalRuleConsumerISWrapper;
	}

	public static IRuleConsumerISWrapper getPublicRuleConsumerISWrapper() {
		return publicRuleConsumerISWrapper;
	}

}
