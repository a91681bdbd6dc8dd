/*
 * Derives a rules-namespace asset id from a file path by combining an asset type, read from the
 * extension, with the file's base name through the naming strategy.
 */
package com.zallador.rules.acdl.generators;

import com.talrero.deployer.common.acdl.AcdlConstants;

import org.apache.commons.io.FilenameUtils;

public class RuleAssetIdGenerator extends AbstractBaseRuleAssetIdGenerator {

    protected static final String ASSET_TYPE_PREFIX = "Rule";

    public RuleAssetIdGenerator(AssetNamingStrategy namingStrategy) {
        super(namingStrategy);
    }

    @Override
    public AcdlIdContainer generateId(String fullAssetName) {
        final String fileBaseName = FilenameUtils.getBaseName(fullAssetName);
        final String fileExtension = FilenameUtils.getExtension(fullAssetName);
        final String assetType = ASSET_TYPE_PREFIX + getAssetTypeName(fileExtension);
        // All assets are stored in the same namespace
        String name = namingStrategy.createAssetName(assetType, fileBaseName);
        return new AcdlIdContainer(name, AssetNamingStrategy.inferAssetDisplayName(name), AcdlConstants.SAGApplicationNs.RULES);
    }

    /**
     * The match is exact and case-sensitive; any other suffix, including an empty one, returns "",
     * so the type becomes just "Rule".
     */
    protected static String getAssetTypeName(String fileSuffix) {
        if ("action".equals(fileSuffix)) {
            return "Action";
        }
        if ("datamodel".equals(fileSuffix)) {
            return "DataModel";
        }
        if ("decisiontable".equals(fileSuffix)) {
            return "DecisionTable";
        }
        if ("eventrule".equals(fileSuffix)) {
            return "EventRule";
        }
        return "";
    }
}
