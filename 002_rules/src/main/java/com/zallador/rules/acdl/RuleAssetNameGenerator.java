/*
 * Exposes the name built by the inherited extension mapping through generateName, and returns ids
 * with that name but no namespace.
 */
package com.zallador.rules.acdl;

import org.apache.commons.io.FilenameUtils;

public class RuleAssetNameGenerator extends RuleAssetIdGenerator implements
		IRuleAssetNameGenerator {

	public RuleAssetNameGenerator(AssetNamingStrategy namingStrategy) {

		super(namingStrategy);
	}

	@Override
	public AcdlIdContainer generateId(String fullAssetName) {

		String name = generateName(fullAssetName);

		// With a null namespace, toString prints the bare name, and equals matches only other ids
		// that also have a null namespace.
		return new AcdlIdContainer(name,
				AssetNamingStrategy.inferAssetDisplayName(name), null);

	}

	@Override
	public String generateName(String fullAssetName) {

		String fileBaseName = FilenameUtils.getBaseName(fullAssetName);
		String fileExtension = FilenameUtils.getExtension(fullAssetName);

		return namingStrategy.createAssetName(ASSET_TYPE_PREFIX
				+ getAssetTypeName(fileExtension), fileBaseName);

	}
}
