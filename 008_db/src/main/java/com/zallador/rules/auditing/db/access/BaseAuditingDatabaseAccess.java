/*
 * Stores one audit event as a shared rules_baseevent row plus event-specific rows, all on one
 * caller-supplied JDBC connection. insertWithCommit turns auto-commit off and then calls the
 * subclass insert. Each subclass calls insertBaseData first to get the generated base-event id,
 * adds its own rows, and finishes with rollBackOrCommit. rollBackOrCommit commits only when its
 * result is 1. If insert throws an SQLException, insertWithCommit rolls back and rethrows it
 * wrapped in AuditingException. getPreparedStatement is shared so that inserts can read back their
 * generated keys on any database.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.adapter.AuditingException;
import com.zallador.rules.auditing.pojo.BasePojo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract class BaseAuditingDatabaseAccess<T> {
    /**
     * Key column name handed to the driver on Oracle, so that getGeneratedKeys returns the id
     * column.
     */
    public static final String[] RETURN_COLUMN = new String[]{"id"};
    private static final String DB_NAME_ORACLE = "oracle";
    private static final String INSERT_BASEEVENT = "INSERT INTO rules_baseevent(datetime, projectname, sessionid, host, port, displayname, userid) VALUES(?,?,?,?,?,?,?)";

    protected abstract void insert(T data, Connection conn) throws SQLException;

    /**
     * Does not commit itself: on success the commit or rollback has already happened inside the
     * subclass through rollBackOrCommit. If the rollback after a failure also fails, only that
     * second exception is wrapped and thrown.
     */
    public void insertWithCommit(T data, Connection conn) throws AuditingException {
        try {
            conn.setAutoCommit(false);
            this.insert(data, conn);
        } catch (SQLException sqlEx) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw new AuditingException(e);
            }

            throw new AuditingException(sqlEx);
        }

    }

    /**
     * A null session id is stored as an empty string. Returns the generated base-event id, which
     * callers use as the foreign key for their own rows. The statement is closed even when the
     * insert throws.
     */
    protected static int insertBaseData(BasePojo baseevent, String invocationSessionId, Connection conn) throws SQLException {
        invocationSessionId = invocationSessionId == null ? "" : invocationSessionId;

        try (PreparedStatement ps = getPreparedStatement(conn, INSERT_BASEEVENT)) {
            int genBaseKey = runInsertStatement(ps, baseevent, invocationSessionId);
            return genBaseKey;
        }
    }

    public static PreparedStatement getPreparedStatement(Connection conn, String insertStatement) throws SQLException {
        PreparedStatement ps;
        // Oracle needs the key column named explicitly to return generated keys
        if (conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("oracle")) {
            ps = conn.prepareStatement(insertStatement, RETURN_COLUMN);
        } else {
            // The value 1 is JDBC's Statement.RETURN_GENERATED_KEYS, so other databases also
            // return the generated id.
            ps = conn.prepareStatement(insertStatement, 1);
        }

        return ps;
    }

    /**
     * Binds the seven placeholders in the column order of INSERT_BASEEVENT. The event start is
     * stored as a Timestamp built from its epoch milliseconds. The method returns the first
     * generated key and throws if the driver returned none.
     */
    private static int runInsertStatement(PreparedStatement ps, BasePojo baseevent, String invocationSessionId) throws SQLException {
        ps.setTimestamp(1, new Timestamp(baseevent.getEventStart().toEpochMilli()));
        ps.setString(2, baseevent.getCommonFields().getProjectName());
        ps.setString(3, invocationSessionId);
        ps.setString(4, baseevent.getCommonFields().getHostPort().getHost());
        ps.setInt(5, baseevent.getCommonFields().getHostPort().getPort());
        ps.setString(6, baseevent.getCommonFields().getDisplayName());
        ps.setString(7, baseevent.getCommonFields().getUserId());
        int code = ps.executeUpdate();
        ResultSet generatedKeys = ps.getGeneratedKeys();
        if (generatedKeys.next()) {
            int key = generatedKeys.getInt(1);
            generatedKeys.close();
            return key;
        } else {
            generatedKeys.close();
            throw new SQLException("No generated key to return; ps.executeUpdate() return code: " + code);
        }
    }

    /**
     * A result of 1 means exactly one row was inserted. For example, a result of 0 rolls back and
     * then throws with code 0. A null connection skips both commit and rollback, but any result
     * other than 1 still throws.
     */
    protected static void rollBackOrCommit(Connection conn, int result) throws SQLException {
        boolean success;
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

        if (!success) {
            throw new SQLException("unknown error during saving to DB - rollback executed; ps.executeUpdate() return code: " + result);
        }
    }
}
