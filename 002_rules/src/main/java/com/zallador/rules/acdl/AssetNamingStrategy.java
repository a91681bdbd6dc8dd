/*
 * Builds ACDL asset names of the form type.project.file and derives display names from them;
 * instances come only from createForProject, which fixes the project name.
 */
package com.zallador.rules.acdl;

import org.apache.commons.lang.StringUtils;

public class AssetNamingStrategy {

	private String projectName;

	public static AssetNamingStrategy createForProject(String projectName) {

		AssetNamingStrategy strategy = new AssetNamingStrategy();
		strategy.setProjectName(projectName);

		return strategy;
	}

	private AssetNamingStrategy() {

	}

	private void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String createAssetName(String assetType, String file) {

		StringBuilder sb = new StringBuilder();
		sb.append(assetType);
		sb.append('.');
		sb.append(projectName);
		sb.append('.');
		sb.append(file);

		return sb.toString();
	}

	public static String inferAssetDisplayName(String assetName) {
		// Drops the text up to the first dot and turns the next dot into a slash, so
		// "RuleAction.P.Check" becomes "P/Check".
		return StringUtils.replaceOnce(
				StringUtils.substringAfter(assetName, "."), ".", "/");
	}
}
