/*
 * Lists the rule sets a rule project depends on. It fetches the project's rule set contents from
 * the content handler and names each one from its path through RuleSetNameGenerator, using a
 * naming strategy scoped to the project. It returns one container for each distinct name, in the
 * order first seen.
 */
package com.zallador.rules.acdl.generators;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;

import java.util.ArrayList;
import java.util.List;

public class RuleProjectDependencyExtractor extends AbstractBaseRuleAssetDependencyExtractor {
    private final IRuleProjectContentHandler contentProvider;

    public RuleProjectDependencyExtractor(IRuleProjectContentHandler contentProvider) {
        super(AssetNamingStrategy.createForProject(contentProvider.getProjectName()));
        this.contentProvider = contentProvider;
    }

    @Override
    public List<AcdlIdContainer> getDependencies() {
        List<AcdlIdContainer> ruleSetNames = new ArrayList<>();
        List<RuleProjectContent> ruleSets;
        try {
            ruleSets = contentProvider.getRuleSets();
        } catch (RuleProjectContentRetrievalException e) {
            throw new RuntimeException(e);
        }
        RuleSetNameGenerator rsNameGenerator = new RuleSetNameGenerator(namingStrategy);
        for (RuleProjectContent ruleProjectContent : ruleSets) {
            String path = ruleProjectContent.getPath();
            // The name comes from the path's second "/" segment, so for "a/b/c" the segment is
            // "b".
            String ruleSetName = rsNameGenerator.generateName(path);
            AcdlIdContainer acdlAsset = new AcdlIdContainer(ruleSetName, AssetNamingStrategy.inferAssetDisplayName(ruleSetName), null);
            // Several paths can yield the same rule set name, so containers equal to an earlier
            // one are skipped.
            if (!ruleSetNames.contains(acdlAsset))
                ruleSetNames.add(acdlAsset);
        }
        return ruleSetNames;
    }
}
