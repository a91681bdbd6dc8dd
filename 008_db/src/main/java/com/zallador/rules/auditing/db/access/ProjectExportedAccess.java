/*
 * Records a project export as a base event plus one rules_projectexported row holding the exported
 * decision entities and the project version. No session id is passed, so insertBaseData stores an
 * empty string for it.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.ProjectExported;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ProjectExportedAccess extends BaseAuditingDatabaseAccess<ProjectExported> {
    @Override
    public void insert(ProjectExported projectExported, Connection conn) throws SQLException {
        int baseEventId = insertBaseData(projectExported, null, conn);
        String decisionEntities = projectExported.getDecisionEntities();
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_projectexported(baseevent_id,decisionentities,projectversion) VALUES(?, ?, ?)")) {
            ps.setInt(1, baseEventId);
            // decisionEntities must be non-null, because its length sizes the character stream.
            ps.setCharacterStream(2, new StringReader(decisionEntities), decisionEntities.length());
            ps.setString(3, projectExported.getCommonFields().getProjectVersion());
            int result = ps.executeUpdate();
            // A count other than 1 also rolls back the base event written above.
            rollBackOrCommit(conn,result);
        }
    }
}
