/*
 * Shared base for structural-step exceptions; it adds no behaviour and only forwards the cause and
 * message key upward.
 */
package com.zallador.rules.transformation.exception;

public abstract class AbstractStructuralTransformationException extends TransformationProcessorException {

	private static final long serialVersionUID = -8197086662525000269L;

	public AbstractStructuralTransformationException(Exception e,
			String exceptionKey) {
		super(e, exceptionKey);
	}

}
