/*
 * Dependency extractor that always reports no dependencies.
 */
package com.zallador.rules.acdl.generators;

import java.util.Collections;
import java.util.List;

public class EmptyDependencyExtractor extends AbstractBaseRuleAssetDependencyExtractor {

    /**
     * It never builds ids, so no naming strategy is needed.
     */
    public EmptyDependencyExtractor() {
        super(null);
    }

    @Override
    public List<AcdlIdContainer> getDependencies() {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }
}
