/*
 * Runs a structural step through one final entry point. The type check, which is true unless
 * overridden, gates executeTransformation, and every failure leaves as a
 * RuleProjectTransformationException filled with this processor's context.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.transformation.AbstractBaseTask;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.transformation.exception.TransformationProcessorException;

/**
 * Base class for processors that change the structure of a rule project
 * (folders and files) rather than the content of an asset.
 */
public abstract class StructuralChangeTransformationTaskProcessor<T extends AbstractBaseTask>
		extends AbstractBaseTransformationTaskProcessor<T> implements IStructuralTransformationTaskProcessor {

	public StructuralChangeTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler, T task,
			String pathToContent, String toVersion) {
		super(contentHandler, task, pathToContent, toVersion);
	}

	/**
	 * Structural steps apply to every asset; this is not final, so a subclass may narrow it.
	 */
	@Override
	protected boolean applyTransformationToType() {
		return true;
	}

	@SuppressWarnings("resource")
	@Override
	public final void doStructuralTransformation()
			throws RuleProjectTransformationException {
		try {

			if (applyTransformationToType()) {
				executeTransformation();
			}
		} catch (TransformationProcessorException exception) {
			// Processor exceptions keep their own message key and are only enriched. This catch
			// must come before the general one, because the type is also an Exception.
			populateException(exception);
			throw exception;
		} catch (Exception e) {
			// Any other failure is wrapped under the general key 0950.
			RuleProjectTransformationException exception = new RuleProjectTransformationException(
					e, "0950");
			populateException(exception);
			throw exception;
		}
	}

	/**
	 * Fills the fields that the substitution arguments read; startVersion is not set here and
	 * keeps its earlier value.
	 */
	private void populateException(RuleProjectTransformationException exception) {
		exception.setPathToContent(this.pathToContent);
		exception.setTargetVersion(this.toVersion);
		exception.setProjectName(this.contentHandler.getProjectName());
		exception.setProcessor(getTask().getProcessor());
	}

}
