/*
 * Undeploys the rule projects named by the asset identifiers in the pipeline and reports one
 * outcome for each identifier. internalExecute passes each identifier IData to deleteAsset.
 * deleteAsset reads the type and id, rejects anything not of type ruleproject, and otherwise opens
 * a fresh session, checks that the project is activated and undeploys it. Every normal return of
 * deleteAsset yields one AcdlReportMessage, and ResponseBuilder writes the collected reports to
 * the pipeline after the loop.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;

public class DeleteAssets extends AbstractDeployerSpi2Operation {

    @Override
    void internalExecute(IData pipeline)
            throws Exception {
        // An empty array gives an empty report list; reports keep the order of the identifiers.
        IData[] inputAssets = getNotNullIDataArray(pipeline, DeployerConstants.ASSET_IDENTIFIERS);
        List<AcdlReportMessage> reports = new ArrayList<AcdlReportMessage>();

        //Deletion of requested assets
        for (IData inputAsset : inputAssets) {
            AcdlReportMessage report;

            //Deletion of one asset
            report = deleteAsset(inputAsset);
            reports.add(report);
        }
        //Creation of the reportMessage
        ResponseBuilder.addReportsToPipeline(pipeline, reports);
    }

    /**
     * deleteAsset turns only a RESBusinessException from undeployProject into an error report. Any
     * other exception, including one from createSession or isRuleProjectActivated, leaves this
     * method and the loop in internalExecute, so no reports reach the pipeline.
     */
    private AcdlReportMessage deleteAsset(IData inputAsset)
            throws Exception {
        AcdlReportMessage report = null;
        String type, id;
        IDataCursor assetCursor = inputAsset.getCursor();
        type = IDataUtil.getString(assetCursor, DeployerConstants.TYPE);
        id = IDataUtil.getString(assetCursor, DeployerConstants.ID);
        assetCursor.destroy();

        // A null type also fails this check, and the facade is never contacted for such an asset.
        if (!"ruleproject".equals(type)) {
            report = new AcdlReportMessage(AcdlReportMessage.MessageType.ERROR,
                    Messages.get("DeleteAssets.AnotherAssetType",
                                    "ruleproject"),
                    id, type);
            PackageLoggingHandler.getInstance().info("DeleteAssets.AnotherAssetType",
                    new Object[] { "ruleproject" });
            return report;
        }

        RESFacade facade = RESFacade.getInstance();
        String sessionId = facade.createSession(false);
        // A project that is not activated is not undeployed and is reported as an error.
        if (facade.isRuleProjectActivated(sessionId, id)) {
            try {
                facade.undeployProject(sessionId, new ProjectInformation(id));
                report = new AcdlReportMessage(AcdlReportMessage.MessageType.SUCCESS, Messages.get(
                            "DeleteAssets.Successful", id), id, type, id, type, null);
                PackageLoggingHandler.getInstance().info("DeleteAssets.Successful", new Object[] { id });
            } catch (RESBusinessException e) {
                //if there is a problem to delete one asset
                report = new AcdlReportMessage(AcdlReportMessage.MessageType.ERROR,
                        Messages.get("DeleteAssets.Failed", e.getMessage(), id),
                        id, type);
                PackageLoggingHandler.getInstance().error("DeleteAssets.Failed", e, new Object[] { id });
                logException(e, sessionId, id, type);

            }
        } else {
            report = new AcdlReportMessage(AcdlReportMessage.MessageType.ERROR,
                    Messages.get("DeleteAssets.ProjectDoesNotExist", id),
                    id, type);
            PackageLoggingHandler.getInstance().info("DeleteAssets.ProjectDoesNotExist", new Object[] { id });
        }
        return report;
    }

    @Override
    boolean verifyProductNamespace() {
        return true;
    }
}
