/*
 * Runs the rule set named in the pipeline's "Invocation Target" inside a new invoke session. Facts
 * come from the "Rule Data" document, and results are written back into that same document. invoke
 * copies the target into "Ruleset Name" so the base-class helpers can find it. It then builds
 * facts with getFacts and hands them to the base invoke, which runs the engine and calls
 * addResultsToPipeline. The session opened at the start is closed in a finally block, whether or
 * not the call fails.
 */
package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FromProcessRuleConsumerISWrapper extends AbstractBaseRuleConsumerISWrapper {

    /**
     * The implicit super call fetches the shared RESFacade; any failure there goes to
     * DefaultISExceptionHandler.
     */
    protected FromProcessRuleConsumerISWrapper() throws ServiceException {
    }

    @Override
    public void invoke(IData input) throws ServiceException {

        // Start session
        String invokeSessionId = resFacade.createSession(true);
        PackageLoggingHandler.getInstance().debug("0670", invokeSessionId); //$NON-NLS-1$

        // The cursor is declared outside the try so the finally block can destroy it, but only if
        // getCursor succeeded.
        IDataCursor inputCursor = null;
        try {
            inputCursor = input.getCursor();

            // The path is stored under "Ruleset Name" because getRuleSetName in the base class
            // reads that key, both for the parameter-name lookup and for the engine call.
            String rulesetPath = IDataUtil.getString(inputCursor, "Invocation Target");

            // Set new Ruleset Name because it is used in the base class
            IDataUtil.put(inputCursor, "Ruleset Name", rulesetPath);

            String projectName = getProjectName(inputCursor);
            ProjectInformation projectInformation = new ProjectInformation(projectName);

            List<AbstractBaseDataModel> facts = getFacts(invokeSessionId, projectInformation, rulesetPath, input);

            // With true, true, all parameter names of the rule set are requested when no "Desired
            // Outputs" entry names one. Missing inputs are created unless "Create Missing Inputs"
            // holds "false" in any letter case.
            invoke(inputCursor, invokeSessionId, facts, true, true);
        } catch (Exception re) {
            DefaultISExceptionHandler.handle(re);
        } finally {
            // This runs on every path, including exceptions, so the session created at the top is
            // always closed after the cursor is released.
            if (inputCursor != null) {
                inputCursor.destroy();
            }
            // close session
            resFacade.closeSession(invokeSessionId);
        }
    }

    @Override
    protected List<AbstractBaseDataModel> getFacts(String invokeSessionId, ProjectInformation projectInformation, String rulesetPath, IData input) throws Exception {
        boolean loggingIsDebugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
        if (loggingIsDebugEnabled) {
            PackageLoggingHandler.getInstance().debug("0609", invokeSessionId, projectInformation, "public");
        }

        List<AbstractBaseDataModel> facts = new ArrayList<>();
        IDataCursor inputCursor = input.getCursor();
        final IData ruleData = IDataUtil.getIData(inputCursor, "Rule Data");

        // When "Rule Data" is absent, the fact list stays empty and the engine is still invoked
        // with no facts.
        if (ruleData != null) {
            // Iterate over the list of facts and instantiate their java POJO object
            IDataCursor factsCursor = ruleData.getCursor();

            while (factsCursor.next()) {
                // The key of the parameter is the parameter name of the data model
                String parameterName = factsCursor.getKey();
                // The value of the parameter contains the properties of the data model
                Object objectValue = factsCursor.getValue();

                // Only IData values are turned into facts
                if (objectValue instanceof IData) {
                    // The class is resolved from the parameter name; a null result means no class
                    // could be found for this key, so nothing is added.
                    AbstractBaseDataModel factValue = getFactInstance(invokeSessionId, projectInformation, rulesetPath, parameterName, (IData) objectValue);
                    if (factValue != null) {
                        facts.add(factValue);
                    }
                }
                // ignore invalid data
            }
            factsCursor.destroy();
        }
        inputCursor.destroy();

        if (loggingIsDebugEnabled) {
            PackageLoggingHandler.getInstance().debug("0610", invokeSessionId, projectInformation, facts);
        }
        return facts;
    }

    /**
     * @see AbstractBaseRuleConsumerISWrapper#addResultsToPipeline(IDataCursor, String, Iterator)
     */
    @Override
    protected void addResultsToPipeline(IDataCursor pipelineCursor, String invokeSessionId, Iterator<?> engineResults) throws Exception {
        boolean loggingIsDebugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();

        // Debug point
        if (loggingIsDebugEnabled) {
            PackageLoggingHandler.getInstance().debug("0605", invokeSessionId); //$NON-NLS-1$
        }

        // The output target is the same "Rule Data" document that supplied the inputs.
        // IDataUtil.put replaces an existing key, so a result for parameter "customer" overwrites
        // the input entry "customer".
        final IData outputData = IDataUtil.getIData(pipelineCursor, "Rule Data");

        IDataCursor outputsCursor = outputData.getCursor();

        // For each fact returned by the engineResults
        while (engineResults.hasNext()) {

            // Get the java Facts and convert them to IData
            AbstractBaseDataModel resultJavaFact = (AbstractBaseDataModel) engineResults.next();
            // Every engine result is expected to be an AbstractBaseDataModel; its own parameter
            // name becomes the key in the output document.
            IData resultIDataFact = IDataConverter.createIDataFromObject(resultJavaFact);
            String parameterName = resultJavaFact.getParameterName();
            IDataUtil.put(outputsCursor, parameterName, resultIDataFact);

            if (loggingIsDebugEnabled) {
                PackageLoggingHandler.getInstance().debug("0621", invokeSessionId, resultIDataFact); //$NON-NLS-1$
            }
        }

        outputsCursor.destroy();

        // Debug point
        if (loggingIsDebugEnabled) {
            PackageLoggingHandler.getInstance().debug("0606", invokeSessionId, outputData); //$NON-NLS-1$
        }
    }

}
