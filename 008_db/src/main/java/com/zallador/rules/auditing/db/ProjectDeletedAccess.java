/*
 * Writes a project-deleted event as a base record plus one rules_projectdeleted row linking that
 * record's id with the project version, then lets the inherited rollBackOrCommit decide the
 * connection's outcome from the second insert's row count.
 */
package com.zallador.rules.auditing.db;

import com.zallador.rules.auditing.db.access.BaseAuditingDatabaseAccess;
import com.zallador.rules.auditing.pojo.ProjectDeleted;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Data Access Object for {@link ProjectDeleted} Pojo
 *
 */
public class ProjectDeletedAccess extends BaseAuditingDatabaseAccess<ProjectDeleted> {

  /**
   * Two placeholders: the first is the base event id, the second the project version.
   */
  private final static String INSERT_PROJECT_DELETED = "INSERT INTO rules_projectdeleted(baseevent_id, projectversion) VALUES (?, ?)";

  @Override
  public void insert(ProjectDeleted projectDeleted, Connection conn) throws SQLException {
    int baseEventId = insertBaseData(projectDeleted, projectDeleted.getInvocationSessionId(), conn);
    int result = insertProjectDeletedEvent(baseEventId, projectDeleted.getCommonFields().getProjectVersion(), conn);
    rollBackOrCommit(conn, result);
  }

  private static int insertProjectDeletedEvent(int baseEventId, String projectVersion, Connection conn) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(INSERT_PROJECT_DELETED, Statement.RETURN_GENERATED_KEYS)) {
      ps.setInt(1, baseEventId);
      ps.setString(2, projectVersion);
      // executeUpdate returns the number of rows inserted, normally 1 here.
      return ps.executeUpdate();
    }
  }
	
}
