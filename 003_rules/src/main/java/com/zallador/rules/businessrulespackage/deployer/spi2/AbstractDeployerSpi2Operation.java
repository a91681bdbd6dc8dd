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

import org.apache.commons.lang.StringUtils;

/**
 * This file contains a base class for all deployer operations.<br>
 * 
 * 
 */
public abstract class AbstractDeployerSpi2Operation {

    /**
     * Rebuilt from the pipeline on every execute call; empty when the pipeline has no
     * "connectionProperties", null before the first execute.
     */
    private HashMap<String, String> connectionProperties;

    /**
     * Executes the operation.
     * 
     * @param pipeline
     *            The pipeline containing the input data for this operation.
     * @throws ServiceException
     */
    public final void execute(final IData pipeline) throws ServiceException {

        // The input is checked before anything reads the pipeline, because a null pipeline would
        // otherwise fail in getCursor with a less clear error.
        logMethodInvocation(getClass().getSimpleName(), true);

        checkForCorrectInput(pipeline);

        traceStartPipeline(getClass().getSimpleName(), pipeline);

        // A missing property list gives an empty map, never null.
        IData[] properties = getNotNullIDataArray(pipeline, "connectionProperties");
        connectionProperties = extractMapFromIData(properties);

        // A ServiceException passes through unchanged and any other exception is logged and
        // wrapped, so callers only ever see ServiceException. The finish trace, output check and
        // "finished" log run only on success.
        try {
            internalExecute(pipeline);
        } catch (ServiceException e) {
            logException(e);
            throw e;
        } catch (Exception e) {
            logException(e);
            throw new ServiceException(e);
        }

        traceFinishPipeline(getClass().getSimpleName(), pipeline);

        checkForCorrectOutput(pipeline);

        logMethodInvocation(getClass().getSimpleName(), false);
    }

    /**
     * Gets the persistence manager.
     * 
     * @return The persistence manager.
     * @throws InvalidRESLicenseException
     * @throws PersistenceException
     */
    PersistenceManager getPersistenceManager() throws InvalidRESLicenseException, PersistenceException {
        return Persistence.getPersistenceManager();
    }

    /**
     * Gets the value of the provided key from the provided pipeline.
     * 
     * @param pipeline
     *            The pipeline to read the value from.
     * @param key
     *            The key for the value to get.
     * @return The value, or <code>null</code> if the key does not exist.
     */
    protected static String getValue(final IData pipeline, final String key) {
        // The cursor is destroyed before returning; the result is null when the key is absent.
        IDataCursor cursor = pipeline.getCursor();
        String checkpointId = IDataUtil.getString(cursor, key);
        cursor.destroy();
        return checkpointId;
    }

    /**
     * Checks the input. Overriding implementations may perform additional checks.
     * 
     * @param pipeline
     *            The input pipeline.
     * @throws ServiceException
     */
    void checkForCorrectInput(final IData pipeline) throws ServiceException {
        checkIfPinelineIsNull(pipeline);
        // With verification on but a blank key name, the namespace check is skipped entirely.
        if (verifyProductNamespace()) {
            if (StringUtils.isNotBlank(getKeyForProductNamespace())) {
                // The value must equal "RULES" exactly, including case; a missing key fails as
                // well.
                verifyKeyValue(pipeline, getKeyForProductNamespace(), "RULES");
            }
        }
    }

    /**
     * Executes the operation.
     * 
     * @param pipeline
     *            The input pipeline.
     * @throws Exception
     */
    abstract void internalExecute(IData pipeline) throws Exception;

    /**
     * May be used by subclasses to check the pipeline after internal execute. In the default implementation, this does
     * nothing.
     * 
     * @param pipeline
     *            The pipeline.
     * @throws ServiceException
     */
    void checkForCorrectOutput(final IData pipeline) throws ServiceException {
    }

    static IData[] getNotNullIDataArray(IData pipeline, String key) {
        IDataCursor cursor = pipeline.getCursor();
        IData[] array = IDataUtil.getIDataArray(cursor, key);
        cursor.destroy();
        // Null is replaced by an empty array so callers can iterate without a null check.
        if (array == null) {
            return new IData[0];
        }
        return array;
    }

    HashMap<String, String> getConnectionProperties() {
        return connectionProperties;
    }

    /**
     * Converts the passed IData Array (with entries of type "IData" wrapped under the source connectionProperties key)
     * to regular Map, where entry.getKey() will lead to key and entry.getValue() will lead to value
     * 
     * @param inputArray According to the spec it should be IData[] like {key=001, value=Value1}, {key=002, value=Value2}
     * @return the map of keys to values
     */
    static HashMap<String, String> extractMapFromIData(IData[] inputArray) {
        HashMap<String, String> map = new HashMap<String, String>();
        // For duplicate keys the last entry wins; an entry without "key" is stored under a null
        // key, and one without "value" maps to null.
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
     * The key for the product namespace.
     * 
     * @return The product namespace key.
     * @see {@Link #verifyProductNamespace()}.
     */
    String getKeyForProductNamespace() {
        return "productNamespace";
    }

    /**
     * Specifies if the product namespace key in the pipeline should be verified to have the value {@code
     * RULES}.<br>
     * In the default implementation, this method returns {@code false}. Subclasses should override and return {@code
     * true} to verify the product namespace.
     * 
     * @return {@code true} if the product namespace should be verified, otherwise {@code false}
     * @see {@link #getKeyForProductNamespace()}.
     */
    boolean verifyProductNamespace() {
        return false;
    }

    /**
     * Verifies that the value for given key in given pipeline matches the value given.
     * 
     * @param data
     *            The pipeline to check the key and its value in.
     * @param key
     *            The key to check.
     * @param value
     *            The value to check for.
     * @throws ServiceException
     */
    private static void verifyKeyValue(IData data, String key, String value) throws ServiceException {
        IDataCursor cursor = data.getCursor();
        String expectedValue = IDataUtil.getString(cursor, key);
        cursor.destroy();
        // Calling equals on the fixed value keeps a missing pipeline value from causing a
        // NullPointerException; the message reports the key and the value found.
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
        PackageLoggingHandler.getInstance().info("3007",
                new Object[] { operationName, (startOfOperation ? "started" : "finished") });
    }

    /**
     * If trace logging is enabled, this method performs a JSON conversion on the pipeline. Note that based on the
     * size of the pipeline, this can have an extended performance impact at the time of invocation.
     * 
     * @param operationName
     *            The operation name associated with this pipeline.
     * @param startOfOperation
     *            {@code true} if the pipeline was received, {@code false} if it was finished.
     * @param pipeline
     *            The pipeline to trace out.
     */
    private static void tracePipeline(String operationName, boolean startOfOperation, IData pipeline) {
        try {

            // The JSON conversion invokes a service on every call, so it runs only when trace
            // logging is enabled.
            if (PackageLoggingHandler.getInstance().isTraceEnabled()) {

                IData input = IDataFactory.create();
                IDataCursor inputCursor = input.getCursor();
                IDataUtil.put(inputCursor, "document", pipeline);
                IDataUtil.put(inputCursor, "prettyPrint", Boolean.TRUE);

                NSName serviceName = NSName.create("pub.json:documentToJSONString");
                Values values = Service.doThreadInvoke(serviceName, input).getData();
                String jsonString = (String) values.get("jsonString");
                inputCursor.destroy();

                PackageLoggingHandler.getInstance().trace("3008",
                        new Object[] { operationName, (startOfOperation ? "received" : "finished"), jsonString });
            }
        } catch (Exception e) {
            // Any tracing failure is logged and swallowed, so tracing never aborts the operation.
            PackageLoggingHandler.getInstance().error("3009", e, new Object[] { operationName });
        }
    }

    private static void checkIfPinelineIsNull(IData pipeline) throws ServiceException {
        if (pipeline == null) {
            String message = Messages.get("0050.3000");
            throw new ServiceException(message);
        }
    }
    
    /**
     * The arguments are logged via Arrays.toString, e.g. ("s1", "d1") gives "[s1, d1]"; no
     * arguments give "[]".
     */
    void logException(Exception e, String... substitutionArgs) {
        String operationName = getClass().getSimpleName();
        PackageLoggingHandler.getInstance().error("3099", e,
                new Object[] { operationName, Arrays.toString(substitutionArgs) });
    }
}
