/*
 * Instantiates a transformation task's processor by reflection, from the class name the task
 * holds, and runs it either on the whole project or on a single content item. Both run methods
 * build a new processor through getProcessor. They report failures as
 * RuleProjectTransformationException carrying the project name, target version, content path and
 * processor name.
 */
package com.zallador.rules.transformation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.transformation.processor.IContentTransformationTaskProcessor;
import com.zallador.rules.transformation.processor.IStructuralTransformationTaskProcessor;
import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This class is in charge of executing processors associated to transformation tasks
 */
public class TransformationTaskExecutor {
	
	private IRuleProjectContentHandler contentHandler;
	private AbstractBaseTask task;
	private String pathToContent;
	private String toVersion;
	
	/**
	 * Constructor for processor applied on the whole project.
	 * 
	 * @param contentHandler
	 * @param task
	 */
	public TransformationTaskExecutor(IRuleProjectContentHandler contentHandler, AbstractBaseTask task) {
		// Whole-project use passes null path and version, so the processor constructor and the
		// error context receive null for both.
		this(contentHandler, task, null, null);
	}
	
	/**
	 * Constructor for processor applied on a content of the project.
	 * 
	 * @param contentHandler
	 * @param task
	 * @param pathToContent
	 * @param toVersion
	 */
	public TransformationTaskExecutor(IRuleProjectContentHandler contentHandler, AbstractBaseTask task, String pathToContent, String toVersion) {
		this.contentHandler = contentHandler;
		this.task = task;
		this.pathToContent = pathToContent;
		this.toVersion = toVersion;
	}
	
	/**
	 * A RuleProjectTransformationException from the processor is rethrown as is, without the
	 * context fields; any other failure, including reflection errors and a processor of the wrong
	 * type, is wrapped with code 0956 and given context.
	 */
	public void executeTask() throws RuleProjectTransformationException {
		
		try {
			IStructuralTransformationTaskProcessor processor = getProcessor();
			CommonLoggingHandler.getInstance().logDebug("Executing processor: " + processor.getClass() + ".");
			
			processor.doStructuralTransformation();
		}
		catch(RuleProjectTransformationException e) {
			throw e;
		}
		catch (Exception e) {
			RuleProjectTransformationException exception = new RuleProjectTransformationException(e, "0956");
			exception.setProjectName(contentHandler.getProjectName());
			exception.setTargetVersion(toVersion);
			exception.setPathToContent(pathToContent);
			exception.setProcessor(task.getProcessor());
			
			throw exception;
		}
	}
	
	public RuleProjectContent executeContentTask(RuleProjectContent ruleProjectContent) throws RuleProjectTransformationException {
		try {
			IContentTransformationTaskProcessor processor = getProcessor();
			processor.doContentTransformation(ruleProjectContent);
			
			// The result is the processor's transformed content, read after
			// doContentTransformation completes.
			return processor.getTransformedContent();
		}
		catch (Exception e) {
			// Unlike executeTask, an existing RuleProjectTransformationException also gets the
			// context fields set here, replacing the values it carried.
			RuleProjectTransformationException exception = e instanceof RuleProjectTransformationException ? (RuleProjectTransformationException) e : new RuleProjectTransformationException(e, "0956");
			exception.setProjectName(contentHandler.getProjectName());
			exception.setTargetVersion(toVersion);
			exception.setPathToContent(pathToContent);
			exception.setProcessor(task.getProcessor());
			
			throw exception;
		}
	}
	
	@SuppressWarnings("unchecked")
	protected <T> T getProcessor() throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		String processorClassName = task.getProcessor();
		Class<?> clazz = Class.forName(processorClassName);
		
		// getConstructor matches exact parameter types, so the processor needs a public
		// constructor that declares the task's concrete runtime class, not a supertype, followed
		// by two Strings for path and version.
		Constructor<?> constructor = clazz.getConstructor(IRuleProjectContentHandler.class, task.getClass(), String.class, String.class);
		// The cast is unchecked, so a processor of the wrong interface fails with
		// ClassCastException at the caller's assignment, inside the caller's try; exceptions
		// thrown by the constructor arrive wrapped in InvocationTargetException.
		return (T)constructor.newInstance(contentHandler, task, pathToContent, toVersion);
	}
}
