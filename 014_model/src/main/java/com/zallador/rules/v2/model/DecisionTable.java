package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * A decision table.
 */
@ApiModel(description = "A decision table.")
@JsonPropertyOrder({ DecisionTable.JSON_PROPERTY_ID, DecisionTable.JSON_PROPERTY_NAME,
        DecisionTable.JSON_PROPERTY_DESCRIPTION, DecisionTable.JSON_PROPERTY_PROCESSING_MODE,
        DecisionTable.JSON_PROPERTY_CONDITION_COLUMNS, DecisionTable.JSON_PROPERTY_RESULT_COLUMNS,
        DecisionTable.JSON_PROPERTY_ROWS, DecisionTable.JSON_PROPERTY_TOTAL_ROW_COUNT,
        DecisionTable.JSON_PROPERTY_ISSUES })
public class DecisionTable {
    /**
     * The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the
     * POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request
     * body during PUT operation, it will be ignored.
     */
    public static final String JSON_PROPERTY_ID = "id";
    @JsonProperty(JSON_PROPERTY_ID)
    private UUID id;

    /**
     * The name of the decision table.
     */
    public static final String JSON_PROPERTY_NAME = "name";
    @JsonProperty(JSON_PROPERTY_NAME)
    private String name;

    /**
     * The description of the decision table.
     */
    public static final String JSON_PROPERTY_DESCRIPTION = "description";
    @JsonProperty(JSON_PROPERTY_DESCRIPTION)
    private String description;

    public static final String JSON_PROPERTY_PROCESSING_MODE = "processingMode";
    // INFERENTIAL is kept when the JSON omits processingMode. An explicit JSON null still
    // overwrites it, because this setter has no null handling.
    @JsonProperty(JSON_PROPERTY_PROCESSING_MODE)
    private ProcessingMode processingMode = ProcessingMode.INFERENTIAL;

    /**
     * The condition columns of the decision table.
     */
    public static final String JSON_PROPERTY_CONDITION_COLUMNS = "conditionColumns";
    // List fields start as null, not empty. Getters return null until a list is set or an add*Item
    // call creates one.
    @JsonProperty(JSON_PROPERTY_CONDITION_COLUMNS)
    private List<Column> conditionColumns = null;

    /**
     * The result columns of the decision table.
     */
    public static final String JSON_PROPERTY_RESULT_COLUMNS = "resultColumns";
    @JsonProperty(JSON_PROPERTY_RESULT_COLUMNS)
    private List<Column> resultColumns = null;

    /**
     * The rows of the decision table.
     */
    public static final String JSON_PROPERTY_ROWS = "rows";
    @JsonProperty(JSON_PROPERTY_ROWS)
    private List<Row> rows = null;

    /**
     * The number of rows of the decision table. This is read only intended for pagination.
     */
    public static final String JSON_PROPERTY_TOTAL_ROW_COUNT = "totalRowCount";
    // Stored independently of rows. Nothing here keeps it equal to rows.size(), so a page of rows
    // can carry the full count.
    @JsonProperty(JSON_PROPERTY_TOTAL_ROW_COUNT)
    private Integer totalRowCount;

    /**
     * The issues of an operation.
     */
    public static final String JSON_PROPERTY_ISSUES = "issues";
    @JsonProperty(JSON_PROPERTY_ISSUES)
    private List<Issue> issues = null;

    // The no-argument constructor lets Jackson instantiate the object before applying the
    // properties that are present.
    public DecisionTable() {
    }

    public DecisionTable id(UUID id) {
        this.id = id;
        return this;
    }

    /**
     * The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the
     * POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request
     * body during PUT operation, it will be ignored.
     *
     * @return id
     */
    @ApiModelProperty(example = "b117861c-e2e7-4a27-987e-38a7217e83e4", value = "The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request body during PUT operation, it will be ignored.")
    @JsonProperty(JSON_PROPERTY_ID)

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public DecisionTable name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The name of the decision table
     *
     * @return name
     */
    @NotNull
    @ApiModelProperty(example = "DetermineDiscount", required = true, value = "")
    @JsonProperty(JSON_PROPERTY_NAME)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DecisionTable description(String description) {
        this.description = description;
        return this;
    }

    /**
     * The description of the decision table
     *
     * @return description
     */
    @ApiModelProperty(example = "Describes the purpose of the decision table.", value = "")
    @JsonProperty(JSON_PROPERTY_DESCRIPTION)

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DecisionTable processingMode(ProcessingMode processingMode) {
        this.processingMode = processingMode;
        return this;
    }

    /**
     * Get processingMode
     *
     * @return processingMode
     */
    @Valid
    @ApiModelProperty(value = "")
    @JsonProperty(JSON_PROPERTY_PROCESSING_MODE)

    public ProcessingMode getProcessingMode() {
        return processingMode;
    }

    public void setProcessingMode(ProcessingMode processingMode) {
        this.processingMode = processingMode;
    }

    // Stores the caller's list itself, not a copy. Later add*Item calls append to that same list
    // and fail if it is unmodifiable.
    public DecisionTable conditionColumns(List<Column> conditionColumns) {
        this.conditionColumns = conditionColumns;
        return this;
    }

    // Creates the list lazily, so the first add on a fresh table does not hit a null list.
    public DecisionTable addConditionColumnsItem(Column conditionColumnsItem) {
        if (this.conditionColumns == null) {
            this.conditionColumns = new ArrayList<>();
        }
        this.conditionColumns.add(conditionColumnsItem);
        return this;
    }

    /**
     * The condition columns of the decision table.
     *
     * @return conditionColumns
     */
    @Valid
    @ApiModelProperty(value = "The condition columns of the decision table.")
    @JsonProperty(JSON_PROPERTY_CONDITION_COLUMNS)

    public List<Column> getConditionColumns() {
        return conditionColumns;
    }

    // During deserialization an explicit JSON null becomes an empty list. An absent property
    // leaves the field null, and direct Java calls with null still store null.
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    public void setConditionColumns(List<Column> conditionColumns) {
        this.conditionColumns = conditionColumns;
    }

    public DecisionTable resultColumns(List<Column> resultColumns) {
        this.resultColumns = resultColumns;
        return this;
    }

    public DecisionTable addResultColumnsItem(Column resultColumnsItem) {
        if (this.resultColumns == null) {
            this.resultColumns = new ArrayList<>();
        }
        this.resultColumns.add(resultColumnsItem);
        return this;
    }

    /**
     * The result columns of the decision table.
     *
     * @return resultColumns
     */
    @Valid
    @ApiModelProperty(value = "The result columns of the decision table.")
    @JsonProperty(JSON_PROPERTY_RESULT_COLUMNS)

    public List<Column> getResultColumns() {
        return resultColumns;
    }

    @JsonSetter(nulls = Nulls.AS_EMPTY)
    public void setResultColumns(List<Column> resultColumns) {
        this.resultColumns = resultColumns;
    }

    public DecisionTable rows(List<Row> rows) {
        this.rows = rows;
        return this;
    }

    public DecisionTable addRowsItem(Row rowsItem) {
        if (this.rows == null) {
            this.rows = new ArrayList<>();
        }
        this.rows.add(rowsItem);
        return this;
    }

    /**
     * The rows of the decision table.
     *
     * @return rows
     */
    @Valid
    @ApiModelProperty(value = "The rows of the decision table.")
    @JsonProperty(JSON_PROPERTY_ROWS)

    public List<Row> getRows() {
        return rows;
    }

    // The same null handling as the column setters applies: JSON null gives an empty list, an
    // absent property stays null.
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    public DecisionTable totalRowCount(Integer totalRowCount) {
        this.totalRowCount = totalRowCount;
        return this;
    }

    /**
     * The number of rows of the decision table. This is read only intended for pagination.
     *
     * @return totalRowCount
     */
    @ApiModelProperty(value = "The number of rows of the decision table. This is read only intended for pagination.")
    @JsonProperty(JSON_PROPERTY_TOTAL_ROW_COUNT)

    public Integer getTotalRowCount() {
        return totalRowCount;
    }

    public void setTotalRowCount(Integer totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public DecisionTable issues(List<Issue> issues) {
        this.issues = issues;
        return this;
    }

    public DecisionTable addIssuesItem(Issue issuesItem) {
        if (this.issues == null) {
            this.issues = new ArrayList<>();
        }
        this.issues.add(issuesItem);
        return this;
    }

    /**
     * The issues of an operation.
     *
     * @return issues
     */
    @Valid
    @ApiModelProperty(value = "The issues of an operation.")
    @JsonProperty(JSON_PROPERTY_ISSUES)

    public List<Issue> getIssues() {
        return issues;
    }

    @JsonSetter(nulls = Nulls.AS_EMPTY)
    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }

    // Compares every field, including totalRowCount and issues. Lists compare element by element,
    // so a null list and an empty list make two tables unequal.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DecisionTable decisionTable = (DecisionTable) o;
        return Objects.equals(this.id, decisionTable.id) && Objects.equals(this.name, decisionTable.name)
                && Objects.equals(this.description, decisionTable.description)
                && Objects.equals(this.processingMode, decisionTable.processingMode)
                && Objects.equals(this.conditionColumns, decisionTable.conditionColumns)
                && Objects.equals(this.resultColumns, decisionTable.resultColumns)
                && Objects.equals(this.rows, decisionTable.rows)
                && Objects.equals(this.totalRowCount, decisionTable.totalRowCount)
                && Objects.equals(this.issues, decisionTable.issues);
    }

    // Uses the same fields as equals. Mutating any list changes the hash, so a table should not
    // change while it sits in a hash-based collection.
    @Override
    public int hashCode() {
        return Objects.hash(id, name, description, processingMode, conditionColumns, resultColumns, rows, totalRowCount,
                issues);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DecisionTable {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    processingMode: ").append(toIndentedString(processingMode)).append("\n");
        sb.append("    conditionColumns: ").append(toIndentedString(conditionColumns)).append("\n");
        sb.append("    resultColumns: ").append(toIndentedString(resultColumns)).append("\n");
        sb.append("    rows: ").append(toIndentedString(rows)).append("\n");
        sb.append("    totalRowCount: ").append(toIndentedString(totalRowCount)).append("\n");
        sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // Indents every line after the first by four spaces, e.g. "a\nb" becomes "a\n    b", so
        // nested toString output lines up.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
