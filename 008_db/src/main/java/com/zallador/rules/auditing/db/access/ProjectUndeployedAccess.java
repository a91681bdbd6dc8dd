/*
 * Records a project undeployment as a base event plus one rules_projectundeployed row holding the
 * version and correlation id. The row count of the second insert is handed to rollBackOrCommit,
 * which commits both rows on 1 and otherwise rolls back and throws.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.ProjectUndeployed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ProjectUndeployedAccess extends BaseAuditingDatabaseAccess<ProjectUndeployed> {
    private static final String INSERT_PROJUNDEPLOYED = "INSERT INTO rules_projectundeployed(baseevent_id, projectversion, correlation_id) VALUES (?, ?, ?)";

    @Override
    public void insert(ProjectUndeployed projUndeployed, Connection conn) throws SQLException {
        int baseEventId = insertBaseData(projUndeployed, projUndeployed.getInvocationSessionId(), conn);
        // result is the executeUpdate count, so rollBackOrCommit commits only if exactly one row
        // was inserted.
        int result = insertProjectUndeployedEvent(baseEventId, projUndeployed.getCommonFields().getProjectVersion(), projUndeployed.getCommonFields().getCorrelationId(), conn);
        rollBackOrCommit(conn,result);
    }

    /**
     * No key is read back here, so it uses a plain prepareStatement. The statement is closed
     * before the count is returned.
     */
    private static int insertProjectUndeployedEvent(int baseEventId, String projectVersion, String correlationId, Connection conn) throws SQLException {
        int result;
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_projectundeployed(baseevent_id, projectversion, correlation_id) VALUES (?, ?, ?)")) {
            ps.setInt(1, baseEventId);
            ps.setString(2, projectVersion);
            ps.setString(3, correlationId);
            result = ps.executeUpdate();
        }

        return result;
    }
}
