/*
 * Reads project deployment events by joining the deployment table to base events, filtered by a
 * project name pattern. Each event also gets the deploying tool, the creator application and the
 * deploying user.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.pojo.ProjectDeployed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectDeployedReader extends BaseDbReader<ProjectDeployed> {

    private static final String SHORT_NAME = "rpd";

    @Override
    protected ProjectDeployed extract(ResultSet resultSet, Connection conn) throws SQLException {
        return new ProjectDeployed(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("sessionid"), resultSet.getString("deployedwith"),
                resultSet.getString("projectcreatorapp"), resultSet.getString("deployedby"));
    }

    @Override
    protected String createSelectStatement() {
        // Both correlation_id and projectversion are selected, so the shared helper fills both
        // optional fields.
        return "SELECT " + getBaseEventColumnsForSelect() + ", correlation_id, projectcreatorapp, deployedwith, deployedby, projectversion, baseevent_id FROM rules_baseevent " + SHORT_BASE_EVENT_NAME + " JOIN rules_projectdeployed " + SHORT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ?";
    }
}
