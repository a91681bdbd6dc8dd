/*
 * Activates the artifacts delivered under a deployment ID. The constructor obtains the RES facade
 * and opens one session, which is reused by every activation on this instance. internalExecute
 * reads the deployment ID and the simulate flag from the pipeline and calls activateDeployment.
 * That method loads the delivered artifacts and passes them to a handler from
 * ArtifactHandlerFactory, which produces the report list. The list is then written into the
 * pipeline.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.deployer.common.persistence.PersistenceException;
import com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment.ArtifactHandlerFactory;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reactivates the projects regarding to the passed deployment.<br>
 * 
 */
public class ActivateDeployment extends AbstractDeploymentOperation {

    private RESFacade res;
    private final String sessionId;

    /**
     * A license failure while getting the facade is wrapped in a ServiceException. The instance is
     * therefore never built without a facade and a session.
     */
    public ActivateDeployment() throws ServiceException {
        try {
            res = RESFacade.getInstance();
        } catch (InvalidRESLicenseException e) {
            throw new ServiceException(e);
        }
        sessionId = res.createSession(false);
    }

    @Override
    void internalExecute(final IData pipeline) throws RESBusinessException {
        String deploymentId = getDeploymentId(pipeline);

        IDataCursor cursor = pipeline.getCursor();
        boolean simulate = IDataUtil.getBoolean(cursor, "simulate");
        cursor.destroy();

        List<AcdlReportMessage> reports = activateDeployment(deploymentId, simulate);

        ResponseBuilder.addReportsToPipeline(pipeline, reports);
    }

    List<AcdlReportMessage> activateDeployment(final String deploymentId, final boolean simulate)
            throws InvalidRESLicenseException {
        PackageLoggingHandler.getInstance().info("3410", new Object[] { sessionId, deploymentId });
        List<AcdlReportMessage> reports = new ArrayList<AcdlReportMessage>();
        // On success, the handler's report list replaces the empty one. On a PersistenceException,
        // the list holds only the single ERROR report.
        try {
            List<DeliveredArtifact> artifacts = getPersistenceManager().retrieveDeliveredArtifacts(deploymentId);
            reports = ArtifactHandlerFactory.createNewArtifactHandler(artifacts, simulate, deploymentId, res)
                    .handleArtifacts();
        } catch (PersistenceException e) {
            reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, Messages.get(
                    "ActivateDeployment.ActivateDeploymentFailed", deploymentId), e));
            // The session ID and the deployment ID are passed as substitution arguments to the
            // generic exception log entry.
            logException(e, sessionId, deploymentId);
        }
        // The finish entry is logged both after success and after a persistence failure.
        PackageLoggingHandler.getInstance().info("3411", new Object[] { sessionId, deploymentId });
        return reports;
    }

}
