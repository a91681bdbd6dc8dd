/*
 * Reads project deletion events by joining the deletion table to the base event table, filtered by
 * a project name pattern bound as the only placeholder.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.ProjectDeleted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectDeletedReader extends BaseDbReader<ProjectDeleted> {

    private static final String SHORT_NAME = "rpde";

    @Override
    protected ProjectDeleted extract(ResultSet resultSet, Connection conn) throws SQLException {
        return new ProjectDeleted(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("sessionid"));
    }

    @Override
    protected String createSelectStatement() {
        // projectversion is selected so the shared helper can fill it; correlation_id is not, so
        // that field stays empty.
        return "SELECT " + getBaseEventColumnsForSelect()
                + ", projectversion, baseevent_id FROM rules_baseevent rb JOIN rules_projectdeleted " + SHORT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ?";
    }
}
