/*
 * Names a rule set after the second segment of a slash-separated path, e.g. "rules/Rates/a.rule"
 * gives RuleSet.<project>.Rates.
 */
package com.zallador.rules.acdl;

public class RuleSetNameGenerator implements IRuleAssetNameGenerator {

	private AssetNamingStrategy namingStrategy;

	public RuleSetNameGenerator(AssetNamingStrategy namingStrategy) {

		this.namingStrategy = namingStrategy;
	}

	@Override
	public String generateName(String fullAssetName) {

		String[] strings = fullAssetName.split("/");
		// A path without a slash has only one segment, so this index throws.
		String name = strings[1];

		return namingStrategy.createAssetName("RuleSet", name);

	}

}
