/*
 * Turns any exception raised during rule execution into an Integration Server ServiceException,
 * logging it first under a message code chosen by its type through the shared package logger.
 */
package com.zallador.rules.runtime.is.exception;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.wm.app.b2b.server.ServiceException;

public class DefaultISExceptionHandler implements IISExceptionHandler{
	
	//BR ISEXCEPTION HANDLER IMPLEMENTATION [BEGIN]
	public void handle(Exception excp) throws ServiceException {

		ServiceException serviceException;

		// Branches are tested top to bottom, so a more specific exception type must be checked
		// before any broader type it extends.
		if(excp instanceof InvalidRESLicenseException) {
			PackageLoggingHandler.getInstance().error("9904", excp, new Object[0]);
			// Only the license case wraps the exception directly, so its own message reaches the
			// caller; other branches show generic text and keep the original only as the cause.
			serviceException = new ServiceException(excp);
		} else if (excp instanceof RESCoreException) {
			PackageLoggingHandler.getInstance().error("9901", excp, new Object[0]);
			serviceException = new ServiceException("An internal exception occurred. See IS error log for more details.");
			serviceException.initCause(excp);
		} else if (excp instanceof RESBusinessException) {
			PackageLoggingHandler.getInstance().error("9902", excp, new Object[0]);
			serviceException = new ServiceException("A business rules exception occurred. See IS error log for more details.");
			serviceException.initCause(excp);
		} else {
			PackageLoggingHandler.getInstance().error("9903", excp, new Object[0]);
			serviceException = new ServiceException("An unexpected exception occurred. See IS error log for more details.");
			serviceException.initCause(excp);
		}
		// Every branch ends here, so handle never returns normally.
		throw serviceException;
	}
	//BR ISEXCEPTION HANDLER IMPLEMENTATION [END]
}
