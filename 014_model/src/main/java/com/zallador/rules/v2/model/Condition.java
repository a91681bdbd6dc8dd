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
 * Represents a simple condition like 'Order.orderValue < 5000' or the 
 * values of a range condition, for example '5000 < ... <= 10000'.  
 * In case it is a simple condition only operator and upperValue must be
 * set. In case it is a range condition, rangeOperator, lowerValue
 * and upperValue must be set.
 */
@ApiModel(description = "Represents a simple condition like 'Order.orderValue < 5000' or the  values of a range condition, for example '5000 < ... <= 10000'. In case it is a simple condition only operator and upperValue must be set. In case it is a range condition, rangeOperator, lowerValue and upperValue must be set.")
@JsonPropertyOrder({
  // Fixes the property order in serialized JSON. The entries refer to the name constants below.
  Condition.JSON_PROPERTY_ID,
  Condition.JSON_PROPERTY_COLUMN_ID,
  Condition.JSON_PROPERTY_LOWER_VALUE,
  Condition.JSON_PROPERTY_RANGE_OPERATOR,
  Condition.JSON_PROPERTY_OPERATOR,
  Condition.JSON_PROPERTY_UPPER_VALUE,
  Condition.JSON_PROPERTY_ISSUES
})
public class Condition   {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_COLUMN_ID = "columnId";
  // Required by @NotNull on the getter. CellHelper.isEmpty also treats a condition as empty only
  // when both columnId and id are set.
  @JsonProperty(JSON_PROPERTY_COLUMN_ID)
  private UUID columnId;

  public static final String JSON_PROPERTY_LOWER_VALUE = "lowerValue";
  // Used only for range conditions; a simple condition leaves it null.
  @JsonProperty(JSON_PROPERTY_LOWER_VALUE)
  private ValueType lowerValue;

  public static final String JSON_PROPERTY_RANGE_OPERATOR = "rangeOperator";
  // When this is set, CellHelper.isRangeCondition reports a range regardless of operator.
  @JsonProperty(JSON_PROPERTY_RANGE_OPERATOR)
  private RangeOperator rangeOperator;

  public static final String JSON_PROPERTY_OPERATOR = "operator";
  // EQ or NEQ alone makes a simple condition. Any other operator alone is treated as a range.
  @JsonProperty(JSON_PROPERTY_OPERATOR)
  private Operator operator;

  public static final String JSON_PROPERTY_UPPER_VALUE = "upperValue";
  // Holds the single value of a simple condition. CellHelper decides whether a value is present
  // from this field only.
  @JsonProperty(JSON_PROPERTY_UPPER_VALUE)
  private ValueType upperValue;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  // Null until it is set or until the first addIssuesItem call.
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;

  public Condition id(UUID id) {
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

  public Condition columnId(UUID columnId) {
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

  public Condition lowerValue(ValueType lowerValue) {
    this.lowerValue = lowerValue;
    return this;
  }

   /**
   * Get lowerValue
   * @return lowerValue
  **/
  @JsonProperty(JSON_PROPERTY_LOWER_VALUE)
  @ApiModelProperty(value = "")
  @Valid
  public ValueType getLowerValue() {
    return lowerValue;
  }

  public void setLowerValue(ValueType lowerValue) {
    this.lowerValue = lowerValue;
  }

  public Condition rangeOperator(RangeOperator rangeOperator) {
    this.rangeOperator = rangeOperator;
    return this;
  }

   /**
   * Get rangeOperator
   * @return rangeOperator
  **/
  @JsonProperty(JSON_PROPERTY_RANGE_OPERATOR)
  @ApiModelProperty(value = "")
  @Valid
  public RangeOperator getRangeOperator() {
    return rangeOperator;
  }

  public void setRangeOperator(RangeOperator rangeOperator) {
    this.rangeOperator = rangeOperator;
  }

  public Condition operator(Operator operator) {
    this.operator = operator;
    return this;
  }

   /**
   * Get operator
   * @return operator
  **/
  @JsonProperty(JSON_PROPERTY_OPERATOR)
  @ApiModelProperty(value = "")
  @Valid
  public Operator getOperator() {
    return operator;
  }

  public void setOperator(Operator operator) {
    this.operator = operator;
  }

  public Condition upperValue(ValueType upperValue) {
    this.upperValue = upperValue;
    return this;
  }

   /**
   * Get upperValue
   * @return upperValue
  **/
  @JsonProperty(JSON_PROPERTY_UPPER_VALUE)
  @ApiModelProperty(value = "")
  @Valid
  public ValueType getUpperValue() {
    return upperValue;
  }

  public void setUpperValue(ValueType upperValue) {
    this.upperValue = upperValue;
  }

  public Condition issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Allocates an ArrayList only while the field is null. A list passed in earlier is appended to,
  // so it must be modifiable.
  public Condition addIssuesItem(Issue issuesItem) {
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

  // A JSON null becomes an empty list, while a missing property leaves the field null.
  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setIssues(List<Issue> issues) {
    this.issues = issues;
  }


  // Compares all fields, including issues. Null and empty issue lists are unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because of the getClass check, a subclass instance never equals a Condition.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Condition condition = (Condition) o;
    return Objects.equals(this.id, condition.id) &&
        Objects.equals(this.columnId, condition.columnId) &&
        Objects.equals(this.lowerValue, condition.lowerValue) &&
        Objects.equals(this.rangeOperator, condition.rangeOperator) &&
        Objects.equals(this.operator, condition.operator) &&
        Objects.equals(this.upperValue, condition.upperValue) &&
        Objects.equals(this.issues, condition.issues);
  }

  @Override
  public int hashCode() {
    // Hashes the fields that equals uses. Mutating a condition held in a hash set, or used as a
    // map key, breaks lookup.
    return Objects.hash(id, columnId, lowerValue, rangeOperator, operator, upperValue, issues);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Condition {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    columnId: ").append(toIndentedString(columnId)).append("\n");
    sb.append("    lowerValue: ").append(toIndentedString(lowerValue)).append("\n");
    sb.append("    rangeOperator: ").append(toIndentedString(rangeOperator)).append("\n");
    sb.append("    operator: ").append(toIndentedString(operator)).append("\n");
    sb.append("    upperValue: ").append(toIndentedString(upperValue)).append("\n");
    sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Indents the continuation lines of nested output by four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
