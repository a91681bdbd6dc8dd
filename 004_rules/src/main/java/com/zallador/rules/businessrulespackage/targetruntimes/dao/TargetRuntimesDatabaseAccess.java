/*
 * Reads and writes the BusinessRulesTargetRuntimes table, which holds a row per server id with its
 * last update time and its online and blacklisted flags. Each public method takes its own
 * connection from BusinessRulesDataSource, runs its statements, commits or rolls back, and hands
 * the connection back with closeAndRelease before returning. SQLExceptions that reach a public
 * method are wrapped in ServiceException. Registration inserts or updates a row, each status
 * method sets one flag and refreshes the timestamp, and the listing returns only servers that are
 * online and not blacklisted.
 */
package com.zallador.rules.businessrulespackage.targetruntimes.dao;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.wm.app.b2b.server.ServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Manipulates the RES Instances table for Rules
 */
public class TargetRuntimesDatabaseAccess {

    private static final String TABLE_NAME = "BusinessRulesTargetRuntimes";

    private static final String INITIAL_INSERT = "insert into " + TABLE_NAME + " (serverId, lastUpdateTimestamp, isOnline) values (?, ?, ?)";
    /**
     * Both flags are bound as parameters; getTargetRuntimes sets isOnline to true and
     * isBlackListed to false.
     */
    private static final String SELECT_ALL_ONLINE = "select serverid, isOnline, isBlacklisted from " + TABLE_NAME + " where isOnline=? and isBlackListed=?";
    private static final String SELECT_ONE = "select serverid from " + TABLE_NAME + " where serverid = ?";

    private static final String DELETE_ALL = "delete from " + TABLE_NAME;
    private static final String UPDATE_ONLINE_STATUS = "update " + TABLE_NAME + " set lastUpdateTimestamp=?, isOnline=? where serverid = ?";
    private static final String UPDATE_BLACKLIST_STATUS = "update " + TABLE_NAME + " set lastUpdateTimestamp=?, isBlackListed=? where serverid = ?";

    private BusinessRulesDataSource dataSource;

    public TargetRuntimesDatabaseAccess() {
        this.dataSource = new BusinessRulesDataSource();
    }
    public TargetRuntimesDatabaseAccess(BusinessRulesDataSource dataSource) {
        this.dataSource = dataSource;
    }


    /**
     * Looks for an existing row first. If one exists, it is marked online with the new timestamp;
     * otherwise a new row is inserted as online. The method returns true only when the chosen
     * statement changed exactly one row and was committed.
     */
    public boolean insertOrUpdateTargetRuntime(String serverId, Timestamp timestamp) throws ServiceException {
        int result;
        boolean success = false;
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement ps = conn.prepareStatement(SELECT_ONE)) {
                ps.setString(1, serverId);
                try (ResultSet resultSet = ps.executeQuery()) {
                    if (resultSet.next()) { // the server was already registered
                        try (PreparedStatement ps2 = conn.prepareStatement(UPDATE_ONLINE_STATUS)) {
                            ps2.setTimestamp(1, timestamp);
                            ps2.setBoolean(2, true);
                            ps2.setString(3, serverId);
                            result = ps2.executeUpdate();
                            success = rollBackOrCommit(conn, result);
                        }
                    } else { // the server wasn't registered. We initialize it.
                        try (PreparedStatement ps2 = conn.prepareStatement(INITIAL_INSERT)) {
                            ps2.setString(1, serverId);
                            ps2.setTimestamp(2, timestamp);
                            ps2.setBoolean(3, true);
                            result = ps2.executeUpdate();
                            success = rollBackOrCommit(conn, result);
                        }
                    }
                }
            } finally {
                // closeAndRelease runs before the try-with-resources block closes the same
                // connection, and it logs failures instead of throwing them.
                dataSource.closeAndRelease(conn);
            }
        } catch (SQLException sqlEx) {
            throw new ServiceException(sqlEx);
        }
        return success;
    }

    /**
     * Commits only when exactly one row was affected. Any other count, for example 0 or 2, rolls
     * back and returns false.
     */
    private static boolean rollBackOrCommit(Connection conn, int result) throws SQLException {
        if (result == 1) { // success
            conn.commit();
            return true;
        } else {
            conn.rollback();
            return false;
        }
    }

    /**
     * Returns the ids of servers whose row is online and not blacklisted, in the order the
     * database delivers them. An empty result yields an empty list, not null. The id is read by
     * the column label SERVERID.
     */
    public List<String> getTargetRuntimes() throws ServiceException {
        logDebug("0400");
        List<String> registeredServers = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement ps = conn.prepareStatement(SELECT_ALL_ONLINE)) {
                ps.setBoolean(1, true);
                ps.setBoolean(2, false);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        String serverid = rs.getString("SERVERID");
                        registeredServers.add(serverid);
                    }
                }
                // Ends the transaction opened by the select before the connection goes back to the
                // pool.
                conn.commit();
            } finally {
                dataSource.closeAndRelease(conn);
            }
        } catch (SQLException sqlEx) {
            throw new ServiceException(sqlEx);
        }
        logDebug("0401", registeredServers);
        return registeredServers;
    }

    /**
     * Completion is logged only when the delete committed; the connection is released inside
     * commitDeleteAllRuntimes.
     */
    public void deleteAllTargetRuntimes() throws ServiceException {
        logDebug("0404");
        try (Connection conn = dataSource.getConnection()) {
            commitDeleteAllRuntimes(conn);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
        logDebug("0405");
    }

    /**
     * A failed delete is rolled back and rethrown, so deleteAllTargetRuntimes does not log
     * completion.
     */
    private void commitDeleteAllRuntimes(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(DELETE_ALL)) {
            ps.executeUpdate();
            conn.commit();
        } catch (SQLException sqlEx) {
            rollbackDeleteAllRuntimes(conn);
            throw sqlEx;
        } finally {
            dataSource.closeAndRelease(conn);
        }
    }

    /**
     * If the rollback itself fails, that failure is logged under key 0503 and its exception
     * propagates in place of the original delete error.
     */
    private static void rollbackDeleteAllRuntimes(Connection conn) throws SQLException {
        try {
            conn.rollback();
        } catch (SQLException e) {
            PackageLoggingHandler.getInstance().error("0503", e);
            throw e;
        }
    }

    /**
     * Sets isOnline and refreshes lastUpdateTimestamp for one server. The affected row count is
     * not checked, so the result is true whenever the update committed, even if no row matched
     * serverId. The result is false when the update failed and the rollback succeeded.
     */
    public boolean updateTargetRuntimeOnlineStatus(String serverId, Timestamp timestamp, boolean isOnline) throws ServiceException {
        logDebug("0406", serverId, isOnline);
        boolean success = false;
        try (Connection conn = dataSource.getConnection()) {
            success = commitUpdateOnlineStatus(serverId, timestamp, isOnline, success, conn);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
        return success;
    }

    /**
     * The success parameter arrives as false and serves only as a starting value; the caller
     * stores the returned value.
     */
    private boolean commitUpdateOnlineStatus(String serverId, Timestamp timestamp, boolean isOnline, boolean success, Connection conn)
            throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(UPDATE_ONLINE_STATUS)) {
            ps.setTimestamp(1, timestamp);
            ps.setBoolean(2, isOnline);
            ps.setString(3, serverId);
            ps.executeUpdate();
            conn.commit();
            success = true;
            logDebug("0407", serverId, isOnline, success);
        } catch (SQLException sqlEx) {
            rollbackUpdateOnlineStatus(serverId, timestamp, isOnline, conn, sqlEx);
        } finally {
            dataSource.closeAndRelease(conn);
        }
        return success;
    }

    /**
     * When the rollback succeeds, the original error is dropped and the caller's result stays
     * false. When the rollback fails, the original update error, not the rollback error, is logged
     * under 0504 and rethrown. The public method then wraps it in a ServiceException.
     */
    private static void rollbackUpdateOnlineStatus(String serverId, Timestamp timestamp, boolean isOnline, Connection conn, SQLException sqlEx) throws SQLException {
        try {
            conn.rollback();
        } catch (SQLException e) {
            PackageLoggingHandler.getInstance().error("0504", sqlEx, serverId, timestamp, isOnline);
            throw sqlEx;
        }
    }

    /**
     * Works like updateTargetRuntimeOnlineStatus but sets isBlackListed, and it uses log key 0505
     * when the rollback fails.
     */
    public boolean updateTargetRuntimeBlacklistedStatus(String serverId, Timestamp timestamp, boolean isBlacklisted) throws ServiceException {
        logDebug("0408", serverId, isBlacklisted);
        boolean success = false;
        try (Connection conn = dataSource.getConnection()) {
            success = commitUpdateBlacklistedStatus(serverId, timestamp, isBlacklisted, success, conn);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
        return success;
    }

    private boolean commitUpdateBlacklistedStatus(String serverId, Timestamp timestamp, boolean isBlacklisted, boolean success, Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(UPDATE_BLACKLIST_STATUS)) {
            ps.setTimestamp(1, timestamp);
            ps.setBoolean(2, isBlacklisted);
            ps.setString(3, serverId);
            ps.executeUpdate();
            conn.commit();
            success = true;
            logDebug("0408", serverId, isBlacklisted, success);
        } catch (SQLException sqlEx) {
            rollbackUpdateBlacklisted(serverId, timestamp, isBlacklisted, conn, sqlEx);
        } finally {
            dataSource.closeAndRelease(conn);
        }
        return success;
    }

    private static void rollbackUpdateBlacklisted(String serverId, Timestamp timestamp, boolean isBlacklisted, Connection conn, SQLException sqlEx) throws SQLException {
        try {
            conn.rollback();
        } catch (SQLException e) {
            PackageLoggingHandler.getInstance().error("0505", sqlEx, serverId, timestamp, isBlacklisted);
            throw sqlEx;
        }
    }

    /**
     * All debug output goes through the PackageLoggingHandler singleton as a message key plus
     * arguments.
     */
    private static void logDebug(String key, Object... arguments) {
        PackageLoggingHandler.getInstance().debug(key, arguments);
    }
}
