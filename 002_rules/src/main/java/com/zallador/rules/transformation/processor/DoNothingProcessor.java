/*
 * Content processor that ignores its constructor arguments and changes nothing; its transformed
 * content is always null, so callers must handle a null result.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.ContentTransformationTask;

public class DoNothingProcessor 
		implements IContentTransformationTaskProcessor {

	@SuppressWarnings("unused")
	public DoNothingProcessor(IRuleProjectContentHandler contentHandler,
			ContentTransformationTask contentTransformationTask,
			String pathToContent, String toVersion) {
	}
	
	@Override
	public RuleProjectContent getTransformedContent() {
		return null;
	}
	
	/**
	 * Never throws, although the interface method allows it.
	 */
	@Override
	public void doContentTransformation(
			RuleProjectContent ruleProjectContent)  {
	}
	
}
