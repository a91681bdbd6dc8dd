/*
 * Reports, for each requested asset identifier, whether that asset exists. Only the "ruleproject"
 * type is checked against the RES, by asking whether the project is activated. Every other type is
 * reported as not existing. Results keep the input order and are written as "assetInfo". When the
 * pipeline has no "assetIdentifiers", nothing is written.
 */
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
 * Implementation of the verify assets service
 *
 */
public class VerifyAssets extends AbstractDeployerSpi2Operation {

	/**
	 * Implementation of the webMethods service verifyAssets
	 *
	 * @param pipeline
	 *            IS pipeline
	 * @throws InvalidRESLicenseException
	 */
	@Override
	void internalExecute(final IData pipeline) throws InvalidRESLicenseException {
		// The cursor is destroyed as soon as the input array is read. A new cursor is opened later
		// for the output.
		IDataCursor pipelineCursor = pipeline.getCursor();
		IData[] inputAssetIdentifiers = IDataUtil.getIDataArray(pipelineCursor, "assetIdentifiers");
		pipelineCursor.destroy();

		// This stays null when the input key is absent, so no "assetInfo" key is written at all.
		// An empty input array writes an empty "assetInfo" array instead.
		List<AssetInfo> outputAssetInfos = null;
		if (inputAssetIdentifiers != null) {
			outputAssetInfos = new ArrayList<>();
			RESFacade res = RESFacade.getInstance();
			for (IData inputAssetIdentifier : inputAssetIdentifiers) {
				verifyAsset(outputAssetInfos, res, inputAssetIdentifier);
			}
		}

		if (outputAssetInfos != null) {
			createAssetInfosOutput(pipeline, outputAssetInfos);
		}
	}

	/**
	 * Each output record carries type, id and exists, in the same order as the input identifiers.
	 */
	private static void createAssetInfosOutput(final IData pipeline, final List<AssetInfo> outputAssetInfos) {
		IDataCursor cursor = pipeline.getCursor();
		IData[] assetInfos = new IData[outputAssetInfos.size()];
		for (int i = 0; i < outputAssetInfos.size(); i++) {
			assetInfos[i] = IDataFactory.create();
			IDataCursor assetInfoCursor = assetInfos[i].getCursor();
			AssetInfo assetInfo = outputAssetInfos.get(i);

			IDataUtil.put(assetInfoCursor, "type", assetInfo.getType());
			IDataUtil.put(assetInfoCursor, "id", assetInfo.getId());
			IDataUtil.put(assetInfoCursor, "exists", assetInfo.exists());

			assetInfoCursor.destroy();
		}

		IDataUtil.put(cursor, "assetInfo", assetInfos);
		cursor.destroy();
	}

	private static void verifyAsset(final List<AssetInfo> outputAssetInfos, final RESFacade res, final IData inputAssetIdentifier) {
		IDataCursor cursor = inputAssetIdentifier.getCursor();
		String type = IDataUtil.getString(cursor, "type");
		String id = IDataUtil.getString(cursor, "id");
		cursor.destroy();

		PackageLoggingHandler.getInstance().debug("3322",  new Object[]{type, id});

		// Defaults to false for any type other than "ruleproject", including a null type.
		boolean isExisting = false;
		if ("ruleproject".equals(type)) {
			// Opens a new RES session for each rule project checked, not one for the whole
			// request.
			isExisting = res.isRuleProjectActivated(res.createSession(false), id);
		}
		outputAssetInfos.add(new AssetInfo(type, id, isExisting));
	}

	@Override
	boolean verifyProductNamespace() {
		return true;
	}
}
