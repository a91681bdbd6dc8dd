package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.eda.IAuditingEventHandler;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

/**
 * @exclude
 */
public class RESFacadeISWrapper {

	/**
	 * Each public method catches any Exception and hands it to this handler rather than letting it
	 * propagate, so callers only see what the handler raises.
	 */
	private final IISExceptionHandler excpHandler = new DefaultISExceptionHandler();

	/**
	 * Initializes the RES with the given base path and license information.
	 * 
	 * @param bplPath
	 *            the base path
	 * @param rulesLicenseInfo
	 *            The license info object retrieved from license server
	 * @param loadPersisted
	 * @param licenseValid
	 * @param eventHandler
	 *            the auditing event handler
	 * @throws ServiceException
	 */
	public void initialize(String bplPath, RulesLicenseInfo rulesLicenseInfo, boolean loadPersisted,
			boolean licenseValid, IAuditingEventHandler eventHandler) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("0100", RESFacadeISWrapper.class.getName());
			PackageLoggingHandler.getInstance().debug("0101", bplPath);

			// The facade is initialized through a static call, together with the class path URLs
			// from WrapperUtil and both license flags, before any session-based call in the other
			// wrappers can work.
			RESFacade.initialize(bplPath, rulesLicenseInfo, loadPersisted, licenseValid, WrapperUtil.getClassPathURLs(),
					eventHandler);
			PackageLoggingHandler.getInstance().debug("0102");
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

	/**
	 * Returns if the RES is already initialized.
	 * @param pipeline
	 *            the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void isInitialized(IData pipeline) throws ServiceException {
		try {
			boolean result = RESFacade.isInitialized();
			PackageLoggingHandler.getInstance().debug("0103", result);

			final IDataCursor cursor = pipeline.getCursor();
			// The result is written to the pipeline under "isInitialized", which is the output
			// field callers read.
			IDataUtil.put(cursor, "isInitialized", result);
			cursor.destroy();
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

	/**
	 * Shutdown the RES.
	 * 
	 * @param pipeline
	 *            the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void shutdown(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("0020");
			RESFacade.shutdown();
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}
}
