/*
 * Lists one id per rule set in the project. Each is named by RuleSetNameGenerator from a rule set
 * path and has no namespace. The naming strategy is built from the provider's project name.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;

import java.util.ArrayList;
import java.util.List;

public class RuleProjectDependencyExtractor extends
		AbstractBaseRuleAssetDependencyExtractor {

	private final IRuleProjectContentHandler contentProvider;

	public RuleProjectDependencyExtractor(
			IRuleProjectContentHandler contentProvider) {

		super(AssetNamingStrategy.createForProject(contentProvider
				.getProjectName()));
		this.contentProvider = contentProvider;
	}

	@Override
	public List<AcdlIdContainer> getDependencies() {

		List<AcdlIdContainer> ruleSetNames = new ArrayList<AcdlIdContainer>();

		List<RuleProjectContent> ruleSets;

		try {

			// A retrieval failure is rethrown unchecked because getDependencies declares no
			// exceptions.
			ruleSets = contentProvider.getRuleSets();
		} catch (RuleProjectContentRetrievalException e) {
			throw new RuntimeException(e);
		}

		RuleSetNameGenerator rsNameGenerator = new RuleSetNameGenerator(
				namingStrategy);

		for (RuleProjectContent ruleProjectContent : ruleSets) {

			String path = ruleProjectContent.getPath();

			String ruleSetName = rsNameGenerator.generateName(path);

			AcdlIdContainer acdlAsset = new AcdlIdContainer(ruleSetName,
					AssetNamingStrategy.inferAssetDisplayName(ruleSetName), null);

			// Several content entries under the same rule set folder produce the same name, so
			// this check keeps one id per rule set, in order of first occurrence.
			if (!ruleSetNames.contains(acdlAsset)) {
				ruleSetNames.add(acdlAsset);
			}

		}

		return ruleSetNames;
	}

}
