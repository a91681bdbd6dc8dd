/*
 * Creates a file in the project whose bytes come from a classpath resource named by the task. The
 * destination path and asset type come from the task, the resource is read fully into memory, and
 * the new resource is added through the content handler. Any failure becomes a file-creation
 * exception naming the destination and the content file.
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.transformation.AssetType;
import com.zallador.rules.transformation.MakeFileTask;
import com.zallador.rules.transformation.exception.MakeFileTransformationException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class MakeFileTransformationTaskProcessor extends
		GenericStructuralTransformationTaskProcessor<MakeFileTask> {

	public MakeFileTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler,
			MakeFileTask makeFileTask, String pathToContent, String toVersion) {
		super(contentHandler, makeFileTask, pathToContent, toVersion);
	}

	public MakeFileTransformationTaskProcessor(
			IRuleProjectContentHandler contentHandler, MakeFileTask task) {
		super(contentHandler, task, null, null);
	}

	@Override
	protected void executeTransformation()
			throws MakeFileTransformationException {
		try {
			// add the file, with content based on the processor content file
			// found
			String path = getTask().getDestination();
			AssetType assetType = getTask().getContentType();
			// Translates the task's asset type into the type that the handler's resources use.
			CommonRuleAssetType contentType = CommonRuleAssetType.getByAssetType(assetType);

			// create the file content from the source file specified
			String contentFileName = getTask().getContentFile().getName();
			
			// The resource is looked up through the class loader of the running class, and a
			// missing one gives a null stream whose failure in the copy below is caught and
			// wrapped. Try-with-resources closes the stream whenever one was opened.
			try (InputStream inputStream = getClass().getClassLoader()
					.getResourceAsStream(contentFileName);) {
				
				// The whole resource is buffered in memory before it is added.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				IOUtils.copy(inputStream, bos);
				
				byte[] content = bos.toByteArray();
				RuleProjectContent newDirResource = new RuleProjectContent(
						path, content, contentType);
				this.contentHandler.addResource(newDirResource);
				
			}
			
		} catch (Exception e) {
			// Built from the task rather than from the local variables, because the failure may
			// happen before those were assigned.
			throw new MakeFileTransformationException(e, getTask()
					.getDestination(), getTask().getContentFile()
					.getName());
		}

	}

}
