/*
 * Stores the naming strategy that id generators share; PredefinedDependencyIdGenerator passes
 * null, since its generateId never reads it.
 */
package com.zallador.rules.acdl;

public abstract class AbstractBaseRuleAssetIdGenerator implements
		IRuleAssetIdGenerator {

	protected AssetNamingStrategy namingStrategy;

	public AbstractBaseRuleAssetIdGenerator(AssetNamingStrategy namingStrategy) {
		this.namingStrategy = namingStrategy;
	}

}
