/*
 * Holds string constants naming the keys, plus a few fixed values, that transfer code shares for
 * project, ruleset, session, message, pool, logging, JMS and deploy data. Interface fields are
 * implicitly public, static and final, so every constant is a compile-time value that any class
 * can read through the interface name or pick up unqualified by implementing it. What two sides
 * must agree on is the literal text, not the constant name.
 */
package com.zallador.rules.export;

public interface ITransferConstants {
	/**
	 * Project, ruleset and invocation keys; their values are readable phrases with spaces and
	 * capitals, so exact spelling and case matter when matching.
	 */
	public static final String KEY_PROJECT_NAME = "Project Name";
	public static final String KEY_PROJECT_VERSION = "Project Version";
	public static final String KEY_RULESET_NAME = "Ruleset Name";
	public static final String KEY_INVOCATION_TARGET = "Invocation Target";
	public static final String KEY_CREATE_MISSING_INPUTS = "Create Missing Inputs";
	public static final String KEY_INPUTS = "Inputs";
	public static final String KEY_RULE_DATA = "Rule Data";
	public static final String KEY_PARAMETER_NAME = "Parameter Name";
	public static final String KEY_CLASS_NAME = "Class Name";
	public static final String KEY_FACT_IDATA = "Fact IData";
	public static final String KEY_DESIRED_OUTPUTS = "Desired Outputs";
	public static final String KEY_OUTPUTS = "Outputs";
	public static final String KEY_FACT_IDATA_LIST = "Fact IData List";
	public static final String KEY_SESSION_START_TIME = "Session Start";
	public static final String KEY_SESSION_ID = "SessionId";
	public static final String KEY_ACTIVE_SESSION_LIST = "Active Sessions";
	/**
	 * Key for ACDL messages; the five KEY_ACDL_MESSAGES_* constants after it share its prefix and
	 * use short lower camelCase values instead of spaced phrases.
	 */
	public static final String KEY_ACDL_MESSAGES = "acdlMessages";
	public static final String KEY_ACDL_MESSAGES_TYPE = "type";
	public static final String KEY_ACDL_MESSAGES_TEXT = "text";
	public static final String KEY_ACDL_MESSAGES_TIMESTAMP = "timestamp";
	public static final String KEY_ACDL_MESSAGES_ASSET_NAME = "assetName";
	public static final String KEY_ACDL_MESSAGES_ASSET_TYPE = "assetType";
	public static final String KEY_SIMULATE = "simulate";
	public static final String KEY_USER_NAME = "User Name";
	public static final String KEY_FILE_CONTENT = "fileContent";
	public static final String KEY_ACDL_FILE_CONTENT = "acdlFileContent";

	/**
	 * Project information keys, kept in a list form and a single-item form.
	 */
	public static final String KEY_PROJECT_INFORMATION_LIST = "Project Information List";
	public static final String KEY_PROJECT_INFORMATION = "Project Information";
	public static final String KEY_SERVER_ID = "ServerID";
	public static final String KEY_RUNNING_RES_INSTANCES_LIST = "Running RES Instances";
	public static final String KEY_LOG_ENTRIES = "Running RES Instances";
	public static final String KEY_LOG_ENTRY = "log";
	/**
	 * Pool parameter keys; most values repeat the "PoolParameter" prefix, but the ruleset-related
	 * ones below use bare words such as "RuleSets" and "Name".
	 */
	public static final String KEY_POOL_PARAMETER_OUTPUT = "PoolParameterOutput";
	public static final String KEY_POOL_PARAMETER_INPUT = "PoolParameterInput";
	public static final String KEY_POOL_PARAMETER_ACTIVE = "PoolParameter Active";
	public static final String KEY_POOL_PARAMETER_MAX_ACTIVE = "PoolParameter MaxActive";
	public static final String KEY_POOL_PARAMETER_IDLE = "PoolParameter Idle";
	public static final String KEY_POOL_PARAMETER_MAX_IDLE = "PoolParameter MaxIdle";
	public static final String KEY_POOL_PARAMETER_MIN_EVICTABLE_IDLE_TIME_MILLIS = "PoolParameter MinEvictableIdleTimeMillis";
	public static final String KEY_POOL_PARAMETER_TIME_BETWEEN_EVICTION_RUNS_MILLIS = "PoolParameter TimeBetweenEvictionRunsMillis";
	public static final String KEY_POOL_PARAMETER_PROJECT_RULESET = "RuleSets";
	public static final String KEY_POOL_PARAMETER_PROJECT_RULESET_PROCESSING_MODE = "Processing Mode";
	public static final String KEY_POOL_PARAMETER_PROJECT_RULESET_NAME = "Name";
	public static final String KEY_POOL_PARAMETER_PROJECT_RULESET_EVICTOR_THREAD_STATUS = "Evictor Thread Status";

	/**
	 * These two are status values for the evictor thread status entry above, not keys.
	 */
	public static final String KEY_POOL_PARAMETER_PROJECT_RULESET_EVICTOR_THREAD_STATUS_STARTED = "started";
	public static final String KEY_POOL_PARAMETER_PROJECT_RULESET_EVICTOR_THREAD_STATUS_STOPPED = "stopped";

	public static final String KEY_BASE_PATH = "basePath";
	public static final String KEY_LOGGER_CLASS_NAME = "loggerClassName";
	public static final String KEY_IS_INITIALIZED = "isInitialized";

	/**
	 * JMS message key, followed by the keys for its body and for the body's payload string.
	 */
	public static final String KEY_JMS_MESSAGE = "JMSMessage";
	public static final String KEY_JMS_MESSAGE_BODY = "body";
	public static final String KEY_JMS_MESSAGE_BODY_PAYLOAD = "string";
	/**
	 * Deploy keys, written as lower-case phrases with spaces.
	 */
	public static final String KEY_DEPLOY_USER = "deploy user";
	public static final String KEY_DEPLOY_SOURCE = "deploy source";
	public static final String KEY_DEPLOY_PROJECT_CREATOR_APP = "deploy project creator app";
	public static final String KEY_DEPLOY_CORRELATIONID = "deploy correlationID";
}
