/*
 * Pass-through layer over the structural base that adds no behaviour; it only forwards the
 * handler, task, path and version, and is the common parent of the folder and file processors.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.transformation.AbstractBaseTask;

public abstract class GenericStructuralTransformationTaskProcessor<T extends AbstractBaseTask>
		extends StructuralChangeTransformationTaskProcessor<T> {

	public GenericStructuralTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler, T task,
			String pathToContent, String toVersion) {
		super(contentHandler, task, pathToContent, toVersion);
	}

}
