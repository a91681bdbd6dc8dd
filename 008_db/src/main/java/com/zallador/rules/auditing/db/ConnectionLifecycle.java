package com.zallador.rules.auditing.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Defines how connections for the AuditingDatabaseAdapter are acquired and released.
 *
 */
public interface ConnectionLifecycle {

  Connection getConnection() throws SQLException;

  /**
   * Must accept null, because checkAuditingConfiguration calls it in a finally block even when
   * getConnection threw.
   */
  void closeAndRelease(Connection connection);

}
