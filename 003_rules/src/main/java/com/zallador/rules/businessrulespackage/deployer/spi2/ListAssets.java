/*
 * Lists the rule projects deployed on the rules runtime as assets and writes them into the
 * pipeline. internalExecute reads the asset identifiers and opens a session on the RESFacade. Only
 * when no identifiers were given does it ask getAssets for the deployed projects.
 * createResponseMessage then turns each RuleProjectAssetInfo into an IData holding type, id, name,
 * path and hasChildren, and stores the array under the assets key.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.rules.businessrulespackage.deployer.spi2.types.RuleProjectAssetInfo;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ListAssets extends AbstractDeployerSpi2Operation {

    /**
     * Assigned in internalExecute before getAssets runs; getAssets reads it and must not be called
     * before that assignment.
     */
    private RESFacade facade;

    @Override
    void internalExecute(IData pipeline)
            throws RESBusinessException {
        // Assets are only listed when no asset identifiers are given.
        IData[] assetIds = getNotNullIDataArray(pipeline, DeployerConstants.ASSET_IDENTIFIERS);
        facade = RESFacade.getInstance();
        // Create a new session for the incoming request
        String sessionId = facade.createSession(false);
        List<RuleProjectAssetInfo> assetInfos = new ArrayList<RuleProjectAssetInfo>();
        // With one or more identifiers the list stays empty, so the response carries no assets key
        // at all.
        if (assetIds.length == 0) {
            assetInfos = getAssets(sessionId);
        }
        createResponseMessage(pipeline, assetInfos);
    }

    private List<RuleProjectAssetInfo> getAssets(String sessionId) throws RESBusinessException {
        List<RuleProjectAssetInfo> assets = new ArrayList<RuleProjectAssetInfo>();
        Set<ProjectInformation> deployedProjects = facade.getDeployedProjects(sessionId);

        for (ProjectInformation deployedProject : deployedProjects) {
            // The project name is passed as both constructor arguments; the order of the assets
            // follows the iteration order of the returned Set.
            assets.add(new RuleProjectAssetInfo(deployedProject.getProjectName(), deployedProject.getProjectName()));
        }

        return assets;
    }

    private static void createResponseMessage(IData pipeline, List<RuleProjectAssetInfo> assetInfos) {
        // An empty list leaves the pipeline untouched rather than writing an empty array.
        IData assetsIData[];

        // create IData for the asset information to be set into the pipeline
        if (!assetInfos.isEmpty()) {
            assetsIData = new IData[assetInfos.size()];
            for (int i = 0; i < assetInfos.size(); i++) {
                assetsIData[i] = IDataFactory.create();
                IDataCursor assetCursor = assetsIData[i].getCursor();
                RuleProjectAssetInfo asset = assetInfos.get(i);

                IDataUtil.put(assetCursor, DeployerConstants.TYPE, asset.getType());
                IDataUtil.put(assetCursor, DeployerConstants.ID, asset.getId());
                IDataUtil.put(assetCursor, DeployerConstants.NAME, asset.getName());
                IDataUtil.put(assetCursor, DeployerConstants.PATH, asset.getPath());
                IDataUtil.put(assetCursor, DeployerConstants.HAS_CHILDREN, new Boolean(asset.hasChildren()));
                assetCursor.destroy();
            }
            // set assets into pipeline
            IDataCursor pipelineCursor = pipeline.getCursor();
            IDataUtil.put(pipelineCursor, DeployerConstants.ASSETS, assetsIData);
            pipelineCursor.destroy();
        }
    }

    @Override
    boolean verifyProductNamespace() {
        return true;
    }
}
