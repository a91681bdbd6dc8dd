/*
 * Holds rule asset file extensions as string constants. Each bare name is paired with a dotted
 * form built by prefixing EXTENSION_SEP. The class is final and has a private constructor, so it
 * is used only through its static fields.
 */
package com.zallador.rules.common;

public final class CommonRuleAssetExtensions
{
	/**
	 * Private, so no instance can be created.
	 */
	private CommonRuleAssetExtensions(){}

	public static final String EXTENSION_SEP = ".";

	public static final String DECISION_TABLE_EXT = "decisiontable";
	/**
	 * Built from compile-time constants, so this is itself a constant with the value
	 * ".decisiontable".
	 */
	public static final String DECISION_TABLE_EXTENSION = EXTENSION_SEP + DECISION_TABLE_EXT;

	public static final String DECISION_TREE_EXT = "decisiontree";
	public static final String DECISION_TREE_EXTENSION = EXTENSION_SEP + DECISION_TREE_EXT;

	public static final String EVENT_RULE_EXT = "eventrule";
	public static final String EVENT_RULE_EXTENSION = EXTENSION_SEP + EVENT_RULE_EXT;

	public static final String DATA_MODEL_EXT = "datamodel";
	public static final String DATA_MODEL_EXTENSION = EXTENSION_SEP + DATA_MODEL_EXT;

	public static final String ACTION_DATA_MODEL_EXT = "actiondatamodel";
	public static final String ACTION_DATA_MODEL_EXTENSION = EXTENSION_SEP + ACTION_DATA_MODEL_EXT;

	public static final String ACTION_EXT = "action";
	public static final String ACTION_EXTENSION = EXTENSION_SEP + ACTION_EXT;

	public static final String JAVA_EXT = "java";
	public static final String JAVA_EXTENSION = EXTENSION_SEP + JAVA_EXT;

	public static final String JAVA_CLASS_EXT = "class";
	public static final String JAVA_CLASS_EXTENSION = EXTENSION_SEP + JAVA_CLASS_EXT;

	public static final String RULESET_EXT = "ruleset";
	public static final String RULESET_EXTENSION = EXTENSION_SEP + RULESET_EXT;

	/**
	 * Unlike the others, this is mixed case, so a case-sensitive match on ".jessML" will not
	 * accept ".jessml".
	 */
	public static final String JESSML_EXT = "jessML";
	public static final String JESSML_EXTENSION = EXTENSION_SEP + JESSML_EXT;

	public static final String LOCK_EXT = "lock";
	public static final String LOCK_EXTENSION = EXTENSION_SEP + LOCK_EXT;

	public static final String JAR_EXT = "jar";
	public static final String JAR_EXTENSION = EXTENSION_SEP + JAR_EXT;
}
