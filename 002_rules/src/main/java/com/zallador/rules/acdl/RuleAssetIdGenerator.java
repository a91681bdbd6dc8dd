/*
 * Turns a rule asset file path into an id in the RULES namespace. Its name is "Rule" plus the type
 * taken from the file extension, then the project, then the base file name.
 */
package com.zallador.rules.acdl;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

import org.apache.commons.io.FilenameUtils;

public class RuleAssetIdGenerator extends AbstractBaseRuleAssetIdGenerator {

	protected static final String ASSET_TYPE_PREFIX = "Rule";

	public RuleAssetIdGenerator(AssetNamingStrategy namingStrategy) {
		super(namingStrategy);
	}

	@Override
	public AcdlIdContainer generateId(String fullAssetName) {

		// For "folder/Sample.datamodel" the base name is "Sample" and the extension "datamodel",
		// giving RuleDataModel.<project>.Sample with display name <project>/Sample.
		String fileBaseName = FilenameUtils.getBaseName(fullAssetName);
		String fileExtension = FilenameUtils.getExtension(fullAssetName);

		String name = this.namingStrategy.createAssetName(ASSET_TYPE_PREFIX
				+ getAssetTypeName(fileExtension), fileBaseName);
		return new AcdlIdContainer(name,
				AssetNamingStrategy.inferAssetDisplayName(name),
				SAGApplicationNs.RULES);
	}

	protected String getAssetTypeName(String fileSuffix) {

		if ("action".equals(fileSuffix)) {
			return "Action";
		} else if ("datamodel".equals(fileSuffix)) {
			return "DataModel";
		} else if ("decisiontable".equals(fileSuffix)) {
			return "DecisionTable";
		}

		else if ("eventrule".equals(fileSuffix)
				|| "externaleventrule".equals(fileSuffix)) {

			return "EventRule";
		}

		else {
			// An unknown or missing extension gives an empty type, so the name starts with just
			// "Rule".
			return "";
		}

	}

}
