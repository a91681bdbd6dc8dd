package com.zallador.rules.businessrulespackage.targetruntimes.dao;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.ProjectLog;
import com.wm.app.b2b.server.ServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for BusinessRulesProjectLog. insertLog reports failure through its return value, while
 * getAllLogs throws ServiceException.
 */
public class ProjectLogDatabaseAccess extends AbstractBusinessRulesDatabaseAccess {

	private static final String TABLE_NAME = "BusinessRulesProjectLog";
	private static final String INSERT = "INSERT INTO " + TABLE_NAME + " (serverId, projectName, projectVersion, userName, timestamp, type)"
				+ " VALUES (?, ?, ?, ?, ?, ?)";
	private static final String SELECT_ALL = "SELECT * FROM " + TABLE_NAME;

	/**
	 * Add one log entry to the project log table
	 * 
	 * @param serverId the server ID
	 * @param projectName the project name
	 * @param projectVersion the project version
	 * @param userName the name of the user who made the change
	 * @param timestamp the timestamp of the change
	 * @param type the type of the change
	 * @return true if the insert into the database completed successfully
	 */
	public boolean insertLog(String serverId, String projectName, String projectVersion, String userName, Timestamp timestamp, String type) {
		logDebug("0420", serverId, projectName, projectVersion, userName, timestamp, type);
		Connection conn = null;
		PreparedStatement ps = null;
		boolean success = false;

		try {
			conn = getConnection();
			// Parameter indexes must follow the column list in INSERT: serverId, projectName,
			// projectVersion, userName, timestamp, type.
			ps = conn.prepareStatement(INSERT);
			ps.setString(1, serverId);
			ps.setString(2, projectName);
			ps.setString(3, projectVersion);
			ps.setString(4, userName);
			ps.setTimestamp(5, timestamp);
			ps.setString(6, type);

			int result = ps.executeUpdate();
			// Commits only when exactly one row was inserted.
			success = rollBackOrCommit(conn, result);
			logDebug("0421", serverId, projectName, projectVersion, userName, timestamp, type, success);
		} catch (SQLException sqlEx) {
			// SQL errors are logged with all inputs under "0500" and not rethrown; the caller just
			// gets false.
			PackageLoggingHandler.getInstance().error("0500", sqlEx, serverId, projectName, projectVersion, userName, timestamp, type);
		} catch (DatabaseException e) {
			// A missing connection is logged under its own key and also yields false.
			PackageLoggingHandler.getInstance().error(e.getMessageKey(), e); // log exception as error
		} finally {
			closeAndRelease(conn, ps);
		}

		return success;
	}

	/**
	 * Retrieve all log entries
	 * 
	 * @return all logs in the table (can be very many)
	 */
	public List<ProjectLog> getAllLogs() throws ServiceException {
		logDebug("0422");

		final List<ProjectLog> logs = new ArrayList<ProjectLog>();
		Connection conn = null;
		try {
			conn = getConnection();
			// try-with-resources closes rs and then ps, so finally only has the connection left to
			// release.
			try (PreparedStatement ps = conn.prepareStatement(SELECT_ALL);
					final ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// Columns are read by name, so the column order of SELECT * does not matter.
					final String serverId = rs.getString("serverId");
					final String projectName = rs.getString("projectName");
					final String projectVersion = rs.getString("projectVersion");
					final String userName = rs.getString("userName");
					final Timestamp timestamp = rs.getTimestamp("timestamp");
					final String type = rs.getString("type");
					final ProjectLog projectLog = new ProjectLog(serverId, projectName, projectVersion, userName, timestamp, type);
					logs.add(projectLog);
				}
				logDebug("0423", logs.size());
			}
		} catch (SQLException sqlEx) {
			throw new ServiceException(sqlEx);
		} catch (DatabaseException e) {
			// The key is translated to text for the ServiceException; the DatabaseException is not
			// attached as cause.
			String messageKey = e.getMessageKey();
			Messages msgs = new Messages();
			String message = msgs.get(messageKey);
			throw new ServiceException(message);
		} finally {
			closeAndRelease(conn, null);
		}
		return logs;
	}

}
