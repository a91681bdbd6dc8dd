/*
 * Base for the dependency extractors: it builds one RuleAssetIdGenerator from the naming strategy
 * and offers addDependency, which turns a rule asset path into an id and appends it to the
 * caller's list.
 */
package com.zallador.rules.acdl;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractBaseRuleAssetDependencyExtractor implements IRuleAssetDependencyExtractor {

	private IRuleAssetIdGenerator metaphorAssetIdGenerator;
	protected AssetNamingStrategy namingStrategy;

	public AbstractBaseRuleAssetDependencyExtractor(
			AssetNamingStrategy namingStrategy) {
		this.metaphorAssetIdGenerator = new RuleAssetIdGenerator(namingStrategy);
		this.namingStrategy = namingStrategy;
	}

	protected void addDependency(List<AcdlIdContainer> dependencies,
			String path) {

		// A null, empty or whitespace-only path adds nothing and leaves the list unchanged.
		if (StringUtils.isNotBlank(path)) { 
			AcdlIdContainer generatedAssetId = metaphorAssetIdGenerator
					.generateId(path);
			dependencies.add(generatedAssetId);
		}
	}
}
