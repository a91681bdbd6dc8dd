package com.zallador.rules.acdl;

/**
 * Generates an ACDL asset name for a rule asset path.
 * 
 */
public interface IRuleAssetNameGenerator {

	/**
	 * Builds the name only, without a namespace.
	 */
	String generateName(String fullAssetName);

}
