package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.deployerspi2.DeliverArtifactsHelper;
import com.zallador.rules.runtime.RESFacade;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The webMethods service to deliver artifacts together with their ACDL documents
 * <ul>
 * <li><strong>Input parameters</strong> {@link IData} pipeline containing the
 * following elements<br>
 * {@link IDataCursor}
 * <ul>
 * <li>the identifier of the deployment</li>
 * <li>artifacts (IData[]):
 * <ul>
 * <li>acdl (String as Base64): the ACDL document</li>
 * <li>binary (String as Base64): the binary</li>
 * </ul>
 * </li>
 * </ul>
 * </li>
 * </ul>
 * 
 *
 */
public final class DeliverArtifacts extends AbstractDeploymentOperation {

	/**
	 * Implementation of the deliver artifacts service
	 * 
	 * @param pipeline
	 *            IS pipeline
	 * @throws Exception
	 *             if request to the RES fails
	 */
	@Override
	void internalExecute(final IData pipeline) throws Exception {
		// Without an "artifacts" entry nothing is delivered, yet message 3401 is still logged,
		// with an empty project list.
		String deploymentIdentifier = getDeploymentId(pipeline);
		IDataCursor pipelineCursor = pipeline.getCursor();
		IData[] artifacts = IDataUtil.getIDataArray(pipelineCursor, "artifacts");
		List<DeliveredArtifact> deployments = new ArrayList<>();

		RESFacade res = RESFacade.getInstance();
		String sessionId = res.createSession(false);
		List<String> projectNames = new ArrayList<>();

		if (artifacts != null) {
			for (IData artifact : artifacts) {
				DeliveredArtifact deliveredArtifact = createDeliveredArtifact(artifact);
				deployments.add(deliveredArtifact);
				
				// The project name comes from the properties built from each ACDL document. It is
				// null if that property is absent.
				projectNames.add(deliveredArtifact.getExtendedProperties().getProperty("Project Name"));		
			}
			
			PackageLoggingHandler.getInstance().info("3400", new Object[] {sessionId, deploymentIdentifier, projectNames});
			// All artifacts are delivered in one call, and only after every entry has been decoded
			// and parsed. One malformed entry throws before anything is delivered.
			new com.zallador.rules.deployerspi2.DeliverArtifacts(deploymentIdentifier, deployments, res.getBasePath()).deliverArtifactWithACDL();
		}
		pipelineCursor.destroy();

		PackageLoggingHandler.getInstance().info("3401", new Object[] {sessionId, deploymentIdentifier, projectNames});
	}

	@Override
	boolean verifyProductNamespace() {
		return true;
	}

	/**
	 * Both "acdl" and "binary" must be present. A missing entry makes decodeBase64 throw on the
	 * null string.
	 */
	private static DeliveredArtifact createDeliveredArtifact(final IData artifact) throws Exception {
		IDataCursor artifactsCursor = artifact.getCursor();
		byte[] acdl = decodeBase64(IDataUtil.getString(artifactsCursor, "acdl"));
		byte[] binary = decodeBase64(IDataUtil.getString(artifactsCursor, "binary"));
		artifactsCursor.destroy();

		// Closing a ByteArrayInputStream has no effect, so the streams handed to DeliveredArtifact
		// stay readable after this block.
		try (InputStream acdlIS = new ByteArrayInputStream(acdl); InputStream binaryIS = new ByteArrayInputStream(binary)) {

			AcdlCompositeAsset acdlAsset = new AcdlManager().loadFromInputStream(acdlIS);
			// Parsing consumed the ACDL stream. Since no mark was set, reset rewinds to the start,
			// so DeliveredArtifact reads the whole document again.
			acdlIS.reset();

			Properties artifactProperty = DeliverArtifactsHelper.createExtendedProperties(acdlAsset);
			DeliveredArtifact deliveredArtifact = new DeliveredArtifact(acdlIS, binaryIS, artifactProperty);

			return deliveredArtifact;
		}
	}

	private static byte[] decodeBase64(final String src) {
		return Base64.decode(src.getBytes());
	}
}
