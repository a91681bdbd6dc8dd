package com.zallador.rules.businessrulespackage.rest;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageFacilityCode;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
import com.zallador.rules.exception.ParsingFailedException;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.exception.RuleProjectDoesNotExistException;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;
import com.zallador.rules.runtime.is.consumer.IRuleConsumerISWrapper;
import com.zallador.rules.runtime.is.consumer.PublicRuleConsumerISWrapper;
import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements invokeProject service for JSON consumers.
 *
 */
public class InvokeProjectISWrapper extends PublicRuleConsumerISWrapper {

    public static final String PROJECT_NAME = "projectName";
    public static final String INVOCATION_TARGET = "invocationTarget";
    public static final String CREATE_MISSING_INPUTS = "createMissingInputs";
    public static final String INPUTS = "inputs";
    public static final String DESIRED_OUTPUTS = "desiredOutputs";
    public static final String PARAMETER_NAME = "parameterName";
    public static final String OUTPUTS = "outputs";
    
    public InvokeProjectISWrapper() throws ServiceException {
    }

    public static void invokeProject(IData pipeline) {
        IDataCursor pipelineCursor = pipeline.getCursor();
        try {
        	IRuleConsumerISWrapper ruleConsumer = RuleConsumerISWrapperFactory.getInvokeProjectISWrapper();
            ruleConsumer.invoke(pipeline);
        } catch (ServiceException e) {
            setErrorResponse(pipelineCursor, e);
        } finally {
            pipelineCursor.destroy();
        }

    }
    
    /*
     * main method
     * see {@link com.zallador.rules.runtime.is.consumer.PublicRuleConsumerISWrapper#invoke(IData)}
     * 
     */
    @Override
    public void invoke(IData pipeline) throws ServiceException {

	        String sessionId = resFacade.createSession(true);
	        PackageLoggingHandler.getInstance().debug("0670", sessionId);

	        preparePipelineForExecution(pipeline);
	
	        IDataCursor pipelineCursor = pipeline.getCursor();

	        String projectName = getProjectName(pipelineCursor);
	     
            ProjectInformation projectInformation = new ProjectInformation(projectName);

            String ruleSetName = getRuleSetName(pipelineCursor);
            try {
             	prepareInputs(pipeline, sessionId, projectInformation, ruleSetName);
        
                String invocationTarget = IDataUtil.getString(pipelineCursor, INVOCATION_TARGET);

                List<AbstractBaseDataModel> facts = getFacts(sessionId, projectInformation, invocationTarget, pipeline);
                
                invoke(pipelineCursor, sessionId, facts, true, false);
            } catch (Exception e) {
                DefaultISExceptionHandler.handle(e);
            } finally {
                pipelineCursor.destroy();
                resFacade.closeSession(sessionId);
            }
        
    }

    /* 
     * Consolidate the annotated java objects and adds them in the output part of the pipeline
     * @param pipelineCursor Pipeline cursor
     * @param sessionId Session id
     * @param engineResults Annotated Java objects returned by engine
     * @throws Exception
     */
    @Override
	protected void addResultsToPipeline(IDataCursor pipelineCursor, String sessionId, Iterator<?> engineResults)
			throws Exception {
    	boolean debugEnabled = PackageLoggingHandler.getInstance().isDebugEnabled();
		if (debugEnabled) {
			PackageLoggingHandler.getInstance().debug("0605", sessionId);
		}
		IData outputs = IDataFactory.create();
		IDataCursor outputsCursor = outputs.getCursor();

		while (engineResults.hasNext()) {

			AbstractBaseDataModel resultJavaFact = (AbstractBaseDataModel) engineResults.next();

			IData resultIDataFact = IDataConverter.createIDataFromObject(resultJavaFact);

			RestInvokeDataParser.formatForJsonOutput(resultIDataFact);

			String parameterName = resultJavaFact.getParameterName();

			IDataUtil.put(outputsCursor, parameterName, resultIDataFact);

			if (debugEnabled) {
				PackageLoggingHandler.getInstance().debug("0621", sessionId, resultIDataFact);
			}
		}
		outputsCursor.destroy();

		if (debugEnabled) {
			PackageLoggingHandler.getInstance().debug("0606", sessionId, outputs);
		}

		IDataUtil.put(pipelineCursor, OUTPUTS, outputs);
	}

    /**
     * Prepares the pipeline to be used with the non JSON invokeProject service.
     *
     * @param pipeline The Integration Server pipeline
     */
    private static void preparePipelineForExecution(IData pipeline) {
        IDataCursor pipelineCursor = pipeline.getCursor();

        String projectName = IDataUtil.getString(pipelineCursor, PROJECT_NAME);
        String invocationTarget = IDataUtil.getString(pipelineCursor, INVOCATION_TARGET);
        IData inputs = IDataUtil.getIData(pipelineCursor, INPUTS);

        // Get the desired outputs and convert them to a non JSON format
        IData[] desiredOutputs = IDataUtil.getIDataArray(pipelineCursor, DESIRED_OUTPUTS);
        IData[] convertedDesiredOutputs = null;
        if (desiredOutputs != null) {
            convertedDesiredOutputs = new IData[desiredOutputs.length];
            for (int i = 0; i < desiredOutputs.length; i++) {
                IData data = IDataFactory.create();
                IDataCursor dataCursor = data.getCursor();

                IDataCursor cursor = desiredOutputs[i].getCursor();
                IDataUtil.put(dataCursor, "Parameter Name", IDataUtil.get(cursor, PARAMETER_NAME));
                convertedDesiredOutputs[i] = data;
                dataCursor.destroy();
                cursor.destroy();
            }
           IDataUtil.put(pipelineCursor, "Desired Outputs", convertedDesiredOutputs);
        }
        IDataUtil.put(pipelineCursor, "Project Name", projectName);

        //with new REST API the invocation target is ruleSetName
        IDataUtil.put(pipelineCursor, "Ruleset Name", invocationTarget);
        IDataUtil.put(pipelineCursor, "Invocation Target", invocationTarget);

        // The create missing inputs flag is only copied if it exists
        Object createMissingInputs = IDataUtil.get(pipelineCursor, CREATE_MISSING_INPUTS);
        if (createMissingInputs != null) {
            IDataUtil.put(pipelineCursor, "Create Missing Inputs", createMissingInputs);
        }

        IDataUtil.put(pipelineCursor, "Inputs", inputs);

        pipelineCursor.destroy();
    }


    /**
     * Prepares the inputs to convert them into the proper Data Model classes/fields:
     * - looks up the Data Model class of each input using RES facade
     * - casts the slot values to the types of the Data Model fields using the RestInvokeDataParser
     *
     * @param pipeline
     * @param sessionId
     * @param projectInfo
     * @param ruleSetName
     * @throws RESBusinessException
     * @throws ParsingFailedException
     */
    private void prepareInputs(IData pipeline, String sessionId, ProjectInformation projectInfo,
            String ruleSetName) throws RESBusinessException, ParsingFailedException {

        IDataCursor cursor = pipeline.getCursor();

        IData inputs = IDataUtil.getIData(cursor, "Inputs");

        cursor.destroy();

        if (inputs == null) {
            return;
        }

        IDataCursor inputsCursor = inputs.getCursor();

        try {
            while (inputsCursor.next()) {
                String parameterName = inputsCursor.getKey();

                String className = resFacade.getDataModelClassName(sessionId, projectInfo, ruleSetName,
                        parameterName);

                try {
                    Class<?> factClass = resFacade.loadDataModelClassByProjectAndName(sessionId, projectInfo, className);

                    prepareSlots((IData) inputsCursor.getValue(), factClass);
                } catch (RESCoreException e) {
                    // Ignored, the input is left unprepared
                }
            }
        } finally {
            inputsCursor.destroy();
        }
    }

    /**
     * Prepares the slots of an input to convert them into the proper Data Model fields:
     * - nested IData values are prepared recursively with the class of their field
     * - other values are cast to the type of their field using the RestInvokeDataParser
     *
     * @param data
     * @param clazz
     * @throws ParsingFailedException
     */
    private static void prepareSlots(IData data, Class<?> clazz) throws ParsingFailedException {

        // Keeps track of order in which duplicates are used
        Map<String, Integer> usedFields = new HashMap<>();

        IDataCursor slotCursor = data.getCursor();

        while (slotCursor.next()) {
            String varName = slotCursor.getKey();
            Object slotValue = slotCursor.getValue();
            
            if (slotValue == null) {
                continue;
            }
    
            Class<? extends Object> fieldType = slotValue.getClass();

            /* Get actual var name with suffix if it is a duplicate */
            String suffixForVar = IDataConverter.getSuffixForVar(clazz, varName, fieldType, usedFields);
            if (suffixForVar != null) {
                varName = varName + suffixForVar;
            }

            Class<?> slotClass = IDataConverter.getClassForVar(clazz, varName);

            if (slotClass == null) {
                continue;
            }
            if (slotValue instanceof IData) {
                prepareSlots((IData) slotValue, slotClass);
                continue;
            }

            slotCursor.setValue(RestInvokeDataParser.castToType(slotClass, slotValue));
        }

        slotCursor.destroy();
    }

    /* 
     * Creates proper error response based on ServiceException thrown
     * @param pipelineCursor Pipeline cursor
     * @param e Service exception
     */
    private static void setErrorResponse(IDataCursor pipelineCursor, ServiceException e) {
        Throwable cause = e.getCause();
        if (cause == null || cause == e) {
            setResponseMessage(HttpURLConnection.HTTP_INTERNAL_ERROR, "8005", e, pipelineCursor, e.getMessage());
        } else {
            if (cause instanceof RuleProjectDoesNotExistException) {
                String projectName = getProjectName(pipelineCursor);
                setResponseMessage(HttpURLConnection.HTTP_NOT_FOUND, "8003", e, pipelineCursor, "projectName", projectName);
            } else if (cause instanceof RuleSetDoesNotExistException) {
                String ruleSetName = getRuleSetName(pipelineCursor);
                setResponseMessage(HttpURLConnection.HTTP_NOT_FOUND, "8004", e, pipelineCursor, ruleSetName);
            } else if(cause instanceof ParsingFailedException) {
                setResponseMessage(HttpURLConnection.HTTP_BAD_REQUEST, "8007", e, pipelineCursor, e.getMessage());
            } else {
                setResponseMessage(HttpURLConnection.HTTP_INTERNAL_ERROR, "8005", e, pipelineCursor, e.getMessage());
            }
        }
    }

    /* 
     * Creates proper error code, error message and adds them to the pipeline
     * Also sets Http Response header
     * @param status Http Response code
     * @param code Error code ***[seen by user]***
     * @param e Service exception
     * @param cursor Pipeline cursor
     * @param msgParam Params to construct the error message
     */
    private static void setResponseMessage(int status, String code, Exception e, IDataCursor cursor, Object ... msgParam) {
        String fullErrorCode = new PackageFacilityCode().getFacilityCode() + "." + code;
    	String errorMessage = Messages.get(fullErrorCode, msgParam);
        addErrorToPipeline(status, fullErrorCode, errorMessage, cursor);
        Service.getHttpResponseHeader().setResponse(status, "");
        PackageLoggingHandler.getInstance().error(code, e);
    }

    /* 
     * Adds Error information to the pipeline
     * @param status Http Response code
     * @param code Error code ***[seen by user]***
     * @param detail Detail error message
     * @param cursor Pipeline cursor
     */
    private static void addErrorToPipeline(int status, String code, String detail, IDataCursor cursor) {
        IData error = IDataFactory.create();

        IDataCursor errorCurser = error.getCursor();
        IDataUtil.put(errorCurser, "status", status);
        IDataUtil.put(errorCurser, "code", code);
        IDataUtil.put(errorCurser, "message", detail);

        IDataUtil.put(cursor, "error", error);

        errorCurser.destroy();
    }

}
