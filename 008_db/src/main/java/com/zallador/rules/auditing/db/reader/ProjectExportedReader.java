/*
 * Reads project export events from the export table joined to base events, filtered by a project
 * name pattern. Each event also gets the exported decision entities text.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.ProjectExported;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectExportedReader extends BaseDbReader<ProjectExported> {

    private static final String SHORT_NAME = "rpe";

    @Override
    protected ProjectExported extract(ResultSet resultSet, Connection conn) throws SQLException {
        // Unlike the other readers, this passes the user id column where the others pass the
        // session id.
        return new ProjectExported(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("userid"), resultSet.getString("decisionentities"));
    }

    @Override
    protected String createSelectStatement() {
        // correlation_id is not selected, so that field stays an empty string.
        return "SELECT " + getBaseEventColumnsForSelect() + ", " + SHORT_NAME + ".baseevent_id, " + SHORT_NAME + ".projectversion, " + SHORT_NAME + ".decisionentities FROM rules_baseevent " + SHORT_BASE_EVENT_NAME + " JOIN rules_projectexported "
                + SHORT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ?";
    }

}
