/*
 * Holds the naming strategy for id generators; subclasses that never build names pass null.
 */
package com.zallador.rules.acdl.generators;

public abstract class AbstractBaseRuleAssetIdGenerator implements IRuleAssetIdGenerator {
    protected AssetNamingStrategy namingStrategy;

    public AbstractBaseRuleAssetIdGenerator(AssetNamingStrategy namingStrategy) {
        this.namingStrategy = namingStrategy;
    }
}
