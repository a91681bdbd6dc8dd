package com.zallador.rules.businessrulespackage.deployer.spi2;

import com.zallador.rules.businessrulespackage.deployer.spi2.types.AssetInfo;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class traverses a list of asset identifiers provided by the user and verifies if they exist.
 * <br>For every asset the id and type are added to the list of assetInfo, with exists=true
 * if the asset is an activated rule project and exists=false otherwise.
 * 
 */
public class VerifyAssets extends AbstractDeployerSpi2Operation {


	/**
	 * Traverses the list of assetIds and verifies if they exist.
	 * @param pipeline The pipeline used in the service.
	 */
	@Override
	void internalExecute(IData pipeline) throws InvalidRESLicenseException {
		// Extracting the pipeline objets 
		IDataCursor pipelineCursor = pipeline.getCursor();
		IData[] inputAssetIdentifiers = IDataUtil.getIDataArray(pipelineCursor, "assetIdentifiers");
		pipelineCursor.destroy();

		List<AssetInfo> outputAssetInfos = null;

		// Without "assetIdentifiers" in the pipeline nothing is written back. An empty array still
		// writes an empty "assetInfo" array.
		if (inputAssetIdentifiers != null) {
			outputAssetInfos = new ArrayList<>();
			RESFacade res = RESFacade.getInstance();

			for(IData inputAssetIdentifier : inputAssetIdentifiers) {
				verifyAsset(outputAssetInfos, res, inputAssetIdentifier) ;
			}
		}

		// If asset identifiers were given transforms the assetInfos into an Idata[] and adds it to the pipeline
		if (outputAssetInfos != null) {
			createAssetInfosOutput(pipeline, outputAssetInfos);
		}
	}

	/**
	 * Transform the outputAssetInfos into an IData[] objects and adds it to the pipeline.
	 * @param pipeline The pipeline used in the service.
	 * @param outputAssetInfos The assetInfos extracted from the inputAssetIdentifiers.
	 */
	private void createAssetInfosOutput(IData pipeline, List<AssetInfo> outputAssetInfos) {
		IDataCursor cursor = pipeline.getCursor();

		IData[] assetInfos = new IData[outputAssetInfos.size()];

		for (int i = 0 ; i < outputAssetInfos.size() ; i++) {
			assetInfos[i] = IDataFactory.create();
			IDataCursor assetInfoCursor = assetInfos[i].getCursor();

			AssetInfo assetInfo = outputAssetInfos.get(i);
			IDataUtil.put(assetInfoCursor, "type", assetInfo.getType());
			IDataUtil.put(assetInfoCursor, "id", assetInfo.getId());
			IDataUtil.put(assetInfoCursor, "exists", assetInfo.exists());
			assetInfoCursor.destroy();
		}

        // The output key is the singular "assetInfo", although it holds an array.
        IDataUtil.put(cursor, "assetInfo", assetInfos);
        cursor.destroy();
	}

	/**
	 * Verifies if a specified assetId exists.
	 * @param outputAssetInfos A list of AssetInfo objects.
	 * @param res The RESFacade instance.
	 * @param inputAssetIdentifier The asset IData [id : the asset identifier, type : the asset type].
	 */
	private void verifyAsset(List<AssetInfo> outputAssetInfos, RESFacade res, IData inputAssetIdentifier) {
		IDataCursor cursor = inputAssetIdentifier.getCursor();
		String type = (String) IDataUtil.getString(cursor, "type");
		String id = (String) IDataUtil.getString(cursor, "id");
		cursor.destroy();

		PackageLoggingHandler.getInstance().debug("3322", new Object[] { type, id });

		boolean isExisting = false;
		// Only the "ruleproject" type is checked against the rules engine, and the match is
		// case-sensitive. Any other or missing type is reported with exists=false.
		if ("ruleproject".equals(type)) {
			// A new session is created for every rule project checked.
			isExisting = res.isRuleProjectActivated(res.createSession(false), id);
		}

		// Record the result for this asset
		outputAssetInfos.add(new AssetInfo(type, id, isExisting));
	}

	/**
	 * It should always return true as it does not check against product namespace.
	 */
	@Override
	boolean verifyProductNamespace() { return true; }

}
