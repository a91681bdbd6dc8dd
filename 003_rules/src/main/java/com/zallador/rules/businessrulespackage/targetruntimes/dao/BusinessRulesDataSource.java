/*
 * Hands out connections from the server's JDBC pool named by POOL_NAME, trying up to
 * MAX_CONNECTION_TRIES times. getConnection tests each pooled connection with a commit and removes
 * any that fail from the pool before asking again. Username/password login and log writers throw
 * UnsupportedOperationException, and unwrapping is not supported.
 */
package com.zallador.rules.businessrulespackage.targetruntimes.dao;

import com.wm.app.b2b.server.JDBCConnectionManager;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class BusinessRulesDataSource implements DataSource {

	public final static String POOL_NAME = "ProcessAudit";
	private final static int MAX_CONNECTION_TRIES = 3;

	/**
	 * Held in milliseconds. setLoginTimeout(5) stores 5000, and getLoginTimeout then returns 5,
	 * in seconds.
	 */
	private int timeout = 10000; // milli seconds

	@Override
	public Connection getConnection() throws SQLException {
		// try multiple times in case the pooled connection is no longer valid
		boolean connected = false;
		Connection conn = null;
		// The loop ends on the first working connection, or after the third attempt.
		for (int i = 0; i < MAX_CONNECTION_TRIES && !connected; i++) {
			try {
				// request the connection
				conn = JDBCConnectionManager.getConnection(POOL_NAME, timeout);
				if (conn != null) {
					Connection c = conn;
					// The commit tests the connection. A stale pooled connection throws
					// SQLException here, which sends it to the removal step below.
					c.commit();
					connected = true;
				} else {
					throw new SQLException("connection is null");
				}
			} catch (SQLException e) {
				try {
					// Removing the failed connection means the next attempt gets a different one
					// from the pool. A NullPointerException from the removal is rethrown as
					// SQLException and ends the retries at once.
					JDBCConnectionManager.removeConnection(POOL_NAME, conn);
				} catch (NullPointerException npe) {
					throw new SQLException("can not remove Connection", npe);
				}
				// With three tries, failures at i = 0 and i = 1 retry, and a failure at i = 2
				// throws. So the loop never exits unconnected.
				if (i >= MAX_CONNECTION_TRIES - 1) {
					throw new SQLException("Max retries exceeded");
				}
			}
		}
		return conn;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		throw new UnsupportedOperationException("Cannot set username and password for this implementation.");
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		// Integer division truncates: 10000 ms gives 10, and 1500 ms would give 1.
		return this.timeout / 1000;
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		this.timeout = seconds * 1000;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		throw new UnsupportedOperationException("Cannot associate log writers with this implementation.");
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		throw new UnsupportedOperationException("Cannot associate log writers with this implementation.");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}

}
