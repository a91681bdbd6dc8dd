/*
 * Reads project import events from the import table joined to base events, filtered by a project
 * name pattern. Each event also gets the imported decision entities text.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.ProjectImported;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectImportedReader extends BaseDbReader<ProjectImported> {

    private static final String SHORT_NAME = "rpi";

    @Override
    protected ProjectImported extract(ResultSet resultSet, Connection conn) throws SQLException {
        return new ProjectImported(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("sessionid"), resultSet.getString("decisionentities"));
    }

    @Override
    protected String createSelectStatement() {
        // projectversion and correlation_id are selected so the shared helper fills both optional
        // fields.
        return "SELECT " + getBaseEventColumnsForSelect() + ", " + SHORT_NAME + ".baseevent_id, " + SHORT_NAME + ".decisionentities, " + SHORT_NAME + ".projectversion, " + SHORT_NAME + ".correlation_id FROM rules_baseevent " + SHORT_BASE_EVENT_NAME + " JOIN rules_projectimported " + SHORT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ?";
    }
}
