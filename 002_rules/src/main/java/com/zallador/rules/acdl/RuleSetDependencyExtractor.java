/*
 * Lists rule asset ids for the decision entities of one rule set. It asks the content provider by
 * rule set name and converts each entity path with a RuleAssetIdGenerator for the project.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RuleSetDependencyExtractor extends
		AbstractBaseRuleAssetDependencyExtractor {

	private final IRuleAssetIdGenerator metaphorAssetIdGenerator;
	private final IRuleProjectContentHandler contentProvider;
	private final String ruleSetName;

	public RuleSetDependencyExtractor(String ruleSetName,
			IRuleProjectContentHandler contentProvider) {

		super(AssetNamingStrategy.createForProject(contentProvider
				.getProjectName()));
		this.contentProvider = contentProvider;

		this.metaphorAssetIdGenerator = new RuleAssetIdGenerator(namingStrategy);

		this.ruleSetName = ruleSetName;
	}

	@Override
	public List<AcdlIdContainer> getDependencies() {

		List<AcdlIdContainer> ruleSetNames = new ArrayList<AcdlIdContainer>();

		List<RuleProjectContent> decisionEntitiesByRuleSet;

		try {

			// Only the part after the last dot is used, so "RuleSet.P.Rates" queries "Rates"; a
			// name with no dot becomes empty.
			String realRuleSetName = StringUtils.substringAfterLast(
					ruleSetName, ".");

			decisionEntitiesByRuleSet = contentProvider
					.getDecisionEntitiesByRuleSet(realRuleSetName);

			for (RuleProjectContent decisionEntity : decisionEntitiesByRuleSet) {

				AcdlIdContainer generatedAssetId = metaphorAssetIdGenerator
						.generateId(decisionEntity.getPath());

				// Entries are added as returned, with no duplicate check.
				ruleSetNames.add(generatedAssetId);
			}

		} catch (RuleProjectContentRetrievalException e) {
			throw new RuntimeException(e);
		}

		return ruleSetNames;
	}

}
