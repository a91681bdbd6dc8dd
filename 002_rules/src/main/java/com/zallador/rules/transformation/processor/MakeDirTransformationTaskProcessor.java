/*
 * Creates the folder named by the task by adding a folder resource to the content handler. Any
 * failure is rethrown as a folder-creation exception carrying the path, which the structural base
 * then fills with project context.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.MakeDirTask;
import com.zallador.rules.transformation.exception.MakeDirTransformationException;

public class MakeDirTransformationTaskProcessor extends
		GenericStructuralTransformationTaskProcessor<MakeDirTask> {

	public MakeDirTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler,
			MakeDirTask makeDirTask, String pathToContent,
			String toVersion) {
		super(contentHandler, makeDirTask, pathToContent, toVersion);
	}

	/**
	 * Leaves path and target version null, so exceptions reported from this processor carry null
	 * for both.
	 */
	public MakeDirTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler, MakeDirTask task) {
		super(contentHandler, task, null, null);
	}

	@Override
	protected void executeTransformation()
			throws MakeDirTransformationException {
		try {
			// add the directory
			String dir = getTask().getDir();
			// Only the path and the folder type are given; the other three values are null.
			RuleProjectContent newDirResource = new RuleProjectContent(dir,
					null, null, null, CommonRuleAssetType.FOLDER);
			this.contentHandler.addResource(newDirResource);
		} catch (Exception e) {
			throw new MakeDirTransformationException(e, getTask().getDir());
		}

	}

}
