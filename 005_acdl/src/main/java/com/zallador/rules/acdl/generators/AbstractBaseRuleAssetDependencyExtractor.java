/*
 * Base for dependency extractors: it turns a file path into a rules-namespace id through a
 * RuleAssetIdGenerator built from the given naming strategy.
 */
package com.zallador.rules.acdl.generators;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBaseRuleAssetDependencyExtractor implements IRuleAssetDependencyExtractor {
    private IRuleAssetIdGenerator metaphorAssetIdGenerator;

    protected AssetNamingStrategy namingStrategy;

    public AbstractBaseRuleAssetDependencyExtractor(AssetNamingStrategy namingStrategy) {
        this.metaphorAssetIdGenerator = new RuleAssetIdGenerator(namingStrategy);
        this.namingStrategy = namingStrategy;
    }

    /**
     * Null, empty and whitespace-only paths are skipped silently, so callers may pass optional
     * paths as they are.
     */
    protected void addDependency(List<AcdlIdContainer> dependencies, String path) {
        if (StringUtils.isNotBlank(path)) {
            AcdlIdContainer generatedAssetId = metaphorAssetIdGenerator.generateId(path);
            dependencies.add(generatedAssetId);
        }
    }
}
