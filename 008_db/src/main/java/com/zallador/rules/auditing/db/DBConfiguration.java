/*
 * Reads auditing on/off switches from JVM system properties and, when database auditing is ON,
 * verifies at startup that every table in AUDIT_TABLES can be queried, logging fatally and
 * throwing if one cannot.
 */
package com.zallador.rules.auditing.db;

import com.zallador.rules.auditing.IAuditingConfiguration;
import com.zallador.rules.auditing.db.l10n.Messages;
import com.zallador.rules.auditing.l10n.ILoggingBridge;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database configuration class.
 */
public class DBConfiguration implements IAuditingConfiguration {

  private static final String AUDITING_RMC_UI_ON_OFF = "RulesAuditingRMCUIOnOff";
  public static final String AUDITING_DB_ON_OFF = "RulesAuditingDBOnOff";
  /**
   * Probed in this order by auditingTablesExist; the first table that cannot be queried ends the
   * check.
   */
  private static final String[] AUDIT_TABLES = {
	  	"rules_baseevent",
	  	"rules_rmcsaved",
	  	"rules_dtchanges",
	  	"rules_erchanges",
	  	"rules_projectdeployed",
	  	"rules_projectimported",
	  	"rules_projectundeployed",
	  	"rules_rmchotdeploymentstarted",
        "rules_projectdeleted",
	  };

  public static void checkAuditingConfiguration(ConnectionLifecycle dataSource, ILoggingBridge log) throws RulesAuditingTablesNotFoundException, SQLException {
	  if (new DBConfiguration().isAuditingOn()) {
		  Connection conn = null;
		  try {
			  conn = dataSource.getConnection();
			  if (!auditingTablesExist(conn)) {
				  log.fatal("0012", null);
				  throw new RulesAuditingTablesNotFoundException(Messages.getString("0021.0012"));
			  }
			  log.info("0011", new Object[0]);
		  } 
		  finally {
			  // Runs on success and failure alike; if getConnection threw, conn is still null when
			  // passed here.
			  dataSource.closeAndRelease(conn);
		  }
	  }
	  else {
      log.info("0010", new Object[0]);
	  }
  }

  @Override
  public boolean isAuditingOn() {
	  // Calling equalsIgnoreCase on the literal makes an unset property count as off, while on, On
	  // and ON all count as on.
	  return "ON".equalsIgnoreCase(System.getProperty(AUDITING_DB_ON_OFF));
  }

  public static boolean isAuditingRmcUiOn() {
	  return "ON".equalsIgnoreCase(System.getProperty(AUDITING_RMC_UI_ON_OFF));
  }

  static boolean auditingTablesExist(Connection conn) throws SQLException {
	  try (Statement statement = conn.createStatement()){
		  for (String tableName : AUDIT_TABLES) {
			  try {
				  // WHERE 1=2 matches no rows, so the query only succeeds or fails on whether the
				  // table can be read.
				  statement.executeQuery("SELECT 1 FROM " + tableName + " WHERE 1=2");
			  }
			  catch (SQLException e) {
				  return false;
			  }
		  }
		  return true;
	  }
  }

}
