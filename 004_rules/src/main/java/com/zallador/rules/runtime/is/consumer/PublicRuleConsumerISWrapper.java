/*
 * Runs a ruleset for a caller that names facts only by parameter name. invoke opens a rules
 * session and copies "Invocation Target" into the pipeline as "Ruleset Name". It then resolves the
 * project and has getFacts turn each key/value pair of the "Inputs" IData into a typed fact. The
 * facts go to the base class's invoke overload. addResultsToPipeline overrides a base-class hook
 * and writes each result fact into one "Outputs" IData, keyed by the fact's parameter name. The
 * session is closed in finally, and any exception is passed to DefaultISExceptionHandler.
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
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Public rule consumer service: facts are passed and returned by parameter name.
 */
public class PublicRuleConsumerISWrapper extends AbstractBaseRuleConsumerISWrapper {

    protected PublicRuleConsumerISWrapper() throws ServiceException {
	super();
    }

    @Override
    public void invoke(IData pipeline) throws ServiceException {
	// The session is created before the try block, so once it exists the finally block closes it
	// whatever fails later.
	String sessionId = resFacade.createSession(true);
	PackageLoggingHandler.getInstance().debug("0670", new Object[]{sessionId});
	IDataCursor pipelineCursor = null;
	try {
	    pipelineCursor = pipeline.getCursor();
			
			/*
			 * The invocation target is used as the ruleset name. 
			 */
	    String invocationTarget =
	            IDataUtil.getString(pipelineCursor, "Invocation Target");
	    // Later readers of the "Ruleset Name" key on this pipeline see the invocation target as
	    // the ruleset name.
	    IDataUtil.put(pipelineCursor, "Ruleset Name", invocationTarget);
	    String projectName = getProjectName(pipelineCursor);
	    ProjectInformation projectInformation = new ProjectInformation(projectName);
	    // The cursor is released before getFacts, which opens and destroys its own cursor on the
	    // same pipeline. A fresh cursor is taken for the engine call below.
	    pipelineCursor.destroy();
	    List<AbstractBaseDataModel> facts = getFacts(sessionId,
	                                                 projectInformation,
	                                                 invocationTarget,
	                                                 pipeline);
	    pipelineCursor = pipeline.getCursor();
	    invoke(pipelineCursor, sessionId, facts, true, false);
	} catch (Exception e) {
	    DefaultISExceptionHandler.handle(e);
	} finally {
	    if (pipelineCursor != null)
	        pipelineCursor.destroy();
	    resFacade.closeSession(sessionId);
	}
    }

    /**
     * Forms the list of typed facts by converting back the given list of public facts into typed ones.
     * 
     */
    @Override
    protected List<AbstractBaseDataModel> getFacts(String sessionId,
                                            ProjectInformation projectInformation,
                                            String invocationTarget,
                                            IData pipeline) throws Exception {
	boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
	if (debugEnabled)
	    PackageLoggingHandler.getInstance().debug("0609", new Object[]{sessionId, projectInformation, "public"});
	List<AbstractBaseDataModel> facts = new ArrayList<AbstractBaseDataModel>();
	IDataCursor cursor = pipeline.getCursor();
	IData inputsIData =
	    IDataUtil.getIData(cursor, "Inputs");
	cursor.destroy();
	// A pipeline without "Inputs" yields an empty fact list rather than an error.
	if (inputsIData != null) {
	    IDataCursor factsCursor = inputsIData.getCursor();
	    try {
	    // Each key is a parameter name. For example, Inputs = {order=IData, customer=IData} gives
	    // two getFactInstance calls, for "order" and then "customer".
	    while (factsCursor.next()) {
		String factParameterName = factsCursor.getKey();
		// The value is cast to IData below. A value of any other type throws ClassCastException,
		// which reaches the handler in invoke.
		Object factIData = factsCursor.getValue();
                /*
                 * public facts are identified by parameter name only, no class name is passed
                 */
		AbstractBaseDataModel fact = getFactInstance(sessionId,
		                                             projectInformation,
		                                             invocationTarget,
		                                             factParameterName,
		                                             "",
		                                             (IData)factIData);
		// A null from getFactInstance is skipped, so the list can hold fewer facts than Inputs has
		// keys.
		if (fact != null)
		    facts.add(fact);
	    }
	    } finally {
	    // This runs in finally so the inputs cursor is released even when building a fact throws.
	    factsCursor.destroy();
	    }
	}
	if (debugEnabled)
	    PackageLoggingHandler.getInstance().debug("0610", new Object[]{sessionId, projectInformation, facts});
		return facts;
	
    }

/**
 * Transforms the resultant objects found in engineResults into IData objects keyed by parameter name and puts them in service's pipeline
 */
@Override
protected void addResultsToPipeline(IDataCursor pipelineCursor, String sessionId, Iterator<?> engineResults) throws Exception {
	
	boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
    if (debugEnabled)
        PackageLoggingHandler.getInstance().debug("0605",new Object[] { sessionId });
    // All results are collected into one IData. The keys are parameter names, not positions.
    IData outputs = IDataFactory.create();
    IDataCursor outputsCursor = outputs.getCursor();
    
    while (engineResults.hasNext()) {
        // Each engine result must be an AbstractBaseDataModel, or this cast throws.
        AbstractBaseDataModel resultJavaFact = (AbstractBaseDataModel)engineResults.next();
        IData resultIDataFact = IDataConverter.createIDataFromObject(resultJavaFact);
        String parameterName = resultJavaFact.getParameterName();
        // IDataUtil.put replaces an existing key. If two results share a parameter name, only the
        // later one stays in Outputs.
        IDataUtil.put(outputsCursor,
                      parameterName,
                      resultIDataFact);
        if (debugEnabled)
            PackageLoggingHandler.getInstance().debug("0621",new Object[] { sessionId,resultIDataFact });
    }
    // The cursor on outputs is destroyed before outputs is put into the pipeline.
    outputsCursor.destroy();
    if (debugEnabled)
        PackageLoggingHandler.getInstance().debug("0606",new Object[] { sessionId,outputs });
    
    IDataUtil.put(pipelineCursor,"Outputs",outputs);
	}
}
