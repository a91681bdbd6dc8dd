package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESLicenseFeatureException;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Stands in for a wrapper whose feature is not licensed. Every call ends in a ServiceException and
 * never reaches the engine.
 */
public class UnlicensedRuleConsumerISWrapper implements IRuleConsumerISWrapper {

	private RulesLicenseInfo.RulesFeature unlicensedRulesFeature;

	/**
	 * Leaves the feature null, so the resulting exception names no feature.
	 */
	protected UnlicensedRuleConsumerISWrapper() {
	}

	protected UnlicensedRuleConsumerISWrapper(
			RulesLicenseInfo.RulesFeature unlicensedRulesFeature) {
		this.unlicensedRulesFeature = unlicensedRulesFeature;
	}

	@Override
	public void invoke(IData pipeline) throws ServiceException {
		handleUnlicensedMethodCall();
	}

	@Override
	public void haltEngine(IData pipeline) throws ServiceException {
		handleUnlicensedMethodCall();
	}

	/**
	 * The RES license check runs first, so a RES license error is reported in preference to the
	 * missing-feature error.
	 */
	private void handleUnlicensedMethodCall() throws ServiceException {
		try {
			// Access the RES facade; it throws if RES itself is not licensed.
			// If RES is licensed then no exception is thrown, we just continue
			RESFacade.getInstance();
		} catch (InvalidRESLicenseException e) {
			// Throw a exception wrapping the license error that occurs
			throw new ServiceException(e);
		}
		// RES is fine but the requested feature is not licensed, so throw a
		// service exception
		RESLicenseFeatureException resLicenseFeatureException = new RESLicenseFeatureException(
				unlicensedRulesFeature);
		PackageLoggingHandler.getInstance().debug(
				"0680", new Object[] { unlicensedRulesFeature });
		throw new ServiceException(resLicenseFeatureException);
	}
}
