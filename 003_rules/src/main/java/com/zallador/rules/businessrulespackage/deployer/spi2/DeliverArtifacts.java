/*
 * Decodes the artifacts handed in through the pipeline and passes them, as one batch, to the rules
 * deployer for delivery under a deployment id. internalExecute reads the deployment id and the
 * artifacts array, and turns each entry into a DeliveredArtifact through createDeliveredArtifact.
 * It collects each project name for logging, then hands the whole list and the server base path to
 * com.zallador.rules.deployerspi2.DeliverArtifacts in a single call. Each entry carries Base64
 * strings under "acdl" and "binary". The ACDL is parsed once for its extended properties and then
 * rewound so the delivered artifact can read it again.
 */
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

public final class DeliverArtifacts extends AbstractDeploymentOperation {

    @Override
    void internalExecute(IData pipeline)
            throws Exception {
        List<String> projectNames;

        // Get the deployment Id
        String deploymentId = getDeploymentId(pipeline);

        //Get and setup the pipe
        IDataCursor pipelineCursor = pipeline.getCursor();
        // May be null when the pipeline holds no artifacts; then nothing is delivered and the
        // start message is skipped, but a session is still created and the end message is logged
        // with an empty name list.
        IData[] artifacts = IDataUtil.getIDataArray(pipelineCursor, DeployerConstants.ARTIFACTS);
        List<DeliveredArtifact> deployments = new ArrayList<DeliveredArtifact>();
        RESFacade res = RESFacade.getInstance();
        String sessionId = res.createSession(false);
        projectNames = new ArrayList<String>();
        //The pipeline may contain no artifacts
        if (artifacts != null) {
            for (IData artifact : artifacts) {
                DeliveredArtifact da = createDeliveredArtifact(artifact);
                deployments.add(da);
                projectNames.add(da.getExtendedProperties().getProperty("Project Name"));
            }

            // Write to the log the beginning of the operation
            PackageLoggingHandler.getInstance().info("3400",
                    new Object[] { sessionId, deploymentId, projectNames });

            // An exception from any entry's createDeliveredArtifact leaves the method before this
            // point, so no artifact of the batch is passed on.
            new com.zallador.rules.deployerspi2.DeliverArtifacts(deploymentId, deployments, res.getBasePath())
                    .deliverArtifactWithACDL();
        }

        pipelineCursor.destroy();

        // Write to the log the ending of the operation
        PackageLoggingHandler.getInstance().info("3401",
                new Object[] { sessionId, deploymentId, projectNames });
    }

    @Override
    boolean verifyProductNamespace() {
        return true;
    }

    private static DeliveredArtifact createDeliveredArtifact(IData artifact)
            throws Exception {
        final DeliveredArtifact deliveredArtifact;

        IDataCursor artifactsCursor = artifact.getCursor();
        byte[] acdl = decodeBase64(IDataUtil.getString(artifactsCursor, "acdl"));
        byte[] binary = decodeBase64(IDataUtil.getString(artifactsCursor, "binary"));
        artifactsCursor.destroy();
        // Closing a ByteArrayInputStream has no effect, so both streams stay readable by the
        // DeliveredArtifact after these try blocks end.
        try (InputStream acdlIS = new ByteArrayInputStream(acdl)) {
            try (InputStream binaryIS = new ByteArrayInputStream(binary)) {
                AcdlCompositeAsset acdlAsset = new AcdlManager().loadFromInputStream(acdlIS);
                // Reset the stream so the ACDL can be read again from the beginning.
                acdlIS.reset();
                Properties artifactProperty = DeliverArtifactsHelper.createExtendedProperties(acdlAsset);
                deliveredArtifact = new DeliveredArtifact(acdlIS, binaryIS, artifactProperty);
            }
        }

        return deliveredArtifact;
    }

    /**
     * A null value, for example a missing key, makes getBytes throw NullPointerException; the
     * string is turned into bytes with the platform default charset.
     */
    private static byte[] decodeBase64(String src) {
        return Base64.decode(src.getBytes());
    }
}
