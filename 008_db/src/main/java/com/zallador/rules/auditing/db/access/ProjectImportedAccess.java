/*
 * Records a project import as a base event plus one rules_projectimported row. That row holds the
 * imported decision entities, the project version and the correlation id. Both rows are committed
 * together when the second insert reports one row, and rolled back together otherwise.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.ProjectImported;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ProjectImportedAccess extends BaseAuditingDatabaseAccess<ProjectImported> {
    @Override
    public void insert(ProjectImported projectImported, Connection conn) throws SQLException {
        int baseEventId = insertBaseData(projectImported, projectImported.getInvocationSessionId(), conn);
        String decisionEntities = projectImported.getDecisionEntities();
        
	            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_projectimported(baseevent_id, decisionentities, projectversion, correlation_id) VALUES(?, ?, ?, ?)")) {
	            ps.setInt(1, baseEventId);
	            // decisionEntities must be non-null, because its length sizes the character
	            // stream.
	            ps.setCharacterStream(2, new StringReader(decisionEntities), decisionEntities.length());
	            ps.setString(3, projectImported.getCommonFields().getProjectVersion());
	            ps.setString(4, projectImported.getCommonFields().getCorrelationId());
	            int result = ps.executeUpdate();
	            // Commits or rolls back while the statement is still open. A failed count also
	            // discards the base event row.
	            rollBackOrCommit(conn,result);
	            }
    }
}
