/*
 * Holds the string constants for auditing table names, column names and change-type values, so SQL
 * text elsewhere can refer to them by name; the class cannot be instantiated.
 */
package com.zallador.rules.auditing.db;

/**
 * This class contains the constants for all tables, columns and contents used by Auditing.
 * 
 */
public final class DatabaseHelper {

  //Table names

  public static final String TABLE_RULES_BASEEVENT = "rules_baseevent";
  /**
   * Event tables such as rules_projectdeleted carry a baseevent_id column holding the id of a row
   * written to rules_baseevent.
   */
  public static final String TABLE_RULES_RMCSAVED = "rules_rmcsaved";
  public static final String TABLE_RULES_DTCHANGES = "rules_dtchanges";
  public static final String TABLE_RULES_ERCHANGES = "rules_erchanges";
  public static final String TABLE_RULES_PROJECTDEPLOYED = "rules_projectdeployed";
  public static final String TABLE_RULES_PROJECTIMPORTED = "rules_projectimported";
  public static final String TABLE_RULES_PROJECTEXPORTED = "rules_projectexported";
  public static final String TABLE_RULES_PROJECTUNDEPLOYED = "rules_projectundeployed";
  public static final String TABLE_RULES_RMCHOTDEPLOYMENTSTARTED = "rules_rmchotdeploymentstarted";
  public static final String TABLE_RULES_PROJECTDELETED = "rules_projectdeleted";

  //Common columns

  public static final String COL_ID = "id";
  /**
   * Columns ending in _id hold the id of a row in another table, for example baseevent_id in
   * rules_projectdeleted holds the id returned when the base record was written.
   */
  public static final String COL_RMCSAVED_ID = "rmcsaved_id";
  public static final String COL_BASEEVENT_ID = "baseevent_id";
  public static final String COL_CORRELATION_ID = "correlation_id";
  public static final String COL_CHANGETYPES_ID = "changetypes_id";
  public static final String COL_CELLTYPES_ID = "celltypes_id";
  public static final String COL_USERID = "userid";
  public static final String COL_DISPLAYNAME = "displayname";
  public static final String COL_SESSIONID = "sessionid";
  public static final String COL_PORT = "port";
  public static final String COL_HOST = "host";
  public static final String COL_DATETIME = "datetime";
  public static final String COL_RESULTNAME = "resultname";
  public static final String COL_NEWVALUE = "newvalue";
  public static final String COL_OLDVALUE = "oldvalue";
  public static final String COL_COLUMNNAME = "columnname";
  public static final String COL_ROWNUMBER = "rownumber";
  public static final String COL_ROWUUID = "rowuuid";
  public static final String COL_DECISIONENTITYNAME = "decisionentityname";
  public static final String COL_PROJECTNAME = "projectname";
  public static final String COL_PARAMETERELEMENT = "parameterelement";
  public static final String COL_CELLTYPE = "celltype";
  public static final String COL_CHANGETYPE = "changetype";

  /**
   * These are stored values of the changetype column, not column names, despite the COL_ prefix.
   */
  public static final String COL_CHANGETYPE_ENTITY_ADDED = "ADDED";
  public static final String COL_CHANGETYPE_ENTITY_DELETED = "DELETED";  
  public static final String COL_CHANGETYPE_ENTITY_CHANGED = "CHANGED";  
	   
  //Deployment related columns

  public static final String COL_PROJECTVERSION = "projectversion";
  public static final String COL_DEPLOYEDBY = "deployedby";
  public static final String COL_DEPLOYEDWITH = "deployedwith";
  public static final String COL_PROJECTCREATORAPP = "projectcreatorapp";
  /**
   * Holds the same text as COL_PORT, so both constants name the one port column.
   */
  public static final String COL_ISPORT = "port";
  public static final String COL_ISHOST = "ishost";

  //COL_DECISIONENTITIES ist not a column name, but a new column in the aggregation
  //of baseevent, baseevent_id, projectversion table , in order to handle a query for
  //project deployed/undeployed/deleted with one query.. in the table undeployed neither decisionentitiy or decisionfile exist!
  public static final String COL_DECISIONENTITIES = "decisionentities";


  /**
   * A private constructor together with the final modifier leaves the constants as the only use of
   * this class.
   */
  private DatabaseHelper() {
  }
}
