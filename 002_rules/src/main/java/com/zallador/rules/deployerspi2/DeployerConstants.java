package com.zallador.rules.deployerspi2;

/**
 * This class defines a set of constants that are used by the deployment process.
 */
public final class DeployerConstants {
	/**
	 * Namespace used for Business Entities defined in
	 * Rules Applications.
	 */
	public final static String BUSINESS_RULES_NAMESPACE = "RULES";
	
	/**
	 * Namespace used for ExecutionObjectModel classes defined in
	 * Rules Applications 
	 */
	public final static String BUSINESS_RULES_NAMESPACE_MWS = "RULESMWS";


	/**
	 * These values are matched as exact strings, so changing one breaks anything still using the
	 * old text.
	 */
	public final static String MERGE_PROJECT = "com.zallador.rules.merge.project";
	public final static String HOTDEPLOY_PROJECT = "com.zallador.rules.hotdeploy.project";

	// Prevent instantiation
	private DeployerConstants() {
	}
}
