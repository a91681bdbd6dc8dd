/*
 * Intermediate type for processor failures, which the structural processor base catches as a group
 * so it can add context.
 */
package com.zallador.rules.transformation.exception;

public class TransformationProcessorException extends
		RuleProjectTransformationException {

	private static final long serialVersionUID = -5423504889252572461L;

	public TransformationProcessorException(Throwable e, String messageKey) {
		super(e, messageKey);
	}

}
