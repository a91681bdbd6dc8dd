/*
 * Contract for processors that change a project's folder and file structure in one call.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.transformation.exception.RuleProjectTransformationException;

public interface IStructuralTransformationTaskProcessor {

	void doStructuralTransformation()
			throws RuleProjectTransformationException;

}
