/*
 * Holds the names DES uses for the rules auditing events: the fully qualified names of the eight
 * publishable event types, the nonpublishable types nested inside them, and the field names set on
 * their builders. DESEventHelper refers to many of these constants. AuditingDESAdapter writes many
 * of the same type and field names as literal strings, so a value changed here must also be
 * changed there for the two to keep matching.
 */
package com.zallador.rules.events.des;

public class EventConstants {

  /**
   * Prefix shared by every publishable type name below; for example, PROJECT_DELETED is this
   * prefix followed by ".ProjectDeleted".
   */
  public static final String DES_EVENTS_NAMESPACE = "des.rules.publishable";

  // event names
  public static final String DECISION_TABLE_CHANGED_NS = "des.rules.publishable.DecisionTableChanged";
  public static final String EVENT_RULE_CHANGED_NS = "des.rules.publishable.EventRuleChanged";
  public static final String PROJECT_DELETED = "des.rules.publishable.ProjectDeleted";
  public static final String PROJECT_DEPLOYED = "des.rules.publishable.ProjectDeployed";
  public static final String PROJECT_UNDEPLOYED = "des.rules.publishable.ProjectUndeployed";
  public static final String PROJECT_EXPORTED = "des.rules.publishable.ProjectExported";
  public static final String PROJECT_IMPORTED = "des.rules.publishable.ProjectImported";
  public static final String RMC_HOTDEPLOYMENT_STARTED = "des.rules.publishable.RMCHotDeploymentStarted";

  /**
   * Lists the same eight publishable type names that DESEventHelper.areEventTypesAvailable checks
   * one by one.
   */
  public static String[] ALL_PUBLISHABLE_EVENTS = new String[] {
      DECISION_TABLE_CHANGED_NS,
      EVENT_RULE_CHANGED_NS,
      PROJECT_DELETED,
      PROJECT_DEPLOYED,
      PROJECT_UNDEPLOYED,
      PROJECT_EXPORTED,
      PROJECT_IMPORTED,
      RMC_HOTDEPLOYMENT_STARTED
  };

  /**
   * Field on each publishable event that receives the event start as a java.util.Date, set by
   * DESEventHelper alongside COMMON_FIELDS.
   */
  public static final String EVENT_START_FIELD_NAME = "eventStart";
  public static final String EVENT_ID = "eventId";

  // non-publishable event types
  public static final String HOST_PORT_TYPE = "des.rules.nonpublishable.HostPort";
  /**
   * Type of the nested event that carries the project name, display name, user, optional version
   * and correlation id, and a HostPort event. DESEventHelper looks it up by the same literal
   * string rather than through this constant.
   */
  public static final String COMMON_FIELDS_TYPE = "des.rules.nonpublishable.CommonFields";
  public static final String DECISION_TABLE_CELL_TYPE = "des.rules.nonpublishable.DecisionTableCellType";
  /**
   * DESEventHelper.createDecisionTableRowTypes looks this type up by the same literal string
   * rather than through this constant.
   */
  public static final String DECISION_TABLE_ROW_TYPE = "des.rules.nonpublishable.DecisionTableRowType";
  public static final String EVENTRULE_CHANGE = "des.rules.nonpublishable.EventRuleResultChange";

  // other needed constants
  public static final String PROJECT_NAME = "projectName";
  public static final String VERSION = "version";
  public static final String DISPLAY_NAME = "displayName";
  public static final String USER_ID = "userId";
  public static final String CORRELATION_ID = "correlationId";
  public static final String PROJECT_VERSION = "projectVersion";
  public static final String COMMON_FIELDS = "commonFields";
  public static final String NAME = "name";
  public static final String ROWS = "rows";
  public static final String ROW = "row";
  public static final String INVOCATION_SESSION_ID = "invocationSessionId";
  /**
   * Field inside the common fields that holds the nested HostPort event, built from the HOST and
   * PORT fields.
   */
  public static final String HOST_PORT = "hostPort";
  public static final String OLD_VALUE = "oldValue";
  public static final String NEW_VALUE = "newValue";
  public static final String COLUMN_TYPE = "columnType";
  public static final String COLUMN_NAME = "columnName";
  public static final String PARAMETER_ELEMENT_NAME = "parameterElementName";
  public static final String COLUMN = "column";
  public static final String CELLS = "cells";
  /**
   * Receives the row's enum value as text, produced by toString in DESEventHelper.
   */
  public static final String NEW_OLD_ENUM = "newOldEnum"; //for DecisionTableRowType 
  public static final String CHANGEDRULE = "changedRule";
  public static final String NEWRULE = "newRule";
  public static final String DELETEDRULE = "deletedRule";
  public static final String RESULT_CHANGED = "resultChanged";
  public static final String RESULT_NAME = "resultName";
  public static final String ROW_UUID = "rowUuid";
  public static final String DECISION_TABLE_CHANGED = "decisionTableChanged";
  public static final String EVENTRULE_CHANGED = "eventruleChanged";
  public static final String DECISION_ENTITIES = "decisionEntities";
  public static final String HOST = "host";
  public static final String PORT = "port";
  /**
   * Field on the hot-deployment event holding the array of HostPort events, one per integration
   * server; AuditingDESAdapter sets it by the literal name.
   */
  public static final String IS_LIST = "isList";
  public static final String DEPLOYED_WITH = "deployedWith";
  public static final String PROJECT_CREATOR_APP = "projectCreatorApp";
  /**
   * Set on the deployment event only when the deployed-by value is non-null and non-empty.
   */
  public static final String DEPLOYED_BY = "deployedBy";
  public static final String EXPORTED_BY = "exportedBy";
  public static final String IMPORTED_BY = "importedBy";



}
