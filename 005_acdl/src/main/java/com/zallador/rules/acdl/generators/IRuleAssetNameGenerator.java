package com.zallador.rules.acdl.generators;

/**
 * Like IRuleAssetIdGenerator, but returns only the name string without a namespace.
 */
public interface IRuleAssetNameGenerator {

    /**
     * Extracts the asset name from the file's full path
     * 
     * @param fullAssetName the full path of the asset file
     * @return the asset name
     */
    String generateName(String fullAssetName);

}
