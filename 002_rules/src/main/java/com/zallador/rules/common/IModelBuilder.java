/*
 * One-method contract whose implementations produce a RuleProjectContent.
 */
package com.zallador.rules.common;

import com.zallador.rules.export.res.RuleProjectContent;

public interface IModelBuilder
{

	/**
	 * Declared Exception forces callers to catch or propagate failures.
	 */
	public RuleProjectContent createJavaSourceContent() throws Exception;

}
