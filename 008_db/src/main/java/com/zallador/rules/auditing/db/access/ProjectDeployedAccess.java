/*
 * Records a project deployment as a base event plus one rules_projectdeployed row. That row holds
 * the project version, correlation id, creator app and deployment details. The update count from
 * the second insert decides the outcome: 1 commits both rows, and anything else rolls both back
 * and throws.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.ProjectDeployed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ProjectDeployedAccess extends BaseAuditingDatabaseAccess<ProjectDeployed> {
    private static final String INSERT_PROJDEPLOYED = "INSERT INTO rules_projectdeployed(baseevent_id, projectversion, correlation_id, projectcreatorapp, deployedwith, deployedby) VALUES (?, ?, ?, ?, ?, ?)";

    @Override
    public void insert(ProjectDeployed projDeployed, Connection conn) throws SQLException {
        int baseEventId = insertBaseData(projDeployed, projDeployed.getInvocationSessionId(), conn);
        // result is an executeUpdate row count, not a generated id, so rollBackOrCommit's check
        // for 1 means exactly one row was inserted.
        int result = insertProjectDeployedEvent(baseEventId, projDeployed.getCommonFields().getProjectVersion(), projDeployed.getCommonFields().getCorrelationId(), projDeployed.getProjectCreatorApp(), projDeployed.getDeployedWith(), projDeployed.getDeployedBy(), conn);
        rollBackOrCommit(conn,result);

    }

    /**
     * No generated key is needed here, so it prepares a plain statement instead of using
     * getPreparedStatement. The statement is closed before the count is returned.
     */
    private static int insertProjectDeployedEvent(int baseEventId, String projectVersion, String correlationId, String projectCreatorApp, String deployedWith, String deployedBy, Connection conn) throws SQLException {
        int result;
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_projectdeployed(baseevent_id, projectversion, correlation_id, projectcreatorapp, deployedwith, deployedby) VALUES (?, ?, ?, ?, ?, ?)")) {
            ps.setInt(1, baseEventId);
            ps.setString(2, projectVersion);
            ps.setString(3, correlationId);
            ps.setString(4, projectCreatorApp);
            ps.setString(5, deployedWith);
            ps.setString(6, deployedBy);
            result = ps.executeUpdate();
        }

        return result;
    }
}
