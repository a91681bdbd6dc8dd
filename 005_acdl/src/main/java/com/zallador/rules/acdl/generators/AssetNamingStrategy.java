package com.zallador.rules.acdl.generators;

import org.apache.commons.lang3.StringUtils;

/**
 * Encapsulates the naming convention for rule project assets.
 * 
 */
public final class AssetNamingStrategy {
	private String projectName;

	private AssetNamingStrategy(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Build the naming strategy for the current project.
	 * @param projectName the name of the project we are working on, it is needed for the asset names.
	 * @return the naming strategy for this project.
	 */
	public static AssetNamingStrategy createForProject(String projectName) {
		return new AssetNamingStrategy(projectName);
	}

	/**
	 * Example: type "RuleAction", project "P" and file "Order" give "RuleAction.P.Order".
	 */
	public String createAssetName(String assetType, String file) {
		return assetType + "." + projectName + "." + file;
	}

    /**
     * Drops everything up to and including the first dot, then turns the next dot into "/". For
     * example, "RuleAction.P.Order" gives "P/Order". If the project name contains a dot, the slash
     * falls inside the project name. A name without any dot gives "".
     */
    public static String inferAssetDisplayName(String assetName) {
        // first, we have to remove prefix
        String result = StringUtils.substringAfter(assetName, ".");
        // then, change only first dot to '/'
        return StringUtils.replaceOnce(result, ".", "/");
    }

}
