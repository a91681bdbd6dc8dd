/*
 * Base class for readers that each load one kind of audit event. A subclass supplies the SELECT
 * text and an extractor for one row. read() adds the time filter or the ordering, binds the string
 * arguments in order, and extracts each row. It then lets the subclass reshape the list. The base
 * event table is aliased rb; its shared columns are selected by every subclass query and decoded
 * by the static helpers here.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.BasePojo;
import com.zallador.rules.auditing.pojo.CommonFields;
import com.zallador.rules.auditing.pojo.HostPort;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDbReader<T extends BasePojo> {

    /**
     * Subclasses must use this alias for the base event table in their joins, because the shared
     * column list refers to it.
     */
    protected static final String SHORT_BASE_EVENT_NAME = "rb";

    /**
     * This method is responsible for extracting <T> type information from resultSet. Must not contain resultSet.next() statement
     * @throws SQLException 
     */
    protected abstract T extract(ResultSet resultSet, Connection conn) throws SQLException;

    /**
     * This method must be carefully designed with extract(ResultSet, Connection) method
     */
    protected abstract String createSelectStatement();

    public BaseDbReader() {
    }

    /**
     * This base event information is included in all events
     */
    protected static String getBaseEventColumnsForSelect() {
        return "rb.projectname, rb.sessionid, rb.host, rb.port, rb.displayname, rb.userid, rb.datetime";
    }

    protected static Instant getEventStart(ResultSet resultSet) throws SQLException {
        return resultSet.getTimestamp("datetime").toInstant();
    }

    protected static CommonFields getCommonFields(ResultSet resultSet) throws SQLException {
        HostPort hostPort = new HostPort(resultSet.getString("host"), resultSet.getInt("port"));
        String projectVersion = "";
        String correlationId = "";
        // Project version and correlation id are optional. If the subclass query does not select
        // them, the SQLException is swallowed and they stay empty strings.
        try {
             projectVersion = resultSet.getString("projectversion");
        } catch (SQLException e) {
        }
        try {
             correlationId = resultSet.getString("correlation_id");
        } catch (SQLException e) {
        }
        
        return new CommonFields(resultSet.getString("projectname"), resultSet.getString("displayname"), resultSet.getString("userid"), projectVersion, correlationId, hostPort);
    }

    public List<T> read(ReaderFilter filter, Connection conn, String... props) throws SQLException {
        String selectStatement = createSelectStatement();
        selectStatement = applyStartFilter(filter, selectStatement);
        // Each vararg is bound as a string to the next ? placeholder, so props must follow the
        // placeholder order of the subclass statement.
        try (PreparedStatement ps = conn.prepareStatement(selectStatement.toString())) {
            for (int i = 0; i < props.length; i++) {
                ps.setString(i + 1, props[i]);
            }
            ResultSet resultSet = ps.executeQuery();
            List<T> data = readResultData(resultSet, conn);
            resultSet.close();
            return applyEventModifications(data);
        }
    }

    private static String applyStartFilter(ReaderFilter filter, String selectStatement) {
        final Instant start = filter.getStart();
        // With a start instant, the query keeps rows after it and up to now, with no ordering.
        // Without one, all matching rows come back newest first. The appended AND relies on the
        // subclass statement ending inside a WHERE clause.
        if (start != null) {
            final String lowerBound = new Timestamp(start.toEpochMilli()).toString();
            final String upperBound = new Timestamp(Instant.now().toEpochMilli()).toString();
            return selectStatement + " AND datetime > '" + lowerBound + "' AND datetime <= '" + upperBound + "'";
        }
        return selectStatement + " ORDER BY datetime DESC";
    }
    
    private List<T> readResultData(ResultSet resultSet, Connection conn) throws SQLException {
        List<T> result = new ArrayList<>();
        while (resultSet.next()) {
            result.add(extract(resultSet, conn));
        }
        return result;
    }

    /**
     * This method is utilized to modify list after reading is done. Used only one specific cases
     */
    protected List<T> applyEventModifications(List<T> originalList) {
        return originalList;
    }
}
