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

/**
 * Implementation of the list assets service
 *
 */
public class ListAssets extends AbstractDeployerSpi2Operation {

	/**
	 * Kept as a field so getAssets can use the instance obtained in internalExecute. It is
	 * reassigned on every call.
	 */
	private RESFacade facade;

	/**
	 * Part of the service implementation, that needs to request information from
	 * the RES via the API Exceptions thrown in this method are covered by the
	 * method that calls it.
	 *
	 * @param pipeline
	 *            IS pipeline
	 * @throws RESBusinessException
	 *             Exception caused by a business exception raised by the RES
	 */
	@Override
	void internalExecute(final IData pipeline) throws RESBusinessException {
		// read input parameters
		IData[] assetIds = getNotNullIDataArray(pipeline, "assetIdentifiers");

		facade = RESFacade.getInstance();
		String sessionId = facade.createSession(false);

		List<RuleProjectAssetInfo> assetInfos = new ArrayList<>();
		if (assetIds.length == 0) {
			// return all deployed projects
			assetInfos = getAssets(sessionId);
		}

		createResponseMessage(pipeline, assetInfos);
	}

	private List<RuleProjectAssetInfo> getAssets(final String sessionId) throws RESBusinessException {
		List<RuleProjectAssetInfo> assets = new ArrayList<>();
		Set<ProjectInformation> deployedProjects = facade.getDeployedProjects(sessionId);
		for (ProjectInformation deployedProject : deployedProjects) {
			// The project name serves as both the id and the name of the asset.
			assets.add(new RuleProjectAssetInfo(deployedProject.getProjectName(), deployedProject.getProjectName()));
		}
		return assets;
	}

	private static void createResponseMessage(final IData pipeline, final List<RuleProjectAssetInfo> assetInfos) {
		// With no assets, the "assets" key is left out of the pipeline entirely rather than set to
		// an empty array.
		if (!assetInfos.isEmpty()) {
			// create type specific output
			IData[] assetsIData = new IData[assetInfos.size()];
			for (int i = 0; i < assetInfos.size(); i++) {
				assetsIData[i] = IDataFactory.create();
				IDataCursor assetCursor = assetsIData[i].getCursor();
				RuleProjectAssetInfo asset = assetInfos.get(i);
				IDataUtil.put(assetCursor, "type", asset.getType());
				IDataUtil.put(assetCursor, "id", asset.getId());
				IDataUtil.put(assetCursor, "name", asset.getName());
				// compositeName and compositeType repeat name and type, so a listed asset can be
				// passed back as a composite to the checkpoint service, which reads those two
				// keys.
				IDataUtil.put(assetCursor, "compositeName", asset.getName());
				IDataUtil.put(assetCursor, "compositeType", asset.getType());
				IDataUtil.put(assetCursor, "path", asset.getPath());
				IDataUtil.put(assetCursor, "hasChildren", asset.hasChildren());
				assetCursor.destroy();
			}
			IDataCursor pipelineCursor = pipeline.getCursor();
			IDataUtil.put(pipelineCursor, "assets", assetsIData);
			pipelineCursor.destroy();
		}
	}

	@Override
	boolean verifyProductNamespace() {
		return true;
	}
}
