/*
 * Deletes the folder named by the task through the content handler and turns any failure into a
 * folder-deletion exception carrying the path. The inherited structural entry point then adds the
 * project context to that exception.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.transformation.DeleteDirTask;
import com.zallador.rules.transformation.exception.DeleteDirTransformationException;

public class DeleteDirTransformationTaskProcessor extends
		GenericStructuralTransformationTaskProcessor<DeleteDirTask> {

	public DeleteDirTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler,
			DeleteDirTask deleteDirTask, String pathToContent,
			String toVersion) {
		super(contentHandler, deleteDirTask, pathToContent, toVersion);
	}

	/**
	 * The short form leaves path and target version null, so exceptions raised from this processor
	 * report both as null.
	 */
	public DeleteDirTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler, DeleteDirTask task) {
		super(contentHandler, task, null, null);
	}

	@Override
	protected void executeTransformation()
			throws DeleteDirTransformationException {
		try {
			// delete the directory
			String dir = getTask().getDir();
			this.contentHandler.deleteResource(CommonRuleAssetType.FOLDER, dir);
		} catch (Exception e) {
			throw new DeleteDirTransformationException(e, getTask().getDir());
		}

	}

}
