/*
 * Runs the configuration checks of both auditing modules in a fixed order, database first and then
 * DES. Any SQLException, RulesAuditingTablesNotFoundException or AuditingException thrown by a
 * check goes straight to the caller.
 */
package com.zallador.rules.runtime.is;

import com.zallador.is.osgi.OSGiServiceHelper;
import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.db.DBConfiguration;
import com.zallador.rules.auditing.db.RulesAuditingTablesNotFoundException;
import com.zallador.rules.businessrulespackage.logging.db.AuditingDBLoggingHandler;
import com.zallador.rules.businessrulespackage.logging.events.DESEventsLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.BusinessRulesDataSource;
import com.zallador.rules.events.des.DESConfiguration;

import java.sql.SQLException;

/**
 * Checks the configuration of the database and DES auditing modules.
 */
public class AuditingLoadedHelper {

  /**
   * check both auditing modules
   * 
   * @throws SQLException
   * @throws RulesAuditingTablesNotFoundException
   * @throws AuditingException
   */
  public static void checkAuditingEnabled() throws SQLException, RulesAuditingTablesNotFoundException, AuditingException {
    // The database check gets a new BusinessRulesDataSource and the DB logging handler instance;
    // if it throws, the DES check below never runs.
    DBConfiguration.checkAuditingConfiguration(new BusinessRulesDataSource(), AuditingDBLoggingHandler.getInstance());
    // The bundle context is passed as a method reference, so it is fetched only when the DES check
    // invokes it, not when this line executes.
    DESConfiguration.checkDesConfiguration(OSGiServiceHelper::getBundleContext, DESEventsLoggingHandler.getInstance());
  }
}
