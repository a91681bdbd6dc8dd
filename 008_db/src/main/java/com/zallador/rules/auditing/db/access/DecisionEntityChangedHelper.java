/*
 * Writes the rules_rmcsaved row that links a saved decision entity's name and correlation id to
 * its base event, and returns that row's generated id. The decision-table and event-rule writers
 * use this id as the parent key for their change rows. The class also maps stored change-type
 * numbers back to the DecisionEntityChangedType enum.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.DecisionEntityChangedType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DecisionEntityChangedHelper {
    private static final String INSERT_RMCSAVED = "INSERT INTO rules_rmcsaved(baseevent_id, decisionentityname, correlation_id) VALUES(?, ?, ?)";

    /**
     * Package-private; it is called only from the access classes in this package. It uses the
     * shared getPreparedStatement so the generated key can be read, and the statement is closed
     * before returning.
     */
    static int insertDecisionEntityChangedSaved(String entityName, String correlationId, int baseEventId, Connection conn) throws SQLException {
        try (PreparedStatement  ps = BaseAuditingDatabaseAccess.getPreparedStatement(conn, INSERT_RMCSAVED)) {
            int id = runInsertStatement(ps, entityName, correlationId, baseEventId);
            return id;
        }
    }

    /**
     * Reads only the first generated key. If the driver returns no key, it throws and reports the
     * executeUpdate count.
     */
    private static int runInsertStatement(PreparedStatement ps, String entityName, String correlationId, int baseEventId) throws SQLException {
        ps.setInt(1, baseEventId);
        ps.setString(2, entityName);
        ps.setString(3, correlationId);
        int code = ps.executeUpdate();
        ResultSet generatedKeys = ps.getGeneratedKeys();
        if (generatedKeys.next()) {
            int genId = generatedKeys.getInt(1);
            generatedKeys.close();
            return genId;
        } else {
            generatedKeys.close();
            throw new SQLException("No generated key to return; ps.executeUpdate() return code: " + code);
        }
    }

    /**
     * Reverses the numbering used by mapNewOldRuleEnum: 1 is NEWRULE, 2 is DELETEDRULE and 3 is
     * CHANGEDRULE. Any other value, such as 0 or 7, falls back to NEWRULE.
     */
    public static DecisionEntityChangedType getDecisionEntityChangedType(int changeType) {
        DecisionEntityChangedType type;
        switch(changeType) {
            case 1:
                type = DecisionEntityChangedType.NEWRULE;
                break;
            case 2:
                type = DecisionEntityChangedType.DELETEDRULE;
                break;
            case 3:
                type = DecisionEntityChangedType.CHANGEDRULE;
                break;
            default:
                type = DecisionEntityChangedType.NEWRULE;
        }

        return type;
    }
}
