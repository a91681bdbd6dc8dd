/*
 * Enumerates two kinds of column: CONDITION and RESULT.
 */
package com.zallador.rules.auditing.pojo;

public enum ColumnType {
    CONDITION, RESULT
}
