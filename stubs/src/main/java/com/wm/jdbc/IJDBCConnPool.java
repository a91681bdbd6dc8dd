// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.jdbc;

import java.sql.Connection;

/** A named pool of JDBC connections. */
public interface IJDBCConnPool {
	void releaseConnection(Connection conn);
}
