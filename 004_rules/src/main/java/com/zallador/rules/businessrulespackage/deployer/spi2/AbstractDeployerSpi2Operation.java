/*
 * Template for deployer SPI 2 operations invoked with a server pipeline. The final execute method
 * fixes the sequence: it logs the start, validates input, traces the pipeline as JSON, stores the
 * connectionProperties key/value documents as a map, runs the subclass's internalExecute, then
 * traces, validates output and logs completion. Subclasses plug in through internalExecute and the
 * overridable hooks for product-namespace and output checking, and read the stored connection
 * properties through a getter.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.deployer.common.persistence.PersistenceManager;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract class that contains common functionality that all Deployer SPI 2 operations share.
 *
 */
public abstract class AbstractDeployerSpi2Operation {

  /**
   * Set on each execute call before internalExecute runs, so subclasses can read it during their
   * work; it is null until the first execute.
   */
  private HashMap<String, String> connectionProperties;

  /**
   * Part of Deployer SPI 2 interface. Executes the actually implemented operation.
   *
   */
  public final void execute(IData pipeline) throws ServiceException {

    logMethodInvocation(this.getClass().getSimpleName(), true);

    // Runs before anything reads the pipeline, so a null pipeline fails here with a message
    // instead of a NullPointerException further down.
    checkForCorrectInput(pipeline);

    traceStartPipeline(this.getClass().getSimpleName(), pipeline);

    IData[] properties = getNotNullIDataArray(pipeline, "connectionProperties");
    connectionProperties = extractMapFromIData(properties);

    // ServiceExceptions pass through unchanged and other exceptions are wrapped, both logged
    // first; on either path the closing trace, output check and finished log are skipped.
    try {
      internalExecute(pipeline);
    } catch (ServiceException e) {
      logException(e);
      throw e;
    } catch (Exception e) {
      logException(e);
      throw new ServiceException(e);
    }

    traceFinishPipeline(this.getClass().getSimpleName(), pipeline);
    checkForCorrectOutput(pipeline);

    logMethodInvocation(this.getClass().getSimpleName(), false);
  }

  /**
   * {@link PersistenceManager} used for storing information about a checkpoint.
   *
   */
  PersistenceManager getPersistenceManager() throws InvalidRESLicenseException, PersistenceException {
    return Persistence.getPersistenceManager();
  }

  protected static String getValue(IData pipeline, String key) {
    IDataCursor cursor = pipeline.getCursor();

    String checkpointId = IDataUtil.getString(cursor, key);

    cursor.destroy();

    return checkpointId;
  }

  private static void checkIfPinelineIsNull(IData pipeline) throws ServiceException {
    if (pipeline == null) {
      String message = Messages.get("0050.3000");
      throw new ServiceException(message);
    }
  }

  /**
   * Namespace checking is opt-in: only when a subclass returns true from verifyProductNamespace
   * and the key is non-blank must the pipeline value under that key equal RULES.
   */
  void checkForCorrectInput(IData pipeline) throws ServiceException {
    checkIfPinelineIsNull(pipeline);
    if (verifyProductNamespace() && StringUtils.isNotBlank(getKeyForProductNamespace())) {
      verifyKeyValue(pipeline, getKeyForProductNamespace(), "RULES");
    }
  }

  abstract void internalExecute(IData pipeline) throws Exception;

  /**
   * Empty by default; subclasses override it to validate what internalExecute left in the
   * pipeline.
   */
  void checkForCorrectOutput(IData pipeline) throws ServiceException {

  }

  static IData[] getNotNullIDataArray(IData pipeline, String key) {

    IDataCursor cursor = pipeline.getCursor();

    IData[] array = IDataUtil.getIDataArray(cursor, key);

    cursor.destroy();

    // An absent key yields an empty array, so callers loop without a null check; a pipeline
    // without connectionProperties thus gives an empty map.
    return array == null ? new IData[0] : array;
  }

  HashMap<String, String> getConnectionProperties() {
    return connectionProperties;
  }

  /**
   * Each document contributes its key and value strings; a repeated key keeps the value from the
   * later document, and a missing key or value is stored as null.
   */
  static HashMap<String, String> extractMapFromIData(IData[] inputArray) {

    HashMap<String, String> map = new HashMap<>();

    for (IData input : inputArray) {

      IDataCursor inputCursor = input.getCursor();

      String key = IDataUtil.getString(inputCursor, "key");
      String value = IDataUtil.getString(inputCursor, "value");

      map.put(key, value);

      inputCursor.destroy();
    }

    return map;
  }

  /**
   * Pipeline key under which the product namespace is verified. Derived classes may provide a different key.
   *
   */
  String getKeyForProductNamespace() {
    return "productNamespace";
  }

  /**
   * Hook for derived classes which have to verify the product namespace.
   * <p>
   * If derived class want this functionality, override {@link #verifyProductNamespace()}
   *
   */
  boolean verifyProductNamespace() {
    return false;
  }

  private static void verifyKeyValue(IData data, String key, String value) throws ServiceException {

    IDataCursor cursor = data.getCursor();

    // The string found in the pipeline; null when the key is absent, which fails the comparison
    // below and is reported in the message together with the key.
    String expectedValue = IDataUtil.getString(cursor, key);

    cursor.destroy();

    if (!value.equals(expectedValue)) {
      throw new ServiceException(Messages.get("0050.3001", key, expectedValue));
    }
  }

  private static void traceStartPipeline(String operationName, IData pipeline) {
    tracePipeline(operationName, true, pipeline);
  }

  private static void traceFinishPipeline(String operationName, IData pipeline) {
    tracePipeline(operationName, false, pipeline);
  }

  private static void logMethodInvocation(String operationName, boolean startOfOperation) {
    PackageLoggingHandler.getInstance().info("3007", operationName, startOfOperation ? "started" : "finished");
  }

  private static void tracePipeline(String operationName, boolean startOfOperation, IData pipeline) {

    try {
      // The JSON conversion is a service invocation, so it is done only when trace logging is on.
      if (PackageLoggingHandler.getInstance().isTraceEnabled()) {
        IData input = IDataFactory.create();
        IDataCursor inputCursor = input.getCursor();

        IDataUtil.put(inputCursor, "document", pipeline);
        IDataUtil.put(inputCursor, "prettyPrint", Boolean.TRUE);

        NSName serviceName = NSName.create("pub.json:documentToJSONString");
        Values values = Service.doThreadInvoke(serviceName, input).getData();
        String jsonString = (String) values.get("jsonString");

        inputCursor.destroy();

        PackageLoggingHandler.getInstance().trace("3008", operationName, startOfOperation ? "received" : "finished", jsonString);
      }
    } catch (Exception e) {
      // Tracing problems are logged and swallowed so they never change the outcome of the
      // operation.
      PackageLoggingHandler.getInstance().error("3009", e, operationName);
    }
  }

  /**
   * Logs under the concrete subclass name; substitution arguments are rendered with
   * Arrays.toString, so a call without them logs [].
   */
  void logException(Exception e, String... substitutionArgs) {
    String operationName = this.getClass().getSimpleName();

    PackageLoggingHandler.getInstance().error("3099", e, operationName, Arrays.toString(substitutionArgs));
  }
}
