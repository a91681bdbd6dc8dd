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

/**
 * Internal rule consumer service.
 * 
 * Input pattern: the project name, the ruleset name and an "Inputs" list where each
 * entry holds the class name, the parameter name and the fact IData.
 * 
 * Output pattern:
 * {Outputs=[...]}
 * where Outputs is the list of facts produced by the ruleset execution.
 */
public class InternalRuleConsumerISWrapper extends AbstractBaseRuleConsumerISWrapper {
    protected InternalRuleConsumerISWrapper() throws ServiceException {
	super();
    }

    @Override
    public void invoke(IData pipeline) throws ServiceException {
	// The session is opened before the try so the finally block can close it whatever fails later;
	// a failure in createSession itself leaves nothing to close.
	String sessionId = resFacade.createSession(true);
	PackageLoggingHandler.getInstance().debug("0650", new Object[]{sessionId});
	IDataCursor pipelineCursor = null;
	try {
	    pipelineCursor = pipeline.getCursor();
	    String projectName = getProjectName(pipelineCursor);
	    ProjectInformation projectInformation = new ProjectInformation(projectName);
	    String ruleSetName = getRuleSetName(pipelineCursor);
	    // getFacts opens its own cursor on the pipeline and reads the "Inputs" array from there.
	    List<AbstractBaseDataModel> facts = getFacts(sessionId,
	                                                 projectInformation,
	                                                 ruleSetName,
	                                                 pipeline);
	    // The public wrapper passes these two flags the other way round, true then false.
	    invoke(pipelineCursor, sessionId, facts, false, true);
	} catch (Exception e) {
	    // Any failure, from reading the names to building facts or running the ruleset, goes to
	    // DefaultISExceptionHandler; the session is still closed below.
	    DefaultISExceptionHandler.handle(e);
	} finally {
	    if (pipelineCursor != null)
	        pipelineCursor.destroy();
	    resFacade.closeSession(sessionId);
	}
    }

    /**
     * Forms a list of all the facts found at the Inputs level of the internal ruleConsumer service's pipeline
     */
    @Override
    protected List<AbstractBaseDataModel> getFacts(String sessionId, ProjectInformation projectInformation,
                                            String invocationTarget, IData pipeline) throws Exception {
	// Read once so the per-fact checks do not query the logger on every iteration.
	boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
	if (debugEnabled)
	    PackageLoggingHandler.getInstance().debug("0609", new Object[]{sessionId, projectInformation, "internal"});
	List<AbstractBaseDataModel> facts = new ArrayList<AbstractBaseDataModel>();
	IDataCursor pipelineCursor = pipeline.getCursor();
	// Each element is one fact container with class name, parameter name and fact IData; an empty
	// array yields an empty fact list.
	IData[] factContainers = IDataUtil.getIDataArray(pipelineCursor, "Inputs");
	// The cursor is released straight after the lookup; the loop works only on the fetched array.
	pipelineCursor.destroy();
	for (IData factContainer : factContainers) {
	    if (debugEnabled)
	        PackageLoggingHandler.getInstance().debug("0620", new Object[]{sessionId, factContainer});
	    IDataCursor factContainerCursor = factContainer.getCursor();
	    String className = getClassName(factContainerCursor);
	    String factParameterName = getParameterName(factContainerCursor);
	    IData factIData = getFactIData(factContainerCursor);
	    factContainerCursor.destroy();
	    AbstractBaseDataModel fact = getFactInstance(sessionId, projectInformation, invocationTarget,
	                                                 factParameterName, className, factIData);
	    // getFactInstance may return null; such containers are dropped, so the list can be shorter
	    // than Inputs, though it keeps Inputs order.
	    if (fact != null)
	        facts.add(fact);
	}
	if (debugEnabled)
	    PackageLoggingHandler.getInstance().debug("0610", new Object[]{sessionId, projectInformation, facts});
	return facts;
    }

    /**
     * Transforms the resultant objects found in engineResults into an IData array that is stored in the pipeline
     */
    @Override
    protected void addResultsToPipeline(IDataCursor pipelineCursor, String sessionId,
                                        Iterator<?> engineResults) throws Exception {
	IData[] iDataEngineResults = mapEngineResultsToIData(sessionId, engineResults);
	IDataUtil.put(pipelineCursor, "Outputs", iDataEngineResults);
    }


    /**
     * Converts the results returned by the engine as the result of the whole ruleset invocation/execution into resultant IData objects.  
     * 
     * @param sessionId
     * @param engineResults
     */
    static IData[] mapEngineResultsToIData(String sessionId,
                                           Iterator<?> engineResults) throws Exception {
	boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
	if (debugEnabled)
	    PackageLoggingHandler.getInstance().debug("0605", new Object[]{sessionId});
	List<IData> result = new ArrayList<IData>();
	IData resultIDataFact = null;
	while (engineResults.hasNext()) {
		/*
		 * Facts returned by the engine execution are subclasses of AbstractBaseDataModel.  
		 */		
	    AbstractBaseDataModel resultJavaFact = (AbstractBaseDataModel)engineResults.next();
	    /*
	     * Conversion to an IData, then wrapped into the output entry
	     */
	    resultIDataFact = IDataConverter.createIDataFromObject(resultJavaFact);
	    IData outputEntry = getOutputEntry(resultJavaFact, resultIDataFact);
	    if (debugEnabled)
	        PackageLoggingHandler.getInstance().debug("0621", new Object[]{sessionId, outputEntry});
	    result.add(outputEntry);
	}
	if (debugEnabled)
	    PackageLoggingHandler.getInstance().debug("0606", new Object[]{sessionId, result});
	// The array keeps the engine's iteration order; no results give an empty array, never null.
	return result.toArray(new IData[result.size()]);
    }

}
