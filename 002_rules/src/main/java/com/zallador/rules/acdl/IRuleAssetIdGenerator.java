package com.zallador.rules.acdl;

/**
 * generates ACDL asset id by expected asset type eg. from
 * SampleRates.datamodel to RuleDataModel.&lt;project&gt;.SampleRates
 * 
 */
public interface IRuleAssetIdGenerator {

	/**
	 * fullAssetName is a path whose extension selects the asset type.
	 */
	AcdlIdContainer generateId(String fullAssetName);
}
