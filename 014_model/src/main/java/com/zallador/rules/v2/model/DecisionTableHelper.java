/*
 * Builds one list of a decision table's columns, with condition columns ahead of result columns.
 * It can extend that list with reference-only columns, one for each PARAMETER value in the rows.
 * Each added column takes its data type from the real column whose id the condition or result
 * carries.
 */
package com.zallador.rules.v2.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Helper for decision tables.
 */
public final class DecisionTableHelper {

    private DecisionTableHelper() {
    }

    /**
     * When only one side is set, the table's own list is returned rather than a copy, and with
     * both null the result is an immutable empty list, so callers that add to it must copy it
     * first.
     */
    public static List<Column> getAllColumns(DecisionTable decisionTable) {
        if (decisionTable.getConditionColumns() == null && decisionTable.getResultColumns() == null) {
            return Collections.emptyList();
        } else if (decisionTable.getConditionColumns() == null) {
            return decisionTable.getResultColumns();
        } else if (decisionTable.getResultColumns() == null) {
            return decisionTable.getConditionColumns();
        } else {
            return Stream.concat(decisionTable.getConditionColumns().stream(), decisionTable.getResultColumns().stream())
                .collect(Collectors.toList());
        }
    }

    /**
     * Appends one reference column per PARAMETER value to a copy of the list from getAllColumns,
     * so the table's own lists stay as they are. Rows, and each row's conditions and results, must
     * be non-null.
     */
    public static List<Column> getAllColumnsWithVirtualColumns(DecisionTable decisionTable) {
        List<Column> columns = new ArrayList<>(getAllColumns(decisionTable));
        decisionTable.getRows().forEach(row -> {
            row.getConditions().forEach(condition -> {
                if (condition != null && condition.getLowerValue() != null
                    && condition.getLowerValue().getType() == ValueType.TypeEnum.PARAMETER) {
                    // Lower and upper bounds are checked separately, so a range with two
                    // parameters adds two columns, and nothing is deduplicated: the same reference
                    // in three rows adds three.
                    addReferenceToColumns(columns, condition.getLowerValue().getValue(), condition.getColumnId());
                }

                if (condition != null && condition.getUpperValue() != null
                    && condition.getUpperValue().getType() == ValueType.TypeEnum.PARAMETER) {
                    addReferenceToColumns(columns, condition.getUpperValue().getValue(), condition.getColumnId());
                }
            });

            row.getResults().forEach(result -> {
                if (result != null && result.getValue() != null
                    && result.getValue().getType() == ValueType.TypeEnum.PARAMETER) {
                    addReferenceToColumns(columns, result.getValue().getValue(), result.getColumnId());
                }
            });
        });

        return columns;
    }

    private static void addReferenceToColumns(List<Column> columns, String reference, java.util.UUID columUuid) {
        Column column = new Column();
        column.setReference(reference);
        // get() throws NoSuchElementException when no column has the id, so every parameter value
        // must sit in a condition or result whose column exists.
        column.setDataType(columns.stream().filter(c -> c.getId().equals(columUuid)).findFirst().get().getDataType());
        columns.add(column);
    }
}
