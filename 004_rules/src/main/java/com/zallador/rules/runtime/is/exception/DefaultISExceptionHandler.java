/*
 * Logs any exception passed in under a code chosen by its type, then rethrows it as a
 * ServiceException. It always throws and never returns normally.
 */
package com.zallador.rules.runtime.is.exception;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.wm.app.b2b.server.ServiceException;

public final class DefaultISExceptionHandler
{
    private DefaultISExceptionHandler()
    {
    }

    public static void handle(Exception excp) throws ServiceException
    {
        ServiceException serviceException;

        // The checks run in this order, so an exception that matches more than one type takes the
        // first matching branch.
        if (excp instanceof InvalidRESLicenseException)
        {
            PackageLoggingHandler.getInstance().error("9904", excp, new Object[0]);
            // Only this branch wraps the exception directly, so its own message is kept; the
            // others replace it with a generic text.
            serviceException = new ServiceException(excp);
        }
        else if (excp instanceof RESCoreException)
        {
            PackageLoggingHandler.getInstance().error("9901", excp, new Object[0]);
            // The caller sees only generic text, while initCause keeps the original exception
            // attached for the log.
            serviceException = new ServiceException("An internal exception occurred. See IS error log for more details.");
            serviceException.initCause(excp);
        }
        else if (excp instanceof RESBusinessException)
        {
            PackageLoggingHandler.getInstance().error("9902", excp, new Object[0]);
            serviceException = new ServiceException("A business rules exception occurred. See IS error log for more details.");
            serviceException.initCause(excp);
        }
        else
        {
            // This is the fallback for any other Exception, logged under its own code.
            PackageLoggingHandler.getInstance().error("9903", excp, new Object[0]);
            serviceException = new ServiceException("An unexpected exception occurred. See IS error log for more details.");
            serviceException.initCause(excp);
        }

        throw serviceException;
    }
}
