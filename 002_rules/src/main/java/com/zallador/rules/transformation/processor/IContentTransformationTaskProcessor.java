/*
 * Contract for content processors: run doContentTransformation on the given content, then read the
 * outcome through getTransformedContent.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.exception.TransformationProcessorException;

public interface IContentTransformationTaskProcessor {

	public RuleProjectContent getTransformedContent();
	
	public void doContentTransformation(
			RuleProjectContent ruleProjectContent) throws TransformationProcessorException;
	
}
