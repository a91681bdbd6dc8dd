/*
 * Runs one rule engine call for IS services whose inputs and outputs are keyed by parameter name.
 * invoke opens a session and copies Invocation Target into Ruleset Name. It builds facts from the
 * Inputs document, hands them to the base class's invoke, and closes the session in its finally
 * block. getFacts turns each key of Inputs into a fact whose class the facade looks up.
 * addResultsToPipeline writes each result back under its parameter name inside one Outputs
 * document.
 */
package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.runtime.ProjectInformation;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule consumer wrapper handling public document types in IS.
 *
 */
public class PublicRuleConsumerISWrapper extends AbstractBaseRuleConsumerISWrapper {

    protected PublicRuleConsumerISWrapper() throws ServiceException {
    }

    public void invoke(IData pipeline) throws ServiceException {
        // create a session
        String sessionId = resFacade.createSession(true);
        PackageLoggingHandler.getInstance().debug("0670", new Object[]{sessionId});
        IDataCursor pipelineCursor = null;
        try {
            pipelineCursor = pipeline.getCursor();
            // get ruleset name to gather facts
            String invocationTarget = IDataUtil.getString(pipelineCursor, "Invocation Target");
            // The base methods read the ruleset from Ruleset Name, so this copy must happen before
            // the base invoke runs.
            IDataUtil.put(pipelineCursor, "Ruleset Name", invocationTarget);
            // get project name to gather facts too
            String projectName = getProjectName(pipelineCursor);
            ProjectInformation projectInformation = new ProjectInformation(projectName);
            // close the current cursor to gather fact instances
            pipelineCursor.destroy();
            List<AbstractBaseDataModel> facts = getFacts(sessionId, projectInformation, invocationTarget, pipeline);
            // A fresh cursor is assigned to the same variable, so the finally block destroys this
            // one. The base invoke then gets useAllParameterNamesAsDefault true and
            // createMissingInputsDefault false. Without Desired Outputs, every ruleset parameter
            // is returned, and missing inputs are created only when the pipeline asks for it.
            pipelineCursor = pipeline.getCursor();
            // delegate to base class
            invoke(pipelineCursor, sessionId, facts, true, false);
        }
        catch (Exception e) {
            exceptionHandler.handle(e);
        }
        finally {
            if (pipelineCursor != null) {
                pipelineCursor.destroy();
            }
            resFacade.closeSession(sessionId);
        }
    }

    @Override
    protected List<AbstractBaseDataModel> getFacts(String sessionId, ProjectInformation projectInformation, String invocationTarget, IData pipeline) throws Exception {
        boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0609", new Object[]{sessionId, projectInformation, "public"});
        }
        List<AbstractBaseDataModel> facts = new ArrayList<AbstractBaseDataModel>();
        IDataCursor cursor = pipeline.getCursor();
        IData inputsIData = IDataUtil.getIData(cursor, "Inputs");
        cursor.destroy();
        // A missing Inputs document yields an empty fact list rather than an error.
        if (inputsIData != null) {
            // each entry maps a parameter name to its fact IData
            IDataCursor factsCursor = inputsIData.getCursor();
            try {
            while (factsCursor.next()) {
                String factParameterName = factsCursor.getKey();
                Object factIData = factsCursor.getValue();
                // The class name is passed as an empty string, so getFactInstance asks the facade
                // for the data model class bound to this parameter name. Null values produce null
                // facts, which are dropped.
                AbstractBaseDataModel fact = getFactInstance(sessionId, projectInformation, invocationTarget, factParameterName, "", (IData) factIData);
                if (fact != null) {
                    facts.add(fact);
                }
            }
            } finally {
                factsCursor.destroy();
            }
        }
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0610", new Object[]{sessionId, projectInformation, facts});
        }
        return facts;
    }

    @Override
    protected void addResultsToPipeline(IDataCursor pipelineCursor, String sessionId, Iterator<?> engineResults) throws Exception {
        boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0605", new Object[]{sessionId});
        }
        // handle outputs
        IData outputs = IDataFactory.create();
        IDataCursor outputsCursor = outputs.getCursor();
        while (engineResults.hasNext()) {
            AbstractBaseDataModel resultJavaFact = (AbstractBaseDataModel) engineResults.next();
            // convert
            IData resultIDataFact = IDataConverter.createIDataFromObject(resultJavaFact);
            String parameterName = resultJavaFact.getParameterName();
            // Entries are keyed by parameter name, so when two results share a name the later put
            // replaces the earlier one in Outputs.
            IDataUtil.put(outputsCursor, parameterName, resultIDataFact);
            if (debugEnabled) {
                PackageLoggingHandler.getInstance().debug("0621", new Object[]{sessionId, resultIDataFact});
            }
        }
        outputsCursor.destroy();
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0606", new Object[]{sessionId, outputs});
        }
        // Unlike the internal wrapper's array of name and fact pairs, Outputs here is a single
        // document. An empty iterator still writes an empty document.
        IDataUtil.put(pipelineCursor, "Outputs", outputs);
    }

}
