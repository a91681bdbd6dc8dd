/*
 * Holds the SQL table and column names used by the rules auditing store as string constants, so
 * every statement that names them uses the same spelling. Each table name carries the RULES_
 * prefix and is followed by the column names, written mostly in lower case; only static members
 * are meant to be used.
 */
package com.zallador.rules.auditing;

/**
 * Class with final constants for SQL table and column names
 *
 */
public final class RulesDBConstants {

    /**
     * Table names: a base event table, plus one table for each kind of recorded event (saves,
     * changes, project deploy, import, export, undeploy, hot deployment start).
     */
    public static final String TABLE_RULES_BASEEVENT = "RULES_BASEEVENT";
    public static final String TABLE_RULES_RMCSAVED = "RULES_RMCSAVED";
    public static final String TABLE_RULES_CHANGES = "RULES_CHANGES";
    public static final String TABLE_RULES_PROJECTDEPLOYED = "RULES_PROJECTDEPLOYED";
    public static final String TABLE_RULES_PROJECTIMPORTED = "RULES_PROJECTIMPORTED";
    public static final String TABLE_RULES_PROJECTEXPORTED = "RULES_PROJECTEXPORTED";
    public static final String TABLE_RULES_PROJECTUNDEPLOYED = "RULES_PROJECTUNDEPLOYED";
    public static final String TABLE_RULES_RMCHOTDEPLOYMENTSTARTED = "RULES_RMCHOTDEPLOYMENTSTARTED";

    /**
     * Column names shared across the tables; the ones ending in _id name identifier columns that
     * tie a row to another record or type.
     */
    public static final String COL_ID = "id";
    public static final String COL_RMCSAVED_ID = "rmcsaved_id";
    public static final String COL_BASEEVENT_ID = "baseevent_id";
    public static final String COL_CORRELATION_ID = "correlation_id";
    public static final String COL_CHANGETYPES_ID = "changetypes_id";
    public static final String COL_CELLTYPES_ID = "celltypes_id";
    public static final String COL_DECISIONENTITYTYPE_ID = "decisionentitytype_id";
    public static final String COL_USERID = "userid";
    public static final String COL_DISPLAYNAME = "displayname";
    public static final String COL_SESSIONID = "sessionid";
    public static final String COL_PORT = "port";
    public static final String COL_HOST = "host";
    public static final String COL_DATETIME = "datetime";
    public static final String COL_NEWVALUE = "newvalue";
    public static final String COL_OLDVALUE = "oldvalue";
    public static final String COL_COLUMNNAME = "columnname";
    public static final String COL_ROW = "row";
    public static final String COL_ROWUUID = "rowuuid";
    public static final String COL_DECISIONENTITYNAME = "decisionentityname";
    public static final String COL_PROJECTNAME = "projectname";
    public static final String COL_PARAMETERELEMENT = "parameterelement";
    /**
     * These two column names are the only upper-case ones here; queries that quote identifiers
     * must use them exactly as written.
     */
    public static final String COL_CELLTYPE = "CELLTYPE";
    public static final String COL_CHANGETYPE = "CHANGETYPE";
    /**
     * Unlike the surrounding entries, the next three hold the words ADDED, DELETED and CHANGED;
     * their names tie them to the change-type column.
     */
    public static final String COL_CHANGETYPE_ENTITY_ADDED = "ADDED";
    public static final String COL_CHANGETYPE_ENTITY_DELETED = "DELETED";
    public static final String COL_CHANGETYPE_ENTITY_CHANGED = "CHANGED";
    public static final String COL_PROJECTVERSION = "projectversion";
    public static final String COL_DEPLOYEDBY = "deployedby";
    public static final String COL_DEPLOYEDWITH = "deployedwith";
    public static final String COL_PROJECTCREATORAPP = "projectcreatorapp";
    public static final String COL_ISPORT = "port";
    public static final String COL_ISHOST = "ishost";
    public static final String COL_DECISIONENTITIES = "decisionentities";
    public static final String COL_IMPORTEDBY = "importedby";



    /**
     * Together with the final modifier, this private constructor leaves the class usable only
     * through its static constants.
     */
    private RulesDBConstants() {
        // Defeat instantiation.
    }
}
