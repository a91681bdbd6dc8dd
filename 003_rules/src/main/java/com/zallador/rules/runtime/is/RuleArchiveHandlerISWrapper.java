/*
 * Exposes deploying and undeploying of rule-project archives as pipeline-driven services: each
 * public method reads its inputs from the IData pipeline, opens a new RESFacade session and
 * delegates the work to it. Any exception is passed to the shared exception handler. The ACDL
 * variant parses the descriptor to build the ProjectInformation, writes it back into the pipeline,
 * then either simulates or really deploys. In both cases it publishes the collected response
 * messages under "acdlMessages", including when deployment fails.
 */
package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
import com.zallador.rules.utils.log.NoLogTesting;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlCompositeAssetBuildDatum;
import com.talrero.deployer.common.acdl.AcdlManager;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RuleArchiveHandlerISWrapper {

	/**
	 * Source tag set on every ProjectInformation built from an ACDL file; the plain deployArchive
	 * path sets no source.
	 */
	public static final String DEPLOYER = "Deployer";

	/**
	 * Every public method routes its caught exceptions through this handler, so none of them
	 * rethrows directly.
	 */
	private final IISExceptionHandler excpHandler = new DefaultISExceptionHandler();

	/**
	 * Deploys the rule project archive given as bytes in the pipeline.
	 * 
	 * @param pipeline
	 *            the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void deployArchive(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("1100");

			final IDataCursor cursor = pipeline.getCursor();
			// The archive must arrive as a raw byte array under "fileContent"; any other type
			// fails the cast and goes to the exception handler.
			final byte[] byteArray = (byte[]) IDataUtil.get(cursor, "fileContent");

			// Name and version come from the pipeline here, unlike the ACDL variant, which derives
			// them from the descriptor.
			ProjectInformation projectInformation = WrapperUtil.getProjectInformation(pipeline);
			cursor.destroy();

			RESFacade res = RESFacade.getInstance();
			String sessionId = res.createSession(false);
			// Passes null where deployArchiveWithAcdlFile passes the ACDL bytes.
			res.deployProject(sessionId, projectInformation, byteArray, null);

		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

	/**
	 * Deploy an archive together with its acdl file, which contains additional
	 * information like the version of the rule project.
	 * 
	 * @param pipeline
	 */
	public void deployArchiveWithAcdlFile(IData pipeline) throws ServiceException {
		PackageLoggingHandler.getInstance().debug("2200");

		// Declared outside the try block so the finally block can publish messages whether the
		// deployment succeeds, is simulated or fails.
		List<RulesAcdlResponseMessage> acdlResponseMessages = new ArrayList<RulesAcdlResponseMessage>();

		try {

			final IDataCursor cursor = pipeline.getCursor();
			final Object fileContent = IDataUtil.get(cursor, "fileContent");
			final byte[] fileContentAsByte = getFileContent(fileContent);

			final Object acdlFileContent = IDataUtil.get(cursor, "acdlFileContent");
			final byte[] acdlFileContentAsByte = getFileContent(acdlFileContent);

			final boolean simulate = IDataUtil.getBoolean(cursor, "simulate");

			cursor.destroy();

			// Name and version are taken from the descriptor and written back into the pipeline
			// below, so the caller sees the values that were actually used.
			ProjectInformation projectInformation = getProjectInformationFromAcdlFile(acdlFileContentAsByte);

			// Set the source of the archive.
			projectInformation.setSource(DEPLOYER);

			// Use case simulation. The real deploy is not done and the result is simulated.
			String projectName = projectInformation.getProjectName();
			WrapperUtil.setProjectInformation(pipeline, projectInformation);

			// In simulation RESFacade is never called; only a WARNING message naming the project
			// is recorded.
			if (simulate) {
				PackageLoggingHandler.getInstance().debug("2204");
				RulesAcdlResponseMessage acdlResponseMessage = new RulesAcdlResponseMessage(
						AcdlReportMessage.MessageType.WARNING, Messages.get("0050.2201"),
						projectName);
				acdlResponseMessages.add(acdlResponseMessage);
			} else {
				RESFacade res = RESFacade.getInstance();
				String sessionId = res.createSession(false);
				res.deployProject(sessionId, projectInformation, fileContentAsByte,
						acdlFileContentAsByte);

				RulesAcdlResponseMessage acdlResponseMessage = new RulesAcdlResponseMessage(
						AcdlReportMessage.MessageType.MESSAGE, Messages.get("0050.2202"),
						projectName);
				acdlResponseMessages.add(acdlResponseMessage);
			}

		} catch (final Exception e) {
			// Built without a project name, because projectName is scoped inside the try block.
			RulesAcdlResponseMessage acdlResponseMessage = new RulesAcdlResponseMessage(
					AcdlReportMessage.MessageType.ERROR, Messages.get("0050.2203", e.getLocalizedMessage()));
			acdlResponseMessages.add(acdlResponseMessage);
			// The ERROR message is added before the handoff, so the finally block still publishes
			// it even if the handler throws.
			excpHandler.handle(e);
		} finally {
			// The collected messages are always put into the pipeline.
			IData[] acdlMessagesList = new IData[acdlResponseMessages.size()];
			// Messages are converted in order; for example, a successful deploy yields a
			// one-element array holding the MESSAGE entry.
			int i = 0;
			for (RulesAcdlResponseMessage rulesAcdlResponseMessage : acdlResponseMessages) {
				IData acdlIData = getIDataFromMessage(rulesAcdlResponseMessage);
				acdlMessagesList[i++] = acdlIData;
			}

			final IDataCursor pipelineCursor = pipeline.getCursor();
			IDataUtil.put(pipelineCursor, "acdlMessages", acdlMessagesList);
			pipelineCursor.destroy();
		}
	}

	@NoLogTesting
	private static byte[] getFileContent(final Object acdlFileObject) {
		// A plain cast: a non-byte[] value throws ClassCastException, and null passes through as
		// null.
		final byte[] content = (byte[]) acdlFileObject;

		return content;
	}

	@NoLogTesting
	private static ProjectInformation getProjectInformationFromAcdlFile(
			byte[] acdlFileContentAsByte) throws Exception {
		// Create an Input Stream from the content in bytes
		InputStream inputStream = new ByteArrayInputStream(acdlFileContentAsByte);

		AcdlManager acdlManager = new AcdlManager();

		AcdlCompositeAsset acdlCompositeAsset = acdlManager.loadFromInputStream(inputStream);
		String projectName = acdlCompositeAsset.getName();
		String projectVersion = "";

		List<AcdlCompositeAssetBuildDatum> lstAcdlCompositeAssetBuildDatum = acdlCompositeAsset.getBuildData();
		// Scans every build datum for "Project Version". If several match, the last one wins; if
		// none match, the version keeps its empty default.
		for (AcdlCompositeAssetBuildDatum acdlCompositeAssetBuilding : lstAcdlCompositeAssetBuildDatum) {
			String name = acdlCompositeAssetBuilding.getName();
			if ("Project Version".equals(name)) {
				projectVersion = acdlCompositeAssetBuilding.getValue();
			}
		}

		ProjectInformation projectInformation = new ProjectInformation(projectName, projectVersion);
		return projectInformation;
	}

	@NoLogTesting
	private static IData getIDataFromMessage(RulesAcdlResponseMessage acdlResponseMessage) {
		IData acdlIData = IDataFactory.create();

		IDataCursor idataCursor = acdlIData.getCursor();
		// The type is stored as the enum ordinal, so the integer a consumer sees depends on the
		// declaration order of MessageType.
		IDataUtil.put(idataCursor, "type", acdlResponseMessage.getMessageType()
				.ordinal());
		IDataUtil.put(idataCursor, "text", acdlResponseMessage.getText());
		IDataUtil.put(idataCursor, "timestamp", acdlResponseMessage.getTimestamp());

		// Optional keys are omitted, not written, when their value is null or empty.
		if (StringUtils.isNotEmpty(acdlResponseMessage.getAssetName()))
			IDataUtil.put(idataCursor, "assetName", acdlResponseMessage.getAssetName());
		if (StringUtils.isNotEmpty(acdlResponseMessage.getImplementationType()))
			IDataUtil.put(idataCursor, "assetType", acdlResponseMessage.getImplementationType());

		idataCursor.destroy();

		return acdlIData;
	}

	/**
	 * Undeploy the rule archive
	 * 
	 * @param pipeline
	 *            the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void undeployArchive(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("1200");

			// The project to remove is identified only by the ProjectInformation read from the
			// pipeline.
			ProjectInformation projectInformation = WrapperUtil.getProjectInformation(pipeline);

			RESFacade res = RESFacade.getInstance();
			String sessionId = res.createSession(false);
			res.undeployProject(sessionId, projectInformation);
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

}
