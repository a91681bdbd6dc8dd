/*
 * Holds one changed decision-table cell for auditing, mapped to JSON through Jackson property
 * names equal to the field names. Values are filled through setters. The column index has a getter
 * but no setter, so it stays null unless Jackson sets the annotated field while reading JSON.
 * toString lists every field by reflection.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One changed cell of a decision table row: its column and its old and new value.
 */
public class DecisionTableCellType {

    /**
     * Index of the column; null when unknown (the database does not store it).
     */
    @JsonProperty("column")
    private Integer column;

    @JsonProperty("columnName")
    private String columnName;

    /**
     * Kind of column; the auditing test uses RESULT for a result column.
     */
    @JsonProperty("columnType")
    private ColumnType columnType;

    @JsonProperty("parameterElementName")
    private String parameterElementName;

    @JsonProperty("oldValue")
    private String oldValue;

    @JsonProperty("newValue")
    private String newValue;

    public Integer getColumn() {
        return column;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public String getParameterElementName() {
        return parameterElementName;
    }

    public void setParameterElementName(String parameterElementName) {
        this.parameterElementName = parameterElementName;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    /**
     * Prints name=value pairs of all fields without the class name, showing null fields as <null>.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.NO_CLASS_NAME_STYLE);
    }
}
