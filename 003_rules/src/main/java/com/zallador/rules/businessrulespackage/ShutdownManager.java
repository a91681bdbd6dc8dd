package com.zallador.rules.businessrulespackage;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.zallador.rules.runtime.is.RESFacadeISWrapper;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Manager that handles shutdown action for the rules package.
 * 
 */
public class ShutdownManager {

	private TargetRuntimesManager manager = new TargetRuntimesManager();

	/**
	 * Use this method when the package is already loaded and functioning, but is
	 * being shutdown.
	 */
	public void shutdown(IData pipeline) throws ServiceException {

		// In its own try, so a failure to go offline still lets the license timer stop and the
		// runtime shut down.
		try {
			manager.setCurrentRESInstanceOnlineStatus(false);
		} catch (Exception e) {
			PackageLoggingHandler.getInstance().error("0499", e);
		}

		try {
			// false stops the timer without license-expiry handling, because the runtime is shut
			// down on the next lines.
			LicenseManager.stopDailyLicenseCheckTimer(false);
			RESFacadeISWrapper resFacadeISWrapper = new RESFacadeISWrapper();
			resFacadeISWrapper.shutdown(pipeline);
		} catch (Exception e) {
			PackageLoggingHandler.getInstance().error("0550", e);
		}
	}

	final void setManager(TargetRuntimesManager manager) {
		this.manager = manager;
	}
}
