package com.zallador.rules.acdl.generators;

/**
 * Generates asset ids (which are container object to store the id of
 * an asset).
 * 
 */
public interface IRuleAssetIdGenerator {

    /**
     * Extracts the asset id from the file's full path
     * 
     * @param fullAssetName the full path of the asset file
     * @return the asset id
     */
    AcdlIdContainer generateId(String fullAssetName);

}
