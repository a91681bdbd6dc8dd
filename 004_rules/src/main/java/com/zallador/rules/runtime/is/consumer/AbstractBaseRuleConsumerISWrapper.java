package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.utils.log.NoLogTesting;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.Session;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides common utility methods to subclasses.
 * 
 */
public abstract class AbstractBaseRuleConsumerISWrapper implements IRuleConsumerISWrapper {

    /**
     * The Rule Execution Server facade used by the services.
     */
    protected RESFacade resFacade;

    /**
     * If the facade cannot be obtained, the handler runs inside the constructor. resFacade stays
     * null only when that handler returns without throwing.
     */
    protected AbstractBaseRuleConsumerISWrapper() throws ServiceException {
        try {
            resFacade = RESFacade.getInstance();
        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        }
    }

    // ****************************************************************
    // Inbound communication methods
    // ****************************************************************

    /**
     * Functional description: Halts the ruleset identified by the session id, projectName and ruleset path.
     * 
     * @param input A pipeline (result of a module class loader service call)<br>
     *            Variables of the pipeline:<br>
     *            - SessionId : (String) ID of the session<br>
     *            - Project Name : (String) ID of the project<br>
     *            - Project Version : (String) version of the project (optional)<br>
     * @throws ServiceException if an error occurs when invoking the service
     */
    @Override
    public void haltEngine(IData input) throws ServiceException {
        PackageLoggingHandler.getInstance().debug("2100"); //$NON-NLS-1$
        IDataCursor inputCursor = null;
        try {
            // The halt targets the project by name only; no version is read from the pipeline.
            inputCursor = input.getCursor();
            String haltSessionId = getToHaltSessionId(inputCursor);
            String projectName = getProjectName(inputCursor);
            ProjectInformation projectId = new ProjectInformation(projectName);
            resFacade.halt(haltSessionId, projectId);
        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        } finally {
            // The null check covers a failure in getCursor itself; otherwise the cursor is
            // released even when the halt fails.
            if (inputCursor != null) {
                inputCursor.destroy();
            }
        }
    }

    /**
     * Get the session ID to halt.
     * 
     * @param inputCursor The input cursor.
     * @return The session ID to halt.
     */
    @NoLogTesting
    static String getToHaltSessionId(final IDataCursor inputCursor) {
        String haltSessionId = IDataUtil.getString(inputCursor, "SessionId"); //$NON-NLS-1$
        return haltSessionId;
    }

    /**
     * Get the list of facts to be used for the given project, rule set, invocation sessionId, and pipeline data.<br>
     * 
     * @param invokeSessionId The invocation session ID.
     * @param projectInformation The rule project information.
     * @param ruleSetName The ruleset name.
     * @param pipeline The service pipeline.
     * @return The list of {@link AbstractBaseDataModel} to use.
     * @throws Exception - If something wrong happens.
     */
    protected abstract List<AbstractBaseDataModel> getFacts(String invokeSessionId, ProjectInformation projectInformation, String ruleSetName, IData pipeline) throws Exception;

    /**
     * Add the result of the invocation to the pipeline. This method's implementation depends on the possible input and output formats
     * 
     * @param pipelineCursor the cursor of pipeline of the service
     * @param invokeSessionId the session ID for pool of RuleSessions
     * @param engineResults the list of facts after the execution of the ruleset
     * @throws Exception - If something wrong happens.
     */
    protected abstract void addResultsToPipeline(IDataCursor pipelineCursor, String invokeSessionId, Iterator<?> engineResults) throws Exception;

    /**
     * Invoke the rule engine using the information available in the context and the facts.
     * 
     * @param pipelineCursor A cursor for the pipeline (result of a module class loader service call)
     * @param invokeSessionId The invoke session ID.
     * @param facts The list of {@link AbstractBaseDataModel} to use as facts.
     * @param useAllParameterNamesAsDefault If true all parameter names are used as desired outputs by default (if none are specified).
     * @param createMissingInputsDefault If true the engine will create input entries which is not set for a parameter (if none are specified).
     * @throws Exception - If something wrong happens.
     */
    protected void invoke(final IDataCursor pipelineCursor, String invokeSessionId, List<AbstractBaseDataModel> facts, boolean useAllParameterNamesAsDefault,
            boolean createMissingInputsDefault) throws Exception {
        // Get session ID
        String sessionId = ""; //$NON-NLS-1$
        // Outside an Integration Server session there is no current session, and the logged ID
        // stays blank.
        Session ISSession = InvokeState.getCurrentSession();
        if (ISSession != null) {
            sessionId = ISSession.getSessionID();
        }
        PackageLoggingHandler.getInstance().debug("0600", invokeSessionId, sessionId); //$NON-NLS-1$
        // Result names must be known before the engine call, which receives them as its result
        // filter.
        List<String> resultParameterNames = getResultFilterParameterNames(invokeSessionId, pipelineCursor, useAllParameterNamesAsDefault);

        // Invoke the rule engine
        Iterator<?> engineResults = invokeEngine(invokeSessionId, facts, pipelineCursor, resultParameterNames, null, createMissingInputsDefault);

        // Add the result of the execution to the pipeline
        addResultsToPipeline(pipelineCursor, invokeSessionId, engineResults);
    }

    /**
     * Get the desired outputs, and return the desired parameter names list, or if useAllParameterNamesAsDefault is set to true and no desired output are defined, return all the parameter
     * names.
     * 
     * @param invokeSessionId the session ID used for ruleSession pool
     * @param pipelineCursor A cursor for the pipeline
     * @param useAllParameterNamesAsDefault If true all parameter names are used as desired outputs by default (if none are specified).
     * @return Return the desired parameter names.
     * @throws RESBusinessException If something wrong happens.
     */
    List<String> getResultFilterParameterNames(String invokeSessionId, final IDataCursor pipelineCursor, boolean useAllParameterNamesAsDefault) throws RESBusinessException {
        PackageLoggingHandler.getInstance().debug("0601", invokeSessionId); //$NON-NLS-1$
        IData[] desiredOutputs = getDesiredOutputs(pipelineCursor);
        List<String> resultParameterNames = new ArrayList<>();
        // A missing "Desired Outputs" array counts as empty, and entries without a "Parameter
        // Name" are skipped.
        if (desiredOutputs != null) {
            for (IData desiredOutput : desiredOutputs) {
                IDataCursor desiredOutputCursor = desiredOutput.getCursor();
                String parameterName = getParameterName(desiredOutputCursor);
                desiredOutputCursor.destroy();
                if (parameterName != null) {
                    resultParameterNames.add(parameterName);
                }
            }
        }
        // If there is no result parameter name specified by the client and if useAllParameterNamesAsDefault is true,
        // retrieve all the parameters name in order to send them as desired outputs
        if (useAllParameterNamesAsDefault && resultParameterNames.isEmpty()) {
            // This fallback runs only when the caller named no usable output at all. The facade's
            // list then replaces the empty one.
            String rulesetName = getRuleSetName(pipelineCursor);
            String projectName = getProjectName(pipelineCursor);
            ProjectInformation projectInformation = new ProjectInformation(projectName);
            resultParameterNames = resFacade.getParameterNames(invokeSessionId, projectInformation, rulesetName);
        }
        PackageLoggingHandler.getInstance().debug("0602", invokeSessionId, resultParameterNames); //$NON-NLS-1$
        return resultParameterNames;
    }

    /**
     * Create output in the right format for the result of the session
     * 
     * @param factJavaInstance the java instance of the result data
     * @param factIData the {@link IData} instance containing the result data
     * @return the output payload
     */
    @NoLogTesting
    static IData getOutputEntry(AbstractBaseDataModel factJavaInstance, IData factIData) {
        IData outputData = IDataFactory.create();
        IDataCursor outputsEntryCursor = outputData.getCursor();
        // Each output entry pairs the fact's parameter name with its converted data under fixed
        // keys.
        setParameterName(outputsEntryCursor, factJavaInstance.getParameterName());
        setFactIData(outputsEntryCursor, factIData);
        outputsEntryCursor.destroy();
        return outputData;
    }

    /**
     * Set the parameter name in the given cursor.
     * 
     * @param outputsEntryCursor The cursor to use.
     * @param parameterName The parameter name to add.
     */
    @NoLogTesting
    static void setParameterName(IDataCursor outputsEntryCursor, String parameterName) {
        IDataUtil.put(outputsEntryCursor, "Parameter Name", parameterName); //$NON-NLS-1$
    }

    /**
     * Set the fact IData in the given cursor.
     * 
     * @param outputsEntryCursor The cursor to use.
     * @param factIData The fact IData to add.
     */
    @NoLogTesting
    static void setFactIData(IDataCursor outputsEntryCursor, IData factIData) {
        IDataUtil.put(outputsEntryCursor, "Fact IData", factIData); //$NON-NLS-1$
    }

    /**
     * Invoke the rule engine using the information available in the context and the facts.
     * 
     * @param sessionId The session ID.
     * @param facts The list of {@link AbstractBaseDataModel} to use as facts.
     * @param pipelineCursor A cursor for the pipeline (result of a module class loader service call)
     * @param resultParameterNames The list of parameter names to retrieve as results.
     * @param bomClasses The list of class names to retrieve as results.
     * @param defaultCreateMissingInputs If true then the engine will be able to create missing input parameters.
     * @throws Exception if an error occurs when invoking the engine.
     */
    Iterator<?> invokeEngine(final String sessionId, List<AbstractBaseDataModel> facts, final IDataCursor pipelineCursor, List<String> resultParameterNames, List<String> bomClasses,
            boolean defaultCreateMissingInputs) throws Exception {
        PackageLoggingHandler.getInstance().debug("0607", sessionId, resultParameterNames, bomClasses); //$NON-NLS-1$
        Iterator<?> results = null;

        String projectName = getProjectName(pipelineCursor);
        ProjectInformation key = new ProjectInformation(projectName);

        String rulesetName = getRuleSetName(pipelineCursor);
        // A value in the pipeline overrides the default passed by the subclass.
        boolean createMissingInputs = isCreateMissingInputs(pipelineCursor, defaultCreateMissingInputs);

        // bomClasses is passed through as given; the invoke method in this class always passes
        // null for it.
        results = resFacade.invoke(sessionId, key, rulesetName, facts, resultParameterNames, bomClasses, createMissingInputs);

        PackageLoggingHandler.getInstance().debug("0608", sessionId, key, rulesetName, facts, results); //$NON-NLS-1$
        return results;
    }

    /**
     * Get the project name from the given pipeline.
     * 
     * @param inputCursor The cursor for the service pipeline.
     * @return The project name, or null.
     */
    @NoLogTesting
    protected static String getProjectName(final IDataCursor inputCursor) {
        String projectName = IDataUtil.getString(inputCursor, "Project Name"); //$NON-NLS-1$
        return projectName;
    }

    /**
     * Get the project version from the given pipeline.
     * 
     * @param inputCursor The cursor for the service pipeline.
     * @return The project version, or null.
     */
    @NoLogTesting
    static String getProjectVersion(final IDataCursor inputCursor) {
        String version = IDataUtil.getString(inputCursor, "Project Version"); //$NON-NLS-1$
        return version;
    }

    /**
     * Get the ruleset name from the given pipeline.
     * 
     * @param inputCursor The cursor for the service pipeline.
     * @return The ruleset name, or null.
     */
    @NoLogTesting
    protected static String getRuleSetName(final IDataCursor inputCursor) {
        String rulesetName = IDataUtil.getString(inputCursor, "Ruleset Name"); //$NON-NLS-1$
        return rulesetName;
    }

    /**
     * Read from the pipeline if the user requests to manually set a value for the "createMissingInputs" parameter.
     * 
     * @param inputCursor A cursor for the pipeline (result of a module class loader service call)
     * @param createMissingInputsDefault the default value for "createMissingInputs"
     * @return the value of "createMissingInputs" to use
     */
    @NoLogTesting
    static boolean isCreateMissingInputs(final IDataCursor inputCursor, boolean createMissingInputsDefault) {
        String createMissingInputsString = IDataUtil.getString(inputCursor, "Create Missing Inputs"); //$NON-NLS-1$
        boolean createMissingInputs;
        // Only "true" or "false", in any letter case, override the default. A missing key, blank
        // or other text keeps it. For example, "FALSE" gives false, while "yes" gives the default.
        if (Boolean.FALSE.toString().equalsIgnoreCase(createMissingInputsString)) {
            createMissingInputs = false;
        } else {
            if (Boolean.TRUE.toString().equalsIgnoreCase(createMissingInputsString)) {
                createMissingInputs = true;
            } else {
                createMissingInputs = createMissingInputsDefault;
            }
        }
        return createMissingInputs;
    }

    /**
     * Read the desired output information.
     * 
     * @param inputCursor A cursor for the pipeline (result of a module class loader service call)
     * @return a IData object containing the list of desired outputs
     */
    @NoLogTesting
    static IData[] getDesiredOutputs(final IDataCursor inputCursor) {
        // Null when the key is absent, which callers treat as no desired outputs.
        return IDataUtil.getIDataArray(inputCursor, "Desired Outputs"); //$NON-NLS-1$
    }

    /**
     * Get the {@link AbstractBaseDataModel} instances corresponding to the given facts.
     * 
     * @param invocationSessionId The invoke session ID.
     * @param projectInformation The information on the rule project.
     * @param rulesetPath The path to the ruleset.
     * @param parameterName The name of the parameter.
     * @param sourceClassName The class name to load.
     * @param factIData The fact data to read.
     * @return The associated {@link AbstractBaseDataModel} instance.
     * @throws Exception If something wrong happens.
     */
    protected AbstractBaseDataModel getFactInstance(String invocationSessionId, ProjectInformation projectInformation, String rulesetPath, String parameterName, String sourceClassName,
            IData factIData) throws Exception {
        boolean loggingIsDebugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();

        if (loggingIsDebugEnabled) {
            PackageLoggingHandler.getInstance().debug("0611", invocationSessionId, projectInformation, rulesetPath, parameterName, sourceClassName); //$NON-NLS-1$
        }

        // A null, empty or whitespace class name is resolved from the data model by parameter
        // name.
        if (StringUtils.isBlank(sourceClassName)) {
            // Get the java class to resolve from the parameter name of the data model
            sourceClassName = resFacade.getDataModelClassName(invocationSessionId, projectInformation, rulesetPath, parameterName);
        }

        // Resolve the java class and convert data
        AbstractBaseDataModel factValue = null;

        // No fact is built when the class name is still blank, the parameter name is blank or
        // there is no data. The method then returns null, and callers must skip that result.
        if (StringUtils.isNotBlank(sourceClassName) && StringUtils.isNotBlank(parameterName) && factIData != null) {
            Class<?> sourceClass = resFacade.loadDataModelClassByProjectAndName(invocationSessionId, projectInformation, sourceClassName);
            // The cast requires the loaded class to extend AbstractBaseDataModel; otherwise
            // ClassCastException is thrown.
            factValue = (AbstractBaseDataModel) IDataConverter.createObjectFromIData(sourceClass, factIData, parameterName);
        }

        return factValue;
    }

    /**
     * Get the {@link AbstractBaseDataModel} instances corresponding to the given facts.
     * 
     * @param invocationSessionId The invoke session ID.
     * @param projectInformation The information on the rule project.
     * @param rulesetPath The path to the ruleset.
     * @param parameterName The name of the parameter.
     * @param factIData The fact data to read.
     * @return The associated {@link AbstractBaseDataModel} instance.
     * @throws Exception If something wrong happens.
     */
    protected AbstractBaseDataModel getFactInstance(String invocationSessionId, ProjectInformation projectInformation, String rulesetPath, String parameterName, IData factIData)
            throws Exception {
        // Get the java class from the parameter name of the data model
        String className = resFacade.getDataModelClassName(invocationSessionId, projectInformation, rulesetPath, parameterName);
        // The full overload repeats the class lookup only if this resolved name is blank.
        return getFactInstance(invocationSessionId, projectInformation, rulesetPath, parameterName, className, factIData);
    }

    /**
     * Get the class name of the data model from the given pipeline.
     * 
     * @param inputsEntryCursor The cursor for the service pipeline.
     * @return The class name of the data model, or null.
     */
    @NoLogTesting
    static String getClassName(IDataCursor inputsEntryCursor) {
        // Null when the entry has no "Class Name".
        String parameterName = IDataUtil.getString(inputsEntryCursor, "Class Name"); //$NON-NLS-1$
        return parameterName;
    }

    /**
     * Get the fact information from the given pipeline.
     * 
     * @param factContainerCursor The cursor for the service pipeline.
     * @return The fact information, or null.
     */
    @NoLogTesting
    static IData getFactIData(final IDataCursor factContainerCursor) {
        IData factIData = IDataUtil.getIData(factContainerCursor, "Fact IData");
        return factIData;
    }

    /**
     * Get the parameter name of the data model from the given pipeline.
     * 
     * @param inputsEntryCursor The cursor for the service pipeline.
     * @return The parameter name of the data model, or null.
     */
    @NoLogTesting
    static String getParameterName(final IDataCursor inputsEntryCursor) {
        String parameterName = IDataUtil.getString(inputsEntryCursor, "Parameter Name"); //$NON-NLS-1$
        return parameterName;
    }

    /**
     * Set the list of outputs in the given cursor.
     * 
     * @param pipelineCursor The pipeline cursor to use.
     * @param outputList The list of outputs.
     */
    @NoLogTesting
    static void setOutputs(IDataCursor pipelineCursor, final IData outputList) {
        IDataUtil.put(pipelineCursor, "Outputs", outputList); //$NON-NLS-1$
    }

    /**
     * Set the RESFacade to use in tests.
     * 
     * @param testRESFacade The test RESFacade to use.
     */
    @NoLogTesting
    void setTestRESFacade(RESFacade testRESFacade) {
        // Replaces the facade obtained in the constructor for every later call on this instance.
        resFacade = testRESFacade;
    }
}
