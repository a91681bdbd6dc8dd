package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

/**
 * Wrapper class to provide access to RESFacade from the ILR. It should provide exactly the same
 * services as {@link RESFacade}, but with static entry-points, using the webMethods Integration
 * Server invoke programming model.
 * 
 *
 */
public class RESFacadeISWrapper {

  /**
   * Stays null unless initialize is called with initializeEventHandler set, and null is then
   * handed to RESFacade.initialize.
   */
  RESEventEmitter eventEmitter = null;

  /**
   * Initialize the RES framework for the application in the given application base path.
   * 
   * @param applicationBasePath application base path
   * @param rulesLicense rules license information
   * @param withLoadPersisted with load persisted
   * @param isLicenseValid is license valid
   * @param initializeEventHandler initialize event handler
   * @throws ServiceException webMethods exception
   * 
   * @wm.service javaclass
   *             com.zallador.rules.runtime.is.RESFacadeISWrapper
   *             javamethod initialize
   */
  public void initialize(String applicationBasePath, RulesLicenseInfo rulesLicense,
      boolean withLoadPersisted, boolean isLicenseValid, boolean initializeEventHandler)
          throws ServiceException {
    // Every exception, including one from the emitter constructor, is routed to
    // DefaultISExceptionHandler rather than propagated directly.
    try {
      if (initializeEventHandler) {
        // If this constructor throws, RESFacade.initialize is skipped, and the field keeps its
        // previous value.
        eventEmitter = new RESEventEmitter();
      }

      PackageLoggingHandler.getInstance().debug("0100", new Object[] {RESFacadeISWrapper.class.getName()});
      PackageLoggingHandler.getInstance().debug("0101", new Object[] {applicationBasePath});

      // The emitter passed here is whatever the field holds, which may be an emitter from an
      // earlier call when initializeEventHandler is false.
      RESFacade.initialize(applicationBasePath, rulesLicense, withLoadPersisted, isLicenseValid,
          WrapperUtil.getClassPathURLs(), eventEmitter);

      PackageLoggingHandler.getInstance().debug("0102", new Object[0]);
    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }

  /**
   * Check whether RES has been initialized.
   * 
   * @param pipeline
   * 
   * @throws ServiceException
   */
  public static void isInitialized(IData pipeline) throws ServiceException {
    try {
      boolean isInitialized = RESFacade.isInitialized();

      PackageLoggingHandler.getInstance().debug("0103", new Object[] {isInitialized});

      IDataCursor pipelineCursor = pipeline.getCursor();
      // Callers read the result from the pipeline key isInitialized.
      IDataUtil.put(pipelineCursor, "isInitialized", isInitialized);
      pipelineCursor.destroy();

    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }

  /**
   * Shutdown the RES framework.
   * 
   * @throws ServiceException webMethods exception
   * 
   * @wm.service javaclass
   *             com.zallador.rules.runtime.is.RESFacadeISWrapper
   *             javamethod shutdown
   */
  public static void shutdown() throws ServiceException {
    try {
      PackageLoggingHandler.getInstance().debug("0020", new Object[0]);
      // Unlike initialize, this is static, so it does not touch or clear eventEmitter.
      RESFacade.shutdown();
    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }
}
