/*
 * Reads decision table change events. Each saved-change row joined to its base event becomes one
 * event. For each event, a second query collects the cell changes and groups them by row number.
 * When a correlation id is given, the statement gains a leading placeholder, and read() puts the
 * id first among the bound arguments so the order still matches.
 */
package com.zallador.rules.auditing.db.reader;

import com.zallador.rules.auditing.db.access.DecisionEntityChangedHelper;
import com.zallador.rules.auditing.pojo.ColumnType;
import com.zallador.rules.auditing.pojo.DecisionTableCellType;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.DecisionTableRowType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DecisionTableChangedReader extends BaseDbReader<DecisionTableChanged> {

    private static final int CONDITION_CELL_TYPE = 1;
    private static final String SHORT_NAME = "rr";

    /**
     * Null or empty means no correlation filter.
     */
    private String correlationId;

    public DecisionTableChangedReader(String correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    public List<DecisionTableChanged> read(ReaderFilter filter, Connection conn, String... props) throws SQLException {
        if (correlationId != null && !correlationId.isEmpty()) {
            // Example: props ("proj%", "table%") become (id, "proj%", "table%"), which fill the
            // correlation, project and entity placeholders in that order.
            String[] params = new String[props.length + 1];
            params[0] = correlationId;
            System.arraycopy(props, 0, params, 1, props.length);
            return super.read(filter, conn, params);
        }
        return super.read(filter, conn, props);
    }

    @Override
    protected DecisionTableChanged extract(ResultSet resultSet, Connection conn) throws SQLException {
        // The cell changes are fetched before the base fields are read from the current row; the
        // nested query uses its own statement and result set.
        List<DecisionTableRowType> rows = fillDEChanges(resultSet.getInt("id"), conn);
        return new DecisionTableChanged(getEventStart(resultSet), getCommonFields(resultSet), resultSet.getString("decisionentityname"), resultSet.getString("sessionid"), rows);
    }

    private static List<DecisionTableRowType> fillDEChanges(int rmcsavedId, Connection conn) throws SQLException {
        String sqlRequest = "SELECT * FROM rules_dtchanges WHERE rmcsaved_id = " + rmcsavedId;
        try (PreparedStatement ps = conn.prepareStatement(sqlRequest);
                ResultSet resultSet = ps.executeQuery()) {
            // Keyed by row number, so all changed cells of one table row collect into one row
            // object. The returned rows come in hash map order, not row-number order.
            Map<Integer, DecisionTableRowType> rulesMap = new HashMap<>();
            while (resultSet.next()) {
                int changeType = resultSet.getInt("changetypes_id");
                int cellType = resultSet.getInt("celltypes_id");
                Integer row = resultSet.getInt("rownumber");
                String colName = resultSet.getString("columnname");
                String oldVal = resultSet.getString("oldvalue");
                String newVal = resultSet.getString("newvalue");
                String paramElm = resultSet.getString("parameterelement");
                String rowUuid = resultSet.getString("rowuuid");
                DecisionTableCellType cell = new DecisionTableCellType();
                cell.setColumnName(colName);
                // Any cell type other than 1 is treated as a result column.
                if (cellType == CONDITION_CELL_TYPE) {
                    cell.setColumnType(ColumnType.CONDITION);
                } else {
                    cell.setColumnType(ColumnType.RESULT);
                }
                cell.setNewValue(newVal);
                cell.setOldValue(oldVal);
                cell.setParameterElementName(paramElm);

                if (rulesMap.containsKey(row)) {
                    DecisionTableRowType rule = rulesMap.get(row);
                    rule.getCells().add(cell);
                } else {
                    List<DecisionTableCellType> cells = new ArrayList<>();
                    cells.add(cell);
                    DecisionTableRowType rule = new DecisionTableRowType(DecisionEntityChangedHelper.getDecisionEntityChangedType(changeType), row, cells, UUID.fromString(rowUuid));
                    rulesMap.put(row, rule);
                }
            }
            return new ArrayList<>(rulesMap.values());
        }
    }

    @Override
    protected String createSelectStatement() {
        String selectStatement = "SELECT " + getBaseEventColumnsForSelect() + ", rr.id, rr.baseevent_id, rr.decisionentityname, rr.correlation_id "
                + "FROM rules_rmcsaved " + SHORT_NAME + " JOIN rules_baseevent " + SHORT_BASE_EVENT_NAME + " ON " + SHORT_NAME + ".baseevent_id = " + SHORT_BASE_EVENT_NAME + ".id WHERE ";

        if (correlationId != null && !correlationId.isEmpty()) {
            // the correlation id is bound as the first statement parameter
            selectStatement += SHORT_NAME + ".correlation_id = ? AND ";
        }

        // The EXISTS clause keeps only saves with at least one cell change. The two LIKE
        // placeholders take the project name pattern and the entity name pattern.
        selectStatement += "EXISTS (SELECT rmcsaved_id FROM rules_dtchanges WHERE " + SHORT_NAME + ".id = rmcsaved_id) AND " + SHORT_BASE_EVENT_NAME + ".projectname LIKE ? AND decisionentityname LIKE ?";
        return selectStatement;
    }

}
