/*
 * Gives the auditing code its connection lifecycle through plain DriverManager connections. Each
 * call opens a new connection, and release closes it again.
 */
package com.zallador.rules.auditing.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connections to the test database named by the system properties businessrules.jdbc.url, .user
 * and .password.
 */
class TestDatabase implements ConnectionLifecycle {

  @Override
  public Connection getConnection() throws SQLException {
    return DriverManager.getConnection(System.getProperty("businessrules.jdbc.url"),
        System.getProperty("businessrules.jdbc.user"), System.getProperty("businessrules.jdbc.password"));
  }

  /**
   * A null connection is ignored, and a failing close is rethrown unchecked as
   * IllegalStateException.
   */
  @Override
  public void closeAndRelease(Connection connection) {
    try {
      if (connection != null) {
        connection.close();
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
