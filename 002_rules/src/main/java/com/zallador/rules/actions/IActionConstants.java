/*
 * Gathers the string constants used for actions: the action type names taken from the common asset
 * constants, the prefix and tokens for action data model file names read from localized messages,
 * the keys of action property elements, and the file extensions and suffixes.
 */
package com.zallador.rules.actions;

import com.zallador.rules.actions.l10n.Messages;
import com.zallador.rules.common.CommonRuleAssetConstants;

public interface IActionConstants {

    /**
     * Possible action types
     */
    public static final String ACTION_TYPE_SERVICE_ACTION = CommonRuleAssetConstants.ACTION_TYPE_SERVICE_ACTION;
    public static final String ACTION_TYPE_PROCESS_ACTION = CommonRuleAssetConstants.ACTION_TYPE_PROCESS_ACTION;
    public static final String ACTION_TYPE_NEWDATA_ACTION = CommonRuleAssetConstants.ACTION_TYPE_NEWDATA_ACTION;
    public static final String ACTION_TYPE_JAVA_ACTION = CommonRuleAssetConstants.ACTION_TYPE_JAVA_ACTION;

    /**
     * These values come from the message bundle when the interface is initialized, not from
     * literals; ActionUtils builds and recognizes data model file names from them, so changing the
     * resources changes which files match.
     */
    public static final String ACTION_DM_PREFIX = Messages.getString("ActionUtils.ActionDMPrefix"); //$NON-NLS-1$

    public static final String ACTION_DM_INPUT_TOKEN = Messages.getString("ActionUtils.ActionDMInputToken"); //$NON-NLS-1$
    public static final String ACTION_DM_OUTPUT_TOKEN = Messages.getString("ActionUtils.ActionDMOutputToken"); //$NON-NLS-1$
    public static final String ACTION_DM_OLD_PREFIX = Messages.getString("ActionUtils.OldActionDMPrefix"); //$NON-NLS-1$


    public static final String ACTION_DISPLAY_SUFFIX = "()"; //$NON-NLS-1$

    /**
     * Keys for action metadata property elements
     */
    public static final String KEY_ACTION_NAME = "property.action.name";
    public static final String KEY_ACTION_FUNCTION = "property.action.function"; //$NON-NLS-1$
    public static final String KEY_ACTION_CALL = "property.action.call"; //$NON-NLS-1$
    /**
     * ActionUtils.isRunOnce looks for this key and parses its value as a boolean.
     */
    public static final String KEY_ACTION_RUN_ONCE = "property.action.run.once"; //$NON-NLS-1$
    public static final String KEY_NOTIFICATION_DATA_MODEL = "property.action.notify.datamodel"; //$NON-NLS-1$
    public static final String KEY_NOTIFICATION_PARAMETER = "property.action.notify.parameter"; //$NON-NLS-1$
    public static final String KEY_INCLUDE_MT_VALUES_PROPERTY = "property.action.includeEmptyStrings"; //$NON-NLS-1$
    /**
     * Has no leading dot, unlike ACTION_EXTENSION, which ActionUtils appends directly to data
     * model file names.
     */
    public static final String ACTION_EXT = "action";
    /**
     * Action data model file extension.
     */
    public static final String ACTION_EXTENSION = ".actiondatamodel"; //$NON-NLS-1$

    public static final String ACTION_HUMAN_READABLE_NAME = Messages.getString("ActionHumanReadableName");
    
    /**
     * Fields written without modifiers are still public, static and final, as in any interface.
     */
    String INPUT_SUFFIX = "Input"; //$NON-NLS-1$
    String OUTPUT_SUFFIX = "Output"; //$NON-NLS-1$
}
