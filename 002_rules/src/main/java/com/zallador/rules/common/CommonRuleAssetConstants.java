/*
 * Groups shared constants for rule assets: folder and file name parts, action type labels,
 * decision table cell property codes, and $-prefixed system-wide keys. As interface fields, all
 * are implicitly public static final.
 */
package com.zallador.rules.common;

import com.zallador.rules.actions.l10n.Messages;

/**
 * Class for shared constants.
 *
 */
public interface CommonRuleAssetConstants
{
	/**
	 * Filled once when the interface is initialized, so every reader shares this one array
	 * instance.
	 */
	CommonRuleAssetType[] ASSET_TYPES = CommonRuleAssetType.values();

	// File and folder names
	String UTF8 = "UTF-8";
	String RULE_SETS_FOLDER = "Rule Sets";

	String SEQUENTIAL_JESSML_SUFFIX = "_sequential~";
	String RULESET_START_SEQUENTIAL_JESSML_FILENAME = "_startSequential";

	// Action types
	String ACTION_TYPE_SERVICE_ACTION =  Messages.getString("IActionConstants_ServiceAction_Type");
	String ACTION_TYPE_PROCESS_ACTION =  Messages.getString("IActionConstants_ProcessAction_Type");
	String ACTION_TYPE_NEWDATA_ACTION =  Messages.getString("IActionConstants_NewDataAction_Type");
	String ACTION_TYPE_PREDICTIVE_ANALYTICS_ACTION = Messages.getString("IActionConstants_PredictiveAnalyticsAction_Type");
	String ACTION_TYPE_JAVA_ACTION = Messages.getString("IActionConstants_JavaAction_Type");

	// Principals handling
	String PRINCIPAL_SEPARATOR = ",";

	// DT cell properties constants
	int DT_CELL_LOWER_VALUE = 1;
	int DT_CELL_LOWER_TYPE = 2;
	int DT_CELL_LOWER_QUALIFIED_NAME = 3;
	int DT_CELL_UPPER_VALUE  = 4;
	int DT_CELL_UPPER_TYPE = 5;
	int DT_CELL_UPPER_QUALIFIED_NAME = 6;
	
	
	// System-wide constants
	String ERROR_TYPE = "$errorType";
	String ERROR = "$error";
	String LOCALIZED_ERROR = "$localizedError";
	String ERROR_DUMP = "$errorDump";

	String REDIRECTED = "$redirected";

	String MASTER_RULE_SET_NAME = "Master Rule Set";
}
