/*
 * Stores an event-rule change in the same three steps as decision-table changes: a base event, a
 * rules_rmcsaved row, then one rules_erchanges row per result change. All rows are written before
 * a single commit or rollback. The rmcsaved id links every change row to its entity, and a
 * non-positive id makes rollBackOrCommit roll back and throw.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.EventRuleChanged;
import com.zallador.rules.auditing.pojo.EventRuleResultChange;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

public class EventRuleChangedAccess extends BaseAuditingDatabaseAccess<EventRuleChanged> {
    @Override
    public void insert(EventRuleChanged eventRuleChanged, Connection conn) throws SQLException {
        int baseEventId = insertBaseData(eventRuleChanged, eventRuleChanged.getInvocationSessionId(), conn);
        int decisionEntityChangedId = DecisionEntityChangedHelper.insertDecisionEntityChangedSaved(eventRuleChanged.getName(),eventRuleChanged.getCommonFields().getCorrelationId(), baseEventId, conn);
        insertRulesChanges(eventRuleChanged, decisionEntityChangedId, conn);
        int result=0;
	                // A positive rmcsaved id becomes the result 1 that rollBackOrCommit treats as
	                // success.
	                if(decisionEntityChangedId>0){
	                    result=1; 
	                }
	    
    	rollBackOrCommit(conn, result);

    }

    /**
     * The outer while(true) runs once and returns after the last change. An empty change list
     * writes no rules_erchanges rows, and insert still commits the base and rmcsaved rows.
     */
    public static void insertRulesChanges(EventRuleChanged eventRuleChanged, int genRmcSavedKey, Connection conn) throws SQLException {
        Iterator changeIterator = eventRuleChanged.getChanges().iterator();

        while(true) {
            EventRuleResultChange row;
            while(changeIterator.hasNext()) {
                row = (EventRuleResultChange)changeIterator.next();
                String oldValue = row.getOldValue();
                String newValue = row.getNewValue();

                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_erchanges(rmcsaved_id, changetypes_id, rownumber, resultname, oldvalue, newvalue, rowuuid) VALUES(?, ?, ?, ?, ?, ?, ?)")) {
                    ps.setInt(1, genRmcSavedKey);
                    // changetypes_id is always 3, the id mapNewOldRuleEnum gives a changed rule,
                    // so every result change is recorded as changed.
                    ps.setInt(2, 3);
                    ps.setInt(3, row.getRow());
                    ps.setString(4, row.getResultName());
                    // The old and new values must be non-null, because their length() sizes the
                    // character streams.
                    ps.setCharacterStream(5, new StringReader(oldValue), oldValue.length());
                    ps.setCharacterStream(6, new StringReader(newValue), newValue.length());
                    ps.setString(7, row.getRowUuid().toString());
                    ps.executeUpdate();
                }
            }

            return;
        }
    }
}
