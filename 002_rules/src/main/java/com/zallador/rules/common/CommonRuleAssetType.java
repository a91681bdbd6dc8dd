/*
 * Maps each rule asset kind onto an AssetType of the transformation layer, with one enum constant
 * per wrapped value. Callers can also go back from an AssetType to its constant. getByAssetType
 * does that reverse lookup, isSame builds on it, and isInList tests whether the wrapped value is
 * in a list.
 */
package com.zallador.rules.common;

import com.zallador.rules.transformation.AssetType;

import java.util.List;

public enum CommonRuleAssetType
{
	DECISION_TABLE(AssetType.DECISION_TABLE),
	DECISION_TABLE_JESS_ML(AssetType.DECISION_TABLE_JESS_ML),
	EVENT_RULE(AssetType.EVENT_RULE),
	EVENT_RULE_JESS_ML(AssetType.EVENT_RULE_JESS_ML),
	EVENT_RULE_JAVA_SOURCE(AssetType.EVENT_RULE_JAVA_SOURCE),
	EVENT_RULE_CLASS(AssetType.EVENT_RULE_CLASS),
	DECISION_TREE(AssetType.DECISION_TREE),
	DECISION_TREE_JESS_ML(AssetType.DECISION_TREE_JESS_ML),
	DATA_MODEL(AssetType.DATA_MODEL),
	DATA_MODEL_JAVA_SOURCE(AssetType.DATA_MODEL_JAVA_SOURCE),
	DATA_MODEL_CLASS(AssetType.DATA_MODEL_CLASS),
	ACTION_DATA_MODEL(AssetType.ACTION_DATA_MODEL),
	ACTION_DATA_MODEL_JAVA_SOURCE(AssetType.ACTION_DATA_MODEL_JAVA_SOURCE),
	ACTION_DATA_MODEL_CLASS(AssetType.ACTION_DATA_MODEL_CLASS),
	ACTION(AssetType.ACTION),
	PROJECT_VERSION(AssetType.PROJECT_VERSION),
	FOLDER(AssetType.FOLDER),
	RULES_CATEGORY(AssetType.RULES_CATEGORY),
	MISC(AssetType.MISC),
	
	LOCK(AssetType.LOCK),
	RULE_SET(AssetType.RULE_SET);
	
	private AssetType assetType;
	/**
	 * The only constructor sets this to true, so isEnabled returns true for every constant.
	 */
	private final boolean enabled;
	
	CommonRuleAssetType(AssetType assetType)
	{
		this.assetType = assetType;
		this.enabled = true;
	}
	
	public AssetType getAssetType()
	{
		return assetType;
	}
	
	public boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * Scans the constants in declaration order and compares by reference. Returns the first
	 * constant that wraps the given type, or null when none does.
	 */
	public static CommonRuleAssetType getByAssetType(AssetType searchedAssetType)
	{
		CommonRuleAssetType[] values = CommonRuleAssetType.values();
		for(CommonRuleAssetType commonRuleAssetType:values)
		{
			AssetType assetType = commonRuleAssetType.getAssetType();
			if(assetType == searchedAssetType)
			{
				return commonRuleAssetType;
			}
		}
		
		return null;
	}
	
	
	
	public boolean isSame(AssetType type)
	{
		return this == getByAssetType(type);
	}
	
	public boolean isInList(List<AssetType> assetTypes)
	{
		// A null list yields false rather than an exception.
		return assetTypes !=null && assetTypes.contains(getAssetType());
	}

}
