// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.wm.jdbc.IJDBCConnPool;

/**
 * JDBC connection pools by name. Every pool hands out connections to the database named by the system properties
 * businessrules.jdbc.url, businessrules.jdbc.user and businessrules.jdbc.password, with auto-commit off (the
 * callers commit).
 */
public class JDBCConnectionManager {
	public static final String URL_PROPERTY = "businessrules.jdbc.url";
	public static final String USER_PROPERTY = "businessrules.jdbc.user";
	public static final String PASSWORD_PROPERTY = "businessrules.jdbc.password";

	private static final Map<String, Pool> POOLS = new ConcurrentHashMap<>();

	public static Connection getConnection(String poolName, int timeoutMillis) throws SQLException {
		return getPool(poolName).open(timeoutMillis);
	}

	/** Takes a broken connection out of the pool and closes it. */
	public static void removeConnection(String poolName, Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.close();
		} catch (SQLException e) {
			// already broken: nothing more to do
		}
	}

	@Deprecated
	public static IJDBCConnPool getConnPool(String poolName) {
		return getPool(poolName);
	}

	private static Pool getPool(String poolName) {
		return POOLS.computeIfAbsent(poolName, Pool::new);
	}

	private static class Pool implements IJDBCConnPool {
		private final String name;

		Pool(String name) {
			this.name = name;
		}

		Connection open(int timeoutMillis) throws SQLException {
			String url = System.getProperty(URL_PROPERTY);
			if (url == null || url.isEmpty()) {
				throw new SQLException("No database for JDBC pool " + name + ": set -D" + URL_PROPERTY);
			}
			Properties props = new Properties();
			props.setProperty("user", System.getProperty(USER_PROPERTY, ""));
			props.setProperty("password", System.getProperty(PASSWORD_PROPERTY, ""));
			if (timeoutMillis > 0) {
				props.setProperty("loginTimeout", String.valueOf(Math.max(1, timeoutMillis / 1000)));
			}
			Connection conn = DriverManager.getConnection(url, props);
			conn.setAutoCommit(false);
			return conn;
		}

		/** The caller closes the connection after releasing it; the pool keeps none open. */
		@Override
		public void releaseConnection(Connection conn) {
		}
	}
}
