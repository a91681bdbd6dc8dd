/*
 * Turns an action's declared dependsOn entries into dependency ids in the IS or BPM namespace.
 * Each entry is split at its first colon; the part before the colon selects the namespace, and the
 * rest is the asset name, used unchanged.
 */
package com.zallador.rules.acdl.generators;

import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.Dependencies;
import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the dependencies of a single action.
 * 
 */
public class ActionDependencyExtractor extends AbstractBaseRuleAssetDependencyExtractor {

    /**
     * Display names of the namespaces, matched as substrings against the part of an entry before
     * the colon.
     */
    public static final String IS_NAMESPACE_TAG = SAGApplicationNs.IS.getDisplayName();

    public static final String BPM_NAMESPACE_TAG = SAGApplicationNs.BPM.getDisplayName();

    public static final String RULES_NAMESPACE_TAG = SAGApplicationNs.RULES.getDisplayName();

    private Action action;

    public ActionDependencyExtractor(AssetNamingStrategy namingStrategy, Action action) {
        super(namingStrategy);
        this.action = action;
    }

    @Override
    public List<AcdlIdContainer> getDependencies() {
        List<AcdlIdContainer> dependencies = new ArrayList<>();

        Dependencies sourceDependencies = action.getDependencies();

        if (sourceDependencies != null) {
            String[] namespaceAndAsset;

            // Each entry is expected as "<namespace tag>:<asset>". The asset is everything after
            // the first colon.
            for (String sourceDependency : sourceDependencies.getDependsOn()) {
                // An entry must contain a colon, or there is no asset part to read. Example:
                // "tag:a:b" splits into "tag" and "a:b".
                namespaceAndAsset = sourceDependency.split(":", 2);
                SAGApplicationNs namespace = convertToSAGApplicationNs(namespaceAndAsset[0]);
                // The asset text becomes both the name and the display name of the id.
                AcdlIdContainer generatedAssetId = new PredefinedDependencyIdGenerator(namespace).generateId(namespaceAndAsset[1]);
                dependencies.add(generatedAssetId);
            }
        }
        return dependencies;
    }

    /**
     * IS is checked before BPM, so a tag that contains both resolves to IS. Any other tag, the
     * RULES one included, throws AcdlException.
     */
    private static SAGApplicationNs convertToSAGApplicationNs(String str) {
        if (str.indexOf(IS_NAMESPACE_TAG) >= 0) {
            return SAGApplicationNs.IS;
        }
        if (str.indexOf(BPM_NAMESPACE_TAG) >= 0) {
            return SAGApplicationNs.BPM;
        }
        throw new AcdlException("Actions only support IS or BPM namespaced dependencies (" + IS_NAMESPACE_TAG + ", " + BPM_NAMESPACE_TAG
                + ").");
    }
}
