/*
 * Shared base for IS services that run a rule engine session. It reads project, ruleset and option
 * values from the IS pipeline, has subclasses build fact objects and write results, and sends
 * every engine call through the RESFacade held in resFacade. A subclass's invoke opens a session
 * and calls getFacts, then this class's protected invoke. That method builds the result filter,
 * calls invokeEngine, and passes the engine's iterator to addResultsToPipeline. haltEngine stops a
 * session named in the pipeline. Failures in the constructor and in haltEngine go to the shared
 * exceptionHandler.
 */
package com.zallador.rules.runtime.is.consumer;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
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

import org.apache.commons.lang.StringUtils;

/**
 * Subclasses supply getFacts and addResultsToPipeline. Each small helper reads or writes one fixed
 * pipeline key, so the key strings in this class set the pipeline layout that calling services
 * must follow.
 */
public abstract class AbstractBaseRuleConsumerISWrapper implements IRuleConsumerISWrapper {

	/**
	 * Set by the constructor from RESFacade.getInstance(); setTestRESFacade is the only other
	 * place that assigns it.
	 */
	protected RESFacade resFacade;
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor's catch block uses it.
	 */
	protected final IISExceptionHandler exceptionHandler = new DefaultISExceptionHandler();
	
	
	public AbstractBaseRuleConsumerISWrapper() throws ServiceException {
		try {
			resFacade = RESFacade.getInstance();
		}
		catch (Exception e) {
			exceptionHandler.handle(e);
		}
	}
	
	
	/**
	 * Reads SessionId and Project Name from the pipeline and asks the facade to halt that session
	 * for that project. Unlike the subclasses' invoke, it neither creates nor closes a session.
	 */
	@Override
	public void haltEngine(IData pipeline) throws ServiceException {
		PackageLoggingHandler.getInstance().debug("2100", new Object[0]);

		IDataCursor pipelineCursor = null;
		try {
			pipelineCursor = pipeline.getCursor();
			String toHaltSessionId = getToHaltSessionId(pipelineCursor);
			// get the project name
			String projectName = getProjectName(pipelineCursor);
			ProjectInformation projectId = new ProjectInformation(projectName);
			resFacade.halt(toHaltSessionId, projectId);
		}
		catch (Exception e) {
			exceptionHandler.handle(e);
		}
		finally {
			// The null check covers a failure inside pipeline.getCursor(), which leaves the cursor
			// unassigned.
			if (pipelineCursor != null) {
				pipelineCursor.destroy();
			}
		}
	}


	@NoLogTesting
	String getToHaltSessionId(IDataCursor cursor) {
		return IDataUtil.getString(cursor, "SessionId");
	}


	/**
	 * The public wrapper passes the ruleset taken from Invocation Target as invocationTarget, and
	 * the internal wrapper passes the Ruleset Name value.
	 */
	protected abstract List<AbstractBaseDataModel> getFacts(String sessionId, ProjectInformation projectInformation, String invocationTarget, IData pipeline) throws Exception;
	/**
	 * Both subclasses cast each element of engineResults to AbstractBaseDataModel and write the
	 * converted results under the Outputs key.
	 */
	protected abstract void addResultsToPipeline(IDataCursor pipelineCursor, String sessionId, Iterator<?> engineResults) throws Exception;
	
	
	/**
	 * The flags come from the subclass: the internal wrapper passes false and true, the public one
	 * true and false. The IS session id is empty when no IS session is current, and it is only
	 * logged. Filter names are computed first because invokeEngine needs them, and results are
	 * written last.
	 */
	protected void invoke(IDataCursor pipelineCursor, String sessionId, List<AbstractBaseDataModel> facts, boolean useAllParameterNamesAsDefault, boolean createMissingInputsDefault) throws Exception {
		Session currentISSession = InvokeState.getCurrentSession();
		String integrationServerSessionId = "";
		if(currentISSession!=null){
			integrationServerSessionId = currentISSession.getSessionID();
		}
		PackageLoggingHandler.getInstance().debug("0600", new Object[]{sessionId, integrationServerSessionId});
		// let's determine if we need some results filtering
		List<String> resultFilterParamNames = getResultFilterParameterNames(sessionId, pipelineCursor, useAllParameterNamesAsDefault);
		// now, feed everything to the engine
		Iterator<?> engineResults = invokeEngine(sessionId, facts, pipelineCursor, resultFilterParamNames, null, createMissingInputsDefault);
		// prepare data to be fed back to the calling IS service
		addResultsToPipeline(pipelineCursor, sessionId, engineResults);
	}

	/**
	 * Returns the list of parameter names we need to filter the rule engine result.
	 */
	List<String> getResultFilterParameterNames(String sessionId, IDataCursor pipelineCursor, boolean useAllParameterNamesAsDefault) throws RESBusinessException {
		PackageLoggingHandler.getInstance().debug("0601", new Object[]{sessionId});
		IData[] desiredOutputs = getDesiredOutputs(pipelineCursor);
		List<String> parameterNames = new ArrayList<String>();
		if(desiredOutputs!=null) {        
			for (IData desiredOutput : desiredOutputs) {
				IDataCursor desiredOutputCursor = desiredOutput.getCursor();
				String parameterName = getParameterName(desiredOutputCursor);
				// Each per-entry cursor is destroyed right after its read, so it is not kept open
				// across loop iterations.
				desiredOutputCursor.destroy();
				// null guard is useful when parameterName comes from an IS service that accepts empty field values
				if(parameterName!=null) {
					parameterNames.add(parameterName);
				}
			}
		}
		// Falls back to every parameter name the facade lists for the ruleset only when the flag
		// is set and no desired output gave a name. For example, two Desired Outputs entries named
		// A and null give [A] and skip the fallback. No entries give the full list, or an empty
		// list when the flag is off.
		if (useAllParameterNamesAsDefault && parameterNames.size() == 0) {
			// we need to drag all of them
			String ruleSetName = getRuleSetName(pipelineCursor);
			String projectName = getProjectName(pipelineCursor);
			ProjectInformation projectInformation = new ProjectInformation(projectName);
			parameterNames = resFacade.getParameterNames(sessionId, projectInformation, ruleSetName);
		}
		PackageLoggingHandler.getInstance().debug("0602", new Object[]{sessionId, parameterNames});
		return parameterNames;
	}

	@NoLogTesting
	IData getOutputEntry(AbstractBaseDataModel factJavaInstance, IData factIData) {
		// Builds one pair of Parameter Name and Fact IData, taking the name from the Java fact
		// rather than from its IData; the internal wrapper collects these pairs into its Outputs
		// array.
		IData result = IDataFactory.create();
		IDataCursor outputsEntryCursor = result.getCursor();
		// output entry is a pair parameter name and fact content
		setParameterName(outputsEntryCursor, factJavaInstance.getParameterName());
		setFactIData(outputsEntryCursor, factIData);
		outputsEntryCursor.destroy();
		return result;
	}

	@NoLogTesting
	void setParameterName(IDataCursor cursor, String parameterName) {
		IDataUtil.put(cursor, "Parameter Name", parameterName);
	}

	@NoLogTesting
	void setFactIData(IDataCursor cursor, IData factIData) {
		IDataUtil.put(cursor, "Fact IData", factIData);
	}


	/**
	 * Project and ruleset are read again from the pipeline rather than passed in, so the public
	 * wrapper must copy its Invocation Target into Ruleset Name before this runs.
	 */
	Iterator<?> invokeEngine(String sessionId, List<AbstractBaseDataModel> facts, IDataCursor pipelineCursor, List<String> resultFilterParameterNames, List<String> resultFilterClassNames, boolean createMissingInputsDefault) throws Exception {
		PackageLoggingHandler.getInstance().debug("0607", new Object[]{sessionId, resultFilterParameterNames, resultFilterClassNames});

		Iterator<?> result = null;

		// get the project name
		String projectName = getProjectName(pipelineCursor);
		ProjectInformation projectInformation = new ProjectInformation(projectName);
		// get the ruleset name
		String ruleSetName = getRuleSetName(pipelineCursor);
		// determine create missing inputs mode
		boolean createMissingInputs = getCreateMissingInputs(pipelineCursor, createMissingInputsDefault);

		result = resFacade.invoke(sessionId, projectInformation, ruleSetName, facts, resultFilterParameterNames, resultFilterClassNames, createMissingInputs);

		PackageLoggingHandler.getInstance().debug("0608", new Object[]{sessionId, projectInformation, ruleSetName, facts, result});

		return result;
	}

	@NoLogTesting
	String getProjectName(IDataCursor pipelineCursor) {
		return IDataUtil.getString(pipelineCursor, "Project Name");
	}

	@NoLogTesting
	String getProjectVersion(IDataCursor pipelineCursor) {
		return IDataUtil.getString(pipelineCursor, "Project Version");
	}
	

	@NoLogTesting
	String getRuleSetName(IDataCursor pipelineCursor) {
		return IDataUtil.getString(pipelineCursor, "Ruleset Name");
	}

	@NoLogTesting
	boolean getCreateMissingInputs(IDataCursor pipelineCursor, boolean defaultValue) {
		// A missing key gives null, which matches neither literal. For example, "TRUE" gives true
		// and "false" gives false, while null, "" or "yes" give defaultValue.
		String createMissingInputString = IDataUtil.getString(pipelineCursor, "Create Missing Inputs");
		boolean result;
		if (Boolean.FALSE.toString().equalsIgnoreCase(createMissingInputString)) {
			result = false;
		} else if (Boolean.TRUE.toString().equalsIgnoreCase(createMissingInputString)) {
			result = true;
		} else {
			result = defaultValue;
		}
		return result;
	}


	@NoLogTesting
	IData[] getDesiredOutputs(IDataCursor pipelineCursor) {
		return IDataUtil.getIDataArray(pipelineCursor, "Desired Outputs");
	}

	/**
	 * Asks the facade for the class name when none is given, as the public wrapper always does by
	 * passing an empty string. Returns null, not an exception, when the class name, parameter name
	 * or fact data is missing, and both callers skip null facts.
	 */
	protected AbstractBaseDataModel getFactInstance(String sessionId, ProjectInformation projectInformation, String ruleSetName, String factParameterName, String className, IData factIData) throws RESBusinessException, Exception {
		boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
		if(debugEnabled) {
			PackageLoggingHandler.getInstance().debug("0611", new Object[]{sessionId, projectInformation, ruleSetName, factParameterName, className});
		}
		// get fact data model classname if not provided
		if (StringUtils.isBlank(className)) {
			className = resFacade.getDataModelClassName(sessionId, projectInformation, ruleSetName, factParameterName);
		}

		AbstractBaseDataModel fact = null;
		// safety checks
		if (StringUtils.isNotBlank(className) && StringUtils.isNotBlank(factParameterName) && factIData != null) {
			// The class is loaded through the facade for this project, and IDataConverter fills an
			// instance from factIData. The result is cast, so the loaded class must extend
			// AbstractBaseDataModel.
			Class<?> factClass = resFacade.loadDataModelClassByProjectAndName(sessionId, projectInformation, className);
			fact = (AbstractBaseDataModel) IDataConverter.createObjectFromIData(factClass, factIData, factParameterName);
		}
		return fact;
	}

	@NoLogTesting
	String getClassName(IDataCursor cursor) {
		return IDataUtil.getString(cursor, "Class Name");
	}

	@NoLogTesting
	IData getFactIData(IDataCursor factContainerCursor) {
		return IDataUtil.getIData(factContainerCursor, "Fact IData");
	}

	@NoLogTesting
	String getParameterName(IDataCursor cursor) {
		return IDataUtil.getString(cursor, "Parameter Name");
	}
	
	@NoLogTesting
	void setOutputs(IDataCursor cursor, IData outputs) {
		IDataUtil.put(cursor, "Outputs", outputs);
	}
	
	
	@NoLogTesting
	void setTestRESFacade(RESFacade testRESFacade) {
		this.resFacade = testRESFacade;
	}

}
