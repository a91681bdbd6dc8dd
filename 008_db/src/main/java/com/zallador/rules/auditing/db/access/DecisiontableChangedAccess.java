/*
 * Stores a decision-table change in three linked steps on the caller's connection: a base event,
 * then a rules_rmcsaved row, then rules_dtchanges rows. Each step's generated id becomes the
 * foreign key of the next, and nothing is committed until all rows are written. insert commits
 * only when the rmcsaved id is positive; otherwise rollBackOrCommit rolls back and throws. A row
 * with cells yields one change row per cell, and a row without cells yields one row with no cell
 * data. The two map methods turn the enums into the numeric ids stored in changetypes_id and
 * celltypes_id.
 */
package com.zallador.rules.auditing.db.access;

import com.zallador.rules.auditing.pojo.ColumnType;
import com.zallador.rules.auditing.pojo.DecisionEntityChangedType;
import com.zallador.rules.auditing.pojo.DecisionTableCellType;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.DecisionTableRowType;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

public class DecisiontableChangedAccess extends BaseAuditingDatabaseAccess<DecisionTableChanged> {
    private static final String COLUMN_DEFINITION = "(rmcsaved_id, changetypes_id, celltypes_id, rownumber, columnname, parameterelement, oldvalue, newvalue, rowuuid) ";
    private static final String VALUES_TEMPLATE = " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";

    @Override
    public void insert(DecisionTableChanged decisiontableChanged, Connection conn) throws SQLException {
        // The order is fixed: the base id is needed for the rmcsaved row, and the rmcsaved id is
        // needed for every change row.
        int baseEventId = insertBaseData(decisiontableChanged, decisiontableChanged.getInvocationSessionId(), conn);
        int decisionEntityChangedId = DecisionEntityChangedHelper.insertDecisionEntityChangedSaved(decisiontableChanged.getName(), decisiontableChanged.getCommonFields().getCorrelationId(), baseEventId, conn);
        insertRulesChanges(decisiontableChanged, decisionEntityChangedId, conn);
        // Converts the id check into the count convention of rollBackOrCommit: a positive id
        // becomes 1 and commits, while 0 or a negative id rolls back everything, including the
        // base event.
        int result =0;
	                if(decisionEntityChangedId>0){
	                    result=1; 
	                }
	    rollBackOrCommit(conn, result);       
    }

    /**
     * The outer while(true) runs only once and returns when the row iterator is exhausted. An
     * empty row list writes no change rows, and insert still commits the base and rmcsaved rows.
     */
    private static void insertRulesChanges(DecisionTableChanged decisiontableChanged, int genRmcSavedKey, Connection conn) throws SQLException {
        Iterator rowIterator = decisiontableChanged.getRows().iterator();

        while(true) {
            DecisionTableRowType row;
            while(rowIterator.hasNext()) {
                row = (DecisionTableRowType)rowIterator.next();
                if (row.getCells().isEmpty()) {
                    // row without cells: record only the row change itself
                    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_dtchanges(rmcsaved_id, changetypes_id, celltypes_id, rownumber, columnname, parameterelement, oldvalue, newvalue, rowuuid) " + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                        ps.setInt(1, genRmcSavedKey);
                        ps.setInt(2, mapNewOldRuleEnum(row.getNewOldEnum()));
                        // With no cell there is no cell type, column, parameter or value, so these
                        // columns are stored as NULL. Only the row's change type, number and uuid
                        // are kept.
                        ps.setObject(3, null);
                        ps.setInt(4, row.getRow());
                        ps.setString(5, null);
                        ps.setString(6, null);
                        ps.setString(7, null);
                        ps.setString(8, null);
                        ps.setString(9, row.getRowUuid().toString());
                        ps.executeUpdate();
                    }
                    continue;
                }

                // Each cell becomes its own row and repeats the row's change type, row number and
                // uuid, so a row with three cells writes three rows.
                Iterator cellIterator = row.getCells().iterator();

                while(cellIterator.hasNext()) {
                    DecisionTableCellType cell = (DecisionTableCellType)cellIterator.next();
                    String oldValue = cell.getOldValue();
                    String newValue = cell.getNewValue();

                    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO rules_dtchanges(rmcsaved_id, changetypes_id, celltypes_id, rownumber, columnname, parameterelement, oldvalue, newvalue, rowuuid) " + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                        ps.setInt(1, genRmcSavedKey);
                        ps.setInt(2, mapNewOldRuleEnum(row.getNewOldEnum()));
                        ps.setInt(3, mapColumnType(cell.getColumnType()));
                        ps.setInt(4, row.getRow());
                        ps.setString(5, cell.getColumnName());
                        ps.setString(6, cell.getParameterElementName());
                        // Old and new values are streamed with their lengths. Both must be
                        // non-null, because length() is called on them.
                        ps.setCharacterStream(7, new StringReader(oldValue), oldValue.length());
                        ps.setCharacterStream(8, new StringReader(newValue), newValue.length());
                        ps.setString(9, row.getRowUuid().toString());
                        ps.executeUpdate();
                    }
                }
            }

            return;
        }
    }

    /**
     * NEWRULE maps to 1 and DELETEDRULE to 2. Every other value, including null, maps to 3, which
     * matches the numbering read back by getDecisionEntityChangedType.
     */
    private static int mapNewOldRuleEnum(DecisionEntityChangedType changedType) {
        byte changeTypeId;
        if (DecisionEntityChangedType.NEWRULE == changedType) {
            changeTypeId = 1;
        } else if (DecisionEntityChangedType.DELETEDRULE == changedType) {
            changeTypeId = 2;
        } else {
            changeTypeId = 3;
        }
        return changeTypeId;
    }

    /**
     * CONDITION maps to 1. Any other column type, including null, maps to 2.
     */
    private static int mapColumnType(ColumnType columnType) {
        ColumnType condition = ColumnType.CONDITION;
        return condition == columnType ? 1 : 2;
    }
}
