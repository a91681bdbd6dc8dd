package com.zallador.rules.businessrulespackage.targetruntimes.dao;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.wm.app.b2b.server.JDBCConnectionManager;
import com.wm.jdbc.IJDBCConnPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Base for the DAOs in this package. Every connection comes from the pool named by
 * BusinessRulesDataSource.POOL_NAME and goes back to that pool through releaseConnection.
 */
public abstract class AbstractBusinessRulesDatabaseAccess {

	protected DataSource ds;

	protected AbstractBusinessRulesDatabaseAccess() {
		ds = new BusinessRulesDataSource();
	}

	/**
	 * Checks if the specified result is 1.
	 * If it is 1, the connection is committed and true will be returned.
	 * If the result is not 1, the connection is rolled back and false will be returned.
	 * 
	 * @param conn - The database connection (can be null)
	 * @param result - The result to check
	 * @return true when committed, false when rolled back
	 * @throws SQLException
	 */
	protected boolean rollBackOrCommit(Connection conn, int result) throws SQLException {
		boolean success;
		// Only exactly one affected row counts as success. Zero or several rows roll back; for
		// example, an update matching 2 rows returns 2 and is rolled back.
		if (result == 1) {
			success = true;
			if (conn != null) {
				conn.commit();
			}
		} else {
			success = false;
			if (conn != null) {
				conn.rollback();
			}
		}
		return success;
	}

	protected void closeAndRelease(Connection conn, PreparedStatement ps) {
		this.closeAndRelease(conn, ps, null);
	}

	/**
	 * Steps run in order: statement, result set, then connection. A failed close skips the rest of
	 * the closing but the connection is still released; errors are logged under "0502" rather than rethrown, so a finally block
	 * calling this never replaces the caller's exception.
	 */
	protected void closeAndRelease(Connection conn, PreparedStatement ps, ResultSet rs) {
		try {
			try {
				if(ps != null) {
					ps.close();
				}
				if(rs != null) {
					rs.close();
				}
			} finally {
				releaseConnection(conn);
			}
		} catch (Exception e) {
			this.logError("0502", e);
		}
	}

	protected Connection getConnection() throws SQLException, DatabaseException {
		Connection conn = ds.getConnection();
		// The pool handing out nothing is reported by message key, not as an SQLException.
		if (conn == null) {
			throw new DatabaseException("0501");
		}
		return conn;
	}

	protected void logDebug(String key, Object... arguments) {
		PackageLoggingHandler.getInstance().debug(key, arguments);
	}

	protected void logError(String key, Throwable exception, Object... arguments) {
		PackageLoggingHandler.getInstance().error(key, exception, arguments);
	}

	protected void releaseConnection(Connection conn) throws Exception {
		if (conn != null) {
			// The pool is looked up by name on every release.
			IJDBCConnPool connPool = JDBCConnectionManager.getConnPool(BusinessRulesDataSource.POOL_NAME);
			if (connPool == null)
				throw new Exception("Error in retrieving connection pool");
			connPool.releaseConnection(conn);
		}
	}

}
