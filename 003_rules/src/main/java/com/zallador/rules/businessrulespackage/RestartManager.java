package com.zallador.rules.businessrulespackage;

import com.zallador.rules.businessrulespackage.targetruntimes.TargetRuntimesManager;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

/**
 * Manager that handles restart action for the rules package.
 * 
 */
public class RestartManager {

	private TargetRuntimesManager manager = null;
	private StartupManager startupManager = null;

	/**
	 * Use this method when the package has been loaded, initialized, and is already
	 * loaded and functioning.
	 */
	public void restart(IData pipeline) throws ServiceException {

		// Shutdown catches and logs its own errors, so startup always follows it.
		final ShutdownManager shutdown = new ShutdownManager();
		if (manager != null) {// only for unit tests
			shutdown.setManager(manager);
		}
		shutdown.shutdown(pipeline);

		// Unlike ShutdownManager, the StartupManager is created once and reused on later restarts.
		if (startupManager == null) {
			startupManager = new StartupManager();
		}
		if (manager != null) {// only for unit tests
			startupManager.setManager(manager);
		}
		startupManager.startup();
	}

	final void setStartupManager(StartupManager startupManager) {
		this.startupManager = startupManager;
	}

	final void setManager(TargetRuntimesManager manager) {
		this.manager = manager;
	}
}
