package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.runtime.ProjectInformation;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule consumer wrapper handling the internal document type in IS.
 *
 */
public class InternalRuleConsumerISWrapper extends AbstractBaseRuleConsumerISWrapper {

    /**
     * The RESFacade is obtained by the base constructor.
     */
    protected InternalRuleConsumerISWrapper() throws ServiceException {
    }

    /**
     * A new engine session is created for each call and closed in finally on every path. An empty
     * desired output list is not widened to all parameters. Missing inputs are created unless the
     * pipeline's "Create Missing Inputs" says "false".
     */
    public void invoke(IData pipeline) throws ServiceException {
        // create a session
        String sessionId = resFacade.createSession(true);
        PackageLoggingHandler.getInstance().debug("0650", new Object[]{sessionId});
        IDataCursor pipelineCursor = null;
        try {
            pipelineCursor = pipeline.getCursor();
            // get project name and ruleset name to gather facts
            String projectName = getProjectName(pipelineCursor);
            ProjectInformation projectInformation = new ProjectInformation(projectName);
            String ruleSetName = getRuleSetName(pipelineCursor);
            List<AbstractBaseDataModel> facts = getFacts(sessionId, projectInformation, ruleSetName, pipeline);
            // delegate to base class
            invoke(pipelineCursor, sessionId, facts, false, true);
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

    /**
     * Fact objects are sent in different IData structures. We have to keep in
     * mind that every input fact may be null because the corresponding IData
     * structure is empty. Typically, the createMissingInputs parameter is set
     * to true so the caller may send a very small set of objects.
     */
    protected List<AbstractBaseDataModel> getFacts(String sessionId, ProjectInformation projectInformation, String invocationTarget, IData pipeline) throws Exception {
        boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0609", new Object[]{sessionId, projectInformation, "internal"});
        }
        List<AbstractBaseDataModel> facts = new ArrayList<AbstractBaseDataModel>();
        // extract the Inputs entry from pipeline
        IDataCursor pipelineCursor = pipeline.getCursor();
        // "Inputs" is an array of fact containers, each holding "Class Name", "Parameter Name" and
        // "Fact IData". An absent array yields an empty fact list.
        IData[] factContainers = IDataUtil.getIDataArray(pipelineCursor, "Inputs");
        pipelineCursor.destroy();
        if (factContainers != null) {
            for (IData factContainer : factContainers) {
                if (debugEnabled) {
                    PackageLoggingHandler.getInstance().debug("0620", new Object[]{sessionId, factContainer});
                }
                // extract the fact IData structure
                IDataCursor factContainerCursor = factContainer.getCursor();
                String className = getClassName(factContainerCursor);
                String factParameterName = getParameterName(factContainerCursor);
                IData factIData = getFactIData(factContainerCursor);
                factContainerCursor.destroy();
                // Containers that yield no fact, such as those with a blank parameter name or no
                // "Fact IData", are dropped without notice.
                AbstractBaseDataModel fact = getFactInstance(sessionId, projectInformation, invocationTarget, factParameterName, className, factIData);
                if (fact != null) {
                    facts.add(fact);
                }
            }
        }
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0610", new Object[]{sessionId, projectInformation, facts});
        }
        return facts;
    }

    /**
     * Outputs are put in the pipeline as an array of output entries.
     */
    protected void addResultsToPipeline(IDataCursor pipelineCursor, String sessionId, Iterator<?> engineResults) throws Exception {
        // pack results
        IData[] iDataEngineResults = mapEngineResultsToIData(sessionId, engineResults);
        // Results go under "Outputs" as an IData array, one entry per result fact.
        IDataUtil.put(pipelineCursor, "Outputs", iDataEngineResults);
    }

    /**
     * Map engine results to an IData array.
     *
     * @param engineResults engine call results
     * @return an IData array containing converted fact objects in IData
     * structures
     * @throws Exception
     */
    IData[] mapEngineResultsToIData(String sessionId, Iterator<?> engineResults) throws Exception {
        boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0605", new Object[]{sessionId});
        }
        List<IData> result = new ArrayList<IData>();
        IData resultIDataFact = null;
        while (engineResults.hasNext()) {
            // Every engine result must be an AbstractBaseDataModel; any other type fails here with
            // a ClassCastException.
            AbstractBaseDataModel resultJavaFact = (AbstractBaseDataModel) engineResults.next();
            // convert
            resultIDataFact = IDataConverter.createIDataFromObject(resultJavaFact);
            IData outputEntry = getOutputEntry(resultJavaFact, resultIDataFact);
            if (debugEnabled) {
                PackageLoggingHandler.getInstance().debug("0621", new Object[]{sessionId, outputEntry});
            }
            result.add(outputEntry);
        }
        if (debugEnabled) {
            PackageLoggingHandler.getInstance().debug("0606", new Object[]{sessionId, result});
        }
        // convert list to array
        return result.toArray(new IData[result.size()]);
    }

}
