/*
 * Reads project undeployment events by joining the undeployment table to base events, filtered by
 * a project name pattern bound as the only placeholder.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.ProjectUndeployed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectUndeployedReader extends BaseDbReader<ProjectUndeployed> {

    private static final String SHORT_NAME = "rpu";

    @Override
    protected ProjectUndeployed extract(ResultSet resultSet, Connection conn) throws SQLException {
        return new ProjectUndeployed(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("sessionid"));
    }

    @Override
    protected String createSelectStatement() {
        // projectversion and correlation_id are selected so the shared helper fills both optional
        // fields.
        return "SELECT " + getBaseEventColumnsForSelect() + ", baseevent_id, projectversion, correlation_id FROM rules_baseevent " + SHORT_BASE_EVENT_NAME + " JOIN rules_projectundeployed " + SHORT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ?";
    }
}
