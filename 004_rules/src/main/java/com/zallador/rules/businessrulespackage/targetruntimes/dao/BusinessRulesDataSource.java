/*
 * Obtains JDBC connections for rules data from the Integration Server pool named "BusinessRules"
 * and hands them back through closeAndRelease. getConnection validates each connection with a
 * commit and evicts any that fail, for up to three attempts. Callers therefore receive either a
 * connection that has passed that check or an SQLException. Of the DataSource operations, only the
 * parameterless getConnection and the login timeout methods do real work. Credentials and log
 * writers throw UnsupportedOperationException, and unwrapping always reports no wrapped type.
 */
package com.zallador.rules.businessrulespackage.targetruntimes.dao;

import com.zallador.rules.auditing.db.ConnectionLifecycle;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.common.RulesException;
import com.wm.app.b2b.server.JDBCConnectionManager;
import com.wm.jdbc.IJDBCConnPool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A connection factory for BusinessRules.
 *
 */
public class BusinessRulesDataSource implements DataSource, ConnectionLifecycle {

    public static final String POOL_NAME = "BusinessRules";
    private static final int MAX_CONNECTION_TRIES = 3;

    /**
     * Pool wait time in milliseconds, 10 seconds by default; the login timeout methods convert to
     * and from seconds.
     */
    private int timeout = 10000;

    /**
     * Makes up to MAX_CONNECTION_TRIES attempts. Once one connection passes the commit check, the
     * remaining iterations do nothing. If every attempt fails, an SQLException is thrown.
     */
    public Connection getConnection() throws SQLException {
        boolean connected = false;
        Connection conn = null;

        for (int i = 0; i < MAX_CONNECTION_TRIES; i++) {
            if (!connected) {
                try {
                    conn = JDBCConnectionManager.getConnection(POOL_NAME, timeout);
                    if (conn == null) {
                        throw new SQLException("connection is null");
                    }
                    // the commit serves as a check that the connection is usable
                    conn.commit();
                    connected = true;
                } catch (SQLException e) {
                    // A connection that failed the commit check is removed from the pool before
                    // the next attempt instead of being kept.
                    JDBCConnectionManager.removeConnection(POOL_NAME, conn);
                }
            }
        }
        if (!connected) {
            throw new SQLException("No usable connection from pool " + POOL_NAME);
        }
        return conn;
    }

    public Connection getConnection(String username, String password) {
        throw new UnsupportedOperationException("Cannot set username and password for this implementation.");
    }

    public int getLoginTimeout() {
        // Integer division truncates: a stored 2500 ms reports 2 seconds, while setLoginTimeout(2)
        // stores 2000 ms.
        return timeout / 1000;
    }

    public void setLoginTimeout(int seconds) {
        this.timeout = seconds * 1000;
    }

    public PrintWriter getLogWriter() {
        throw new UnsupportedOperationException("Cannot associate log writers with this implementation.");
    }

    public void setLogWriter(PrintWriter out) {
        throw new UnsupportedOperationException("Cannot associate log writers with this implementation.");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }

    public <T> T unwrap(Class<T> iface) {
        return null;
    }

    @Override
    public Logger getParentLogger() {
        return null;
    }

    /**
     * Returns the connection to the pool and then closes it; a null connection is ignored. Any
     * failure, including a missing pool, is logged under key 0502 and not rethrown, so calls from
     * finally blocks do not raise errors.
     */
    public void closeAndRelease(Connection conn) {
        try {
            if (conn != null) {
                @SuppressWarnings("deprecation")
                IJDBCConnPool connPool = JDBCConnectionManager.getConnPool(BusinessRulesDataSource.POOL_NAME);
                if (connPool == null) {
                    throw new RulesException("Error in retrieving connection pool");
                }
                connPool.releaseConnection(conn);
                conn.close();
            }
        } catch (Exception e) {
            PackageLoggingHandler.getInstance().error("0502", e);
        }
    }

}
