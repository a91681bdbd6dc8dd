/*
 * Reads and writes the table of target runtime servers, keyed by serverId, with online and
 * blacklisted flags and a last update timestamp. Each public method takes a pooled connection from
 * the base class, runs its statements, commits or rolls back, and returns the connection through
 * closeAndRelease in its finally block. An SQLException is wrapped in a ServiceException. A
 * DatabaseException is turned into a ServiceException carrying the message text for its key.
 */
package com.zallador.rules.businessrulespackage.targetruntimes.dao;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.wm.app.b2b.server.ServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TargetRuntimesDatabaseAccess extends AbstractBusinessRulesDatabaseAccess {

	private static final String TABLE_NAME = "BusinessRulesTargetRuntimes";
	private static final String INITIAL_INSERT = "insert into " + TABLE_NAME + " (serverId, lastUpdateTimestamp) values (?, ?)";
	private static final String SELECT_ALL_ONLINE = "select serverid, isOnline, isBlacklisted from " + TABLE_NAME + " where isOnline=? and isBlackListed=?";
	private static final String SELECT_ONE = "select serverid from " + TABLE_NAME + " where serverid = ?";
	private static final String DELETE_ALL = "delete from " + TABLE_NAME;
	private static final String DELETE_ONE = "delete from " + TABLE_NAME + " where serverid = ?";
	private static final String UPDATE_ONLINE_STATUS = "update " + TABLE_NAME + " set lastUpdateTimestamp=?, isOnline=? where serverid = ?";
	private static final String UPDATE_BLACKLIST_STATUS = "update " + TABLE_NAME + " set lastUpdateTimestamp=?, isBlackListed=? where serverid = ?";

	/**
	 * Works as an upsert. If serverId already has a row, it updates the timestamp and marks the
	 * server online. Otherwise it inserts a row with only serverId and the timestamp. It returns
	 * true only when exactly one row was written.
	 */
	public boolean insertOrUpdateTargetRuntime(String serverId, Timestamp timestamp) throws ServiceException {
		Connection conn = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		boolean success = false;

		try {
			conn = getConnection();

			ps1 = conn.prepareStatement(SELECT_ONE);
			ps1.setString(1, serverId);
			try (final ResultSet resultSet = ps1.executeQuery()) {
				if (resultSet.next()) {
					ps2 = conn.prepareStatement(UPDATE_ONLINE_STATUS);
					ps2.setTimestamp(1, timestamp);
					ps2.setBoolean(2, true);
					ps2.setString(3, serverId);
					int result = ps2.executeUpdate();
					// A serverId matching two rows gives result 2. That is rolled back and returns
					// false.
					success = rollBackOrCommit(conn, result);
				} else {
					ps2 = conn.prepareStatement(INITIAL_INSERT);
					ps2.setString(1, serverId);
					ps2.setTimestamp(2, timestamp);
					int result = ps2.executeUpdate();
					success = rollBackOrCommit(conn, result);
				}
			} // Closing ResultSet automatically.
		} catch (SQLException sqlEx) {
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			// This helper always throws, so success is never returned on this path.
			throwNewServiceException(e);
		} finally {
			closeAndRelease(conn, ps1);
			closeAndRelease(conn, ps2);
		}
		return success;
	}

	/*
	 * QUERY FUNCTIONS
	 */
	
	public List<String> getTargetRuntimes() throws ServiceException {

		logDebug("0400");

		final List<String> registeredServers = new ArrayList<String>();

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(SELECT_ALL_ONLINE);
			// The parameters keep only servers that are online and not blacklisted.
			ps.setBoolean(1, true);
			ps.setBoolean(2, false);

			rs = ps.executeQuery();
			while (rs.next()) {
				// JDBC matches column labels without regard to case, so "SERVERID" finds the
				// serverid column.
				String serverid = rs.getString("SERVERID");
				registeredServers.add(serverid);
			}
			conn.commit();

		} catch (SQLException sqlEx) {
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			throwNewServiceException(e);
		} finally {
			closeAndRelease(conn, ps, rs);
		}

		// Reached only when no exception was thrown, so the debug entry always lists a complete
		// result.
		logDebug("0401", registeredServers);

		return registeredServers;
	}

	/*
	 * DELETE FUNCTIONS
	 */

	public boolean deleteTargetRuntime(String serverId) throws ServiceException {
		logDebug("0402", serverId);
		Connection conn = null;
		PreparedStatement ps = null;
		boolean success = false;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(DELETE_ONE);
			ps.setString(1, serverId);
			// If no row has this serverId, result is 0. The delete is rolled back and false is
			// returned, which tells the caller the server was not registered.
			int result = ps.executeUpdate();
			success = rollBackOrCommit(conn, result);
			logDebug("0403", serverId, success);
		} catch (SQLException sqlEx) {
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			throwNewServiceException(e);
		} finally {
			closeAndRelease(conn, ps);
		}

		return success;
	}

	/**
	 * Deletes every row in one statement. On an SQL failure the delete is rolled back. A failed
	 * rollback is logged under "0503", and the original exception is still thrown.
	 */
	public void deleteAllTargetRuntimes() throws ServiceException {
		logDebug("0404");
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(DELETE_ALL);
			ps.executeUpdate();
			conn.commit();
		} catch (SQLException sqlEx) {
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException e) {
				PackageLoggingHandler.getInstance().error("0503", e);
			}
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			throwNewServiceException(e);
		} finally {
			closeAndRelease(conn, ps);
		}
		logDebug("0405");
	}

	/*
	 * UPDATE FUNCTIONS
	 */

	public boolean updateTargetRuntimeOnlineStatus(String serverId, Timestamp timestamp, boolean isOnline) throws ServiceException {
		logDebug("0406", serverId, isOnline);
		Connection conn = null;
		PreparedStatement ps = null;
		boolean success = false;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(UPDATE_ONLINE_STATUS);
			ps.setTimestamp(1, timestamp);
			ps.setBoolean(2, isOnline);
			ps.setString(3, serverId);
			// The update count is not checked. The method returns true even when no row matches
			// serverId, unlike deleteTargetRuntime.
			ps.executeUpdate();
			conn.commit();
			success = true;
			logDebug("0407", serverId, isOnline, success);
		} catch (SQLException sqlEx) {
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (Exception e) {
				// A failed rollback is logged under "0504" with the update's parameters. The
				// original SQLException is then thrown below either way.
				PackageLoggingHandler.getInstance().error("0504", sqlEx, serverId, timestamp, isOnline);
			}
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			throwNewServiceException(e);
		} finally {
			closeAndRelease(conn, ps);
		}
		return success;
	}

	public boolean updateTargetRuntimeBlacklistedStatus(String serverId, Timestamp timestamp, boolean isBlacklisted) throws ServiceException {
		logDebug("0408", serverId, isBlacklisted);

		Connection conn = null;
		PreparedStatement ps = null;
		boolean success = false;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(UPDATE_BLACKLIST_STATUS);
			ps.setTimestamp(1, timestamp);
			ps.setBoolean(2, isBlacklisted);
			ps.setString(3, serverId);
			// As with the online status, the number of rows changed is ignored. Success means only
			// that the statement ran and was committed.
			ps.executeUpdate();
			conn.commit();
			success = true;
			logDebug("0408", serverId, isBlacklisted, success);
		} catch (SQLException sqlEx) {
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (Exception e) {
				// A failed rollback is logged under "0505". The original SQLException is still
				// thrown below.
				PackageLoggingHandler.getInstance().error("0505", sqlEx, serverId, timestamp, isBlacklisted);
			}
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			throwNewServiceException(e);
		} finally {
			closeAndRelease(conn, ps);
		}

		return success;
	}

	/*
	 * HELPER FUNCTIONS
	 */

	private void throwNewServiceException(DatabaseException e) throws ServiceException {
		// Always throws. The key, for example "0501" when the pool gives back no connection, is
		// resolved to its message text, and that text becomes the ServiceException message.
		String messageKey = e.getMessageKey();
		Messages msgs = new Messages();
		String message = msgs.get(messageKey);
		throw new ServiceException(message);
	}

}
