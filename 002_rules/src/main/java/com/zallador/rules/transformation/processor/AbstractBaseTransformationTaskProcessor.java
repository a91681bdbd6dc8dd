/*
 * Base for all task processors, holding the task, the content handler, the path of the asset being
 * worked on and the target version for subclasses. Subclasses supply two hooks, one deciding
 * whether the transformation applies and one performing it, and the subclass entry points chain
 * them in that order.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.transformation.AbstractBaseTask;
import com.zallador.rules.transformation.exception.TransformationProcessorException;

import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class AbstractBaseTransformationTaskProcessor<T extends AbstractBaseTask> {

	private final T task;

	protected String pathToContent;

	protected String toVersion;

	protected IRuleProjectContentHandler contentHandler;

	public AbstractBaseTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler, T task,
			String pathToContent, String toVersion) {
		this.contentHandler = contentHandler;
		this.task = task;
		this.pathToContent = pathToContent;
		this.toVersion = toVersion;
	}

	protected abstract void executeTransformation()
			throws TransformationProcessorException;

	protected abstract boolean applyTransformationToType()
			throws RuleProjectContentRetrievalException;

	@Override
	public String toString() {
		// Requires a non-null task, because the processor name is read from it; a null path or
		// version is simply printed as null.
		return new ToStringBuilder(this).append(getTask().getProcessor())
				.append(pathToContent).append(toVersion).toString();
	}

	public T getTask() {
		return task;
	}
}
