/*
 * Holds the JSON property names used by the audit events as public string constants, one per key,
 * with no behaviour of its own.
 */
package com.zallador.rules.auditing.pojo;

/**
 * Referring to these constants instead of retyping the literals keeps each key's spelling in one
 * place, so a rename is a single edit.
 */
public class PropertyConstants {
	public static final String EVENT_START = "eventStart";
	public static final String COMMON_FIELDS = "commonFields";
	public static final String CORRELATION_ID = "correlationId";
	public static final String DISPLAY_NAME = "displayName";
	/**
	 * HOST_PORT is a single combined key, while HOST and PORT further down are separate keys.
	 */
	public static final String HOST_PORT = "hostPort";
	public static final String PROJECT_NAME = "projectName";
	public static final String PROJECT_VERSION = "projectVersion";
	public static final String USER_ID = "userId";
	public static final String INVOCATION_SESSION_ID = "invocationSessionId";
	public static final String INTEGRATION_SERVER_LIST = "integrationServerList";
	public static final String DECISION_ENTITIES = "decisionEntities";
	public static final String EXPORTED_BY = "exportedBy";
	public static final String DEPLOYED_BY = "deployedBy";
	public static final String DEPLOYED_WITH = "deployedWith";
	public static final String PROJECT_CREATOR_APP = "projectCreatorApp";
	public static final String NAME = "name";
	public static final String CHANGES = "changes";
	public static final String ROWS = "rows";
	public static final String HOST = "host";
	public static final String PORT = "port";
	public static final String ROW = "row";
	public static final String DECISION_ENTITY_CHANGED_TYPE = "decisionEntityChangedType";
	public static final String RESULT_NAME = "resultName";
	public static final String OLD_VALUE = "oldValue";
	public static final String NEW_VALUE = "newValue";
	public static final String ROW_UUID = "rowUuid";
	public static final String CELLS = "cells";
	public static final String NEW_OLD_ENUM = "newOldEnum";
	public static final String COLUMN = "column";
	public static final String COLUMN_NAME = "columnName";
	public static final String COLUMN_TYPE = "columnType";
	public static final String PARAMETER_ELEMENT_NAME = "parameterElementName";

}
