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
 * A result column, where the operator is always &#x3D;.
 */
@ApiModel(description = "A result column, where the operator is always =.")
@JsonPropertyOrder({
  // Jackson writes the properties in this order, not in field declaration order.
  Result.JSON_PROPERTY_COLUMN_ID,
  Result.JSON_PROPERTY_ID,
  Result.JSON_PROPERTY_VALUE,
  Result.JSON_PROPERTY_ISSUES
})
public class Result {
  public static final String JSON_PROPERTY_COLUMN_ID = "columnId";
  // Required: the getter is @NotNull. The id field, by contrast, is optional.
  @JsonProperty(JSON_PROPERTY_COLUMN_ID)
  private UUID columnId;

  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_VALUE = "value";
  @JsonProperty(JSON_PROPERTY_VALUE)
  private ValueType value;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  // Stays null until set or until an item is added, so callers of the getter must handle null.
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;

  public Result columnId(UUID columnId) {
    this.columnId = columnId;
    return this;
  }

   /**
   * The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request body during PUT operation, it will be ignored.
   * @return columnId
  **/
  @JsonProperty(JSON_PROPERTY_COLUMN_ID)
  @ApiModelProperty(example = "b117861c-e2e7-4a27-987e-38a7217e83e4", required = true, value = "The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request body during PUT operation, it will be ignored.")
  @NotNull
  public UUID getColumnId() {
    return columnId;
  }

  public void setColumnId(UUID columnId) {
    this.columnId = columnId;
  }

  public Result id(UUID id) {
    this.id = id;
    return this;
  }

   /**
   * The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request body during PUT operation, it will be ignored.
   * @return id
  **/
  @JsonProperty(JSON_PROPERTY_ID)
  @ApiModelProperty(example = "b117861c-e2e7-4a27-987e-38a7217e83e4", value = "The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request body during PUT operation, it will be ignored.")
  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

  public Result value(ValueType value) {
    this.value = value;
    return this;
  }

   /**
   * Get value
   * @return value
  **/
  @JsonProperty(JSON_PROPERTY_VALUE)
  @ApiModelProperty(value = "")
  @Valid
  public ValueType getValue() {
    return value;
  }

  public void setValue(ValueType value) {
    this.value = value;
  }

  public Result issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Creates the list on first use. Later items go into the list last passed in, with no copy, so
  // the caller's list changes too.
  public Result addIssuesItem(Issue issuesItem) {
    if (this.issues == null) {
      this.issues = new ArrayList<>();
    }
    this.issues.add(issuesItem);
    return this;
  }

   /**
   * The issues of an operation.
   * @return issues
  **/
  @JsonProperty(JSON_PROPERTY_ISSUES)
  @ApiModelProperty(value = "The issues of an operation.")
  @Valid
  public List<Issue> getIssues() {
    return issues;
  }

  // A JSON null becomes an empty list only during deserialization. A direct Java call with null
  // still stores null.
  @JsonSetter(nulls=Nulls.AS_EMPTY)
  public void setIssues(List<Issue> issues) {
    this.issues = issues;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Result result = (Result) o;
    // Compares every field, including id and issues. A null list and an empty list make otherwise
    // equal results unequal.
    return Objects.equals(this.columnId, result.columnId) &&
        Objects.equals(this.id, result.id) &&
        Objects.equals(this.value, result.value) &&
        Objects.equals(this.issues, result.issues);
  }

  @Override
  public int hashCode() {
    // Hashes mutable fields, so changing a Result held in a HashSet or used as a HashMap key makes
    // it unfindable.
    return Objects.hash(columnId, id, value, issues);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Result {\n");
    
    sb.append("    columnId: ").append(toIndentedString(columnId)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
    sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the continuation lines of a multi-line nested toString by four spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
