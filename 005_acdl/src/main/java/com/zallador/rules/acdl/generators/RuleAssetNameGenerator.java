/*
 * Produces the same asset names as its parent, but its ids carry no namespace.
 */
package com.zallador.rules.acdl.generators;

import org.apache.commons.io.FilenameUtils;

public class RuleAssetNameGenerator extends RuleAssetIdGenerator implements IRuleAssetNameGenerator {
    public RuleAssetNameGenerator(AssetNamingStrategy namingStrategy) {
        super(namingStrategy);
    }

    @Override
    public AcdlIdContainer generateId(String fullAssetName) {
        String name = generateName(fullAssetName);
        return new AcdlIdContainer(name, AssetNamingStrategy.inferAssetDisplayName(name), null);
    }

    @Override
    public String generateName(String string) {
        final String fileBaseName = FilenameUtils.getBaseName(string);
        final String fileExtension = FilenameUtils.getExtension(string);
        final String assetType = ASSET_TYPE_PREFIX + getAssetTypeName(fileExtension);
        return namingStrategy.createAssetName(assetType, fileBaseName);
    }
}
