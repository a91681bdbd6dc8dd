/*
 * Format version strings for metaphors, event rules, decision tables, data models and rule
 * actions, all equal to VERSION_1_0, so changing that constant moves all five.
 */
package com.zallador.rules.metaphor;

public class Version {

	public static final String VERSION_1_0 = "1.0";

	public static final String METAPHOR_VERSION = VERSION_1_0;
	public static final String EVENT_RULE_VERSION = VERSION_1_0;
	public static final String DECISION_TABLE_VERSION = VERSION_1_0;
	public static final String DATA_MODEL_VERSION = VERSION_1_0;
	public static final String RULE_ACTION_VERSION = VERSION_1_0;
}
