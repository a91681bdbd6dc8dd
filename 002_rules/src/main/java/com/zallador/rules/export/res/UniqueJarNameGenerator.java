package com.zallador.rules.export.res;

/**
 * Generates the jar file name for the rule project. Currently only the project
 * name is used.
 */
public class UniqueJarNameGenerator {

	/**
	 * The version is not used, so every version of a project gets the same jar name.
	 */
	public static String generateName(String projectName, String projectVersion) {
		return projectName;
	}
}
