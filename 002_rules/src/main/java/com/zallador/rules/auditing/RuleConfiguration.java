package com.zallador.rules.auditing;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Auditing configuration of the rule engine, read from System properties.
 */
public class RuleConfiguration implements Serializable {
	/** Serial version uid for <code>Serializable</code> interface. */
	private static final long serialVersionUID = -1174718019121063899L;
	/** System property name to set rules auditing DB on / off */
	public static final String AUDITING_ON_OFF = "RulesAuditingOnOff"; //$NON-NLS-1$
	/** System property name to set rules auditing via EDA on / off */
	public static final String AUDITING_EDA_ON_OFF = "RulesAuditingEDAOnOff"; //$NON-NLS-1$
	/** On */
	public static final String ON = "ON"; //$NON-NLS-1$
	/** Off */
	public static final String OFF = "OFF"; //$NON-NLS-1$

	/** List of auditing tables that are expected to be found in the database. */
	public static String[] AUDIT_Tables = { "RULES_BASEEVENT", "RULES_RMCSAVED", "RULES_CHANGES", "RULES_PROJECTDEPLOYED", "RULES_PROJECTIMPORTED", "RULES_PROJECTUNDEPLOYED", "RULES_RMCHOTDEPLOYMENTSTARTED" }; //$NON-NLS-1$

	/**
	 * Verifies that the defined connection contains all the auditing tables.
	 * 
	 * @param conn
	 *            {@link Connection} to the auditing database
	 * @return boolean. true if all tables are defined, else returns false.
	 * @throws SQLException
	 *             if something goes wrong
	 */
	public boolean audingTablesExist(Connection conn) throws SQLException {
		try (Statement statement = conn.createStatement()) {
			for (String table : AUDIT_Tables) {
				try {
					// The WHERE clause is always false, so no rows come back and the query only
					// checks that the table can be queried.
					statement.executeQuery("SELECT 1 FROM " + table + " WHERE 1=2"); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Exception e) {
					// Any failure counts as a missing table, not only an absent one. The first
					// failing table ends the check, so later tables are not probed.
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Returns true if the "{@link RuleConfiguration#AUDITING_ON_OFF}" System
	 * property is set to ON
	 * <p>
	 * ON means: The data required for the auditing feature should be stored in
	 * the defined database.
	 * 
	 * @return boolean. true if the CCRE Auditing is enabled, else false.
	 */
	public static boolean isAuditingDBOn() {
		// An unset property defaults to OFF. The comparison ignores case, so "on" also enables DB
		// auditing.
		String auditing = System.getProperty(AUDITING_ON_OFF, OFF);
		if (auditing.equalsIgnoreCase(ON)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the "{@link RuleConfiguration#AUDITING_EDA_ON_OFF}" System
	 * property is set to ON
	 * <p>
	 * ON means: The data required for the auditing via EDA feature should be
	 * send to given EDA sink.
	 * 
	 * @return boolean. true if the CCRE Auditing via EDA is enabled, else false.
	 */
	public static boolean isAuditingEDAOn() {

		// The property may be unset, so equalsIgnoreCase is called on the constant and null simply
		// means off.
		if (ON.equalsIgnoreCase(System.getProperty(AUDITING_EDA_ON_OFF))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if at least one auditing mechanism is enabled.
	 * 
	 * @return boolean. true if Auditing (db, or EDA) is enabled.
	 */
	public static boolean isAnyAuditingOn() {
		return isAuditingDBOn() || isAuditingEDAOn();
	}

	/**
	 * Checks if the Auditing tables exist
	 * 
	 * @param conn
	 *            {@link Connection} to the auditing database
	 * @param useLogEntry
	 *            use of LogEntries or not
	 * @throws RulesAuditingTablesNotFoundException
	 */
	public void checkAuditingConfiguration(Connection conn, boolean useLogEntry) throws RulesAuditingTablesNotFoundException {
		if (RuleConfiguration.isAuditingDBOn()) {
			try {
				if (!this.audingTablesExist(conn)) {
					// useLogEntry picks between logging by message id and logging the resolved
					// text of the same id under the "0005." prefix.
					if (useLogEntry) {
						CommonLoggingHandler.getInstance().fatal("1029", null); //$NON-NLS-1$
					} else {
						CommonLoggingHandler.getInstance().logFatal(Messages.getString("0005.1029"), null); //$NON-NLS-1$
					}
					// Thrown only when a table probe fails. An SQLException from creating or
					// closing the statement goes to the catch below instead.
					throw new RulesAuditingTablesNotFoundException("1029"); //$NON-NLS-1$
				} else {
					if (useLogEntry) {
						CommonLoggingHandler.getInstance().info("1030"); //$NON-NLS-1$
					} else {
						CommonLoggingHandler.getInstance().logInfo(Messages.getString("0005.1030")); //$NON-NLS-1$
					}
				}
			} catch (SQLException e) {
				// That SQLException is logged as fatal but not rethrown, so the method goes on and
				// only logs the EDA status.
				if (useLogEntry) {
					CommonLoggingHandler.getInstance().fatal("1029", e); //$NON-NLS-1$
				} else {
					CommonLoggingHandler.getInstance().logFatal(Messages.getString("0005.1029"), e); //$NON-NLS-1$
				}
			}
		} else {
			if (useLogEntry) {
				CommonLoggingHandler.getInstance().info("1031"); //$NON-NLS-1$
			} else {
				CommonLoggingHandler.getInstance().logInfo(Messages.getString("0005.1031")); //$NON-NLS-1$
			}
		}
		// The EDA status is logged whatever the DB check found, unless the exception above was
		// thrown.
		if (RuleConfiguration.isAuditingEDAOn()) {
			if (useLogEntry) {
				CommonLoggingHandler.getInstance().info("1034"); //$NON-NLS-1$
			} else {
				CommonLoggingHandler.getInstance().logInfo(Messages.getString("0005.1034")); //$NON-NLS-1$
			}
		} else {
			if (useLogEntry) {
				CommonLoggingHandler.getInstance().info("1033"); //$NON-NLS-1$
			} else {
				CommonLoggingHandler.getInstance().logInfo(Messages.getString("0005.1033")); //$NON-NLS-1$
			}
		}
	}
}
