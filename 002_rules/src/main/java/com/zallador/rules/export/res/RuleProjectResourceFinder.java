package com.zallador.rules.export.res;

import com.zallador.rules.common.CommonRuleAssetType;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * This class contains methods for looking up resources in the structure of a rules project.
 */
public class RuleProjectResourceFinder {
	
	/** The folder which contain assets but are not in the project's root folder. */
	private final Map<CommonRuleAssetType, String> folderMapping;
	
	/** The extensions for each assets. */
	private final Map<CommonRuleAssetType, String> extensionMapping;
	
	public RuleProjectResourceFinder(Map<CommonRuleAssetType, String> folderMapping, Map<CommonRuleAssetType, String> extensionMapping) {
		this.folderMapping = folderMapping;
		this.extensionMapping = extensionMapping;
	}

	public Map<CommonRuleAssetType, String> getFolderMapping() {
		return folderMapping;
	}

	/**
	 * Returns null for a type that has no entry in the folder mapping.
	 */
	public String getPathForAssetType(CommonRuleAssetType type){
		return folderMapping.get(type);
	}
	
	public String getExtensionForAssetType(CommonRuleAssetType type){
		return extensionMapping.get(type);
	}
	
	/**
	 * Only the text after the last dot is compared, ignoring case. A path without a dot compares
	 * an empty extension, and no match gives MISC. If two types share an extension, the first one
	 * in the map's iteration order wins.
	 */
	public CommonRuleAssetType getAssetTypeForExtension(String pathAndExtension){
		String extension = StringUtils.substringAfterLast(pathAndExtension, ".");

		CommonRuleAssetType assetType = CommonRuleAssetType.MISC;
		
		// iterate over the map entries
		Set<Map.Entry<CommonRuleAssetType, String>> entrySet = extensionMapping.entrySet();
		for (Map.Entry<CommonRuleAssetType, String> entry : entrySet) {
			// if there's a ==>case-insensitive<== match
			if(entry.getValue().equalsIgnoreCase(extension)){
				assetType = entry.getKey();
				break;
			}
		}
		return assetType;
	}
	
	
}
