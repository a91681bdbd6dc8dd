package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonValue;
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
 * A condition or result column of a decision table, bound to a field of a data model.
 */
@ApiModel(description = "A condition or result column of a decision table, bound to a field of a data model.")
@JsonPropertyOrder({
  Column.JSON_PROPERTY_ID,
  Column.JSON_PROPERTY_COLUMN_INDEX,
  Column.JSON_PROPERTY_TYPE,
  Column.JSON_PROPERTY_REFERENCE,
  Column.JSON_PROPERTY_DATA_TYPE,
  Column.JSON_PROPERTY_ISSUES
})
public class Column {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_COLUMN_INDEX = "columnIndex";
  @JsonProperty(JSON_PROPERTY_COLUMN_INDEX)
  private Integer columnIndex;

  public static final String JSON_PROPERTY_TYPE = "type";
  /**
   * Whether the column is a condition or a result column.
   */
  public enum TypeEnum {
    CONDITION("CONDITION"),
    RESULT("RESULT");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static TypeEnum fromValue(String value) {
      for (TypeEnum b : TypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  @JsonProperty(JSON_PROPERTY_TYPE)
  private TypeEnum type;

  public static final String JSON_PROPERTY_REFERENCE = "reference";
  @JsonProperty(JSON_PROPERTY_REFERENCE)
  private String reference;

  public static final String JSON_PROPERTY_DATA_TYPE = "dataType";
  /**
   * The data type of the column.
   */
  public enum DataTypeEnum {
    STRING("STRING"),
    LONG("LONG"),
    DOUBLE("DOUBLE"),
    BOOLEAN("BOOLEAN"),
    DATE("DATE");

    private String value;

    DataTypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static DataTypeEnum fromValue(String value) {
      for (DataTypeEnum b : DataTypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  @JsonProperty(JSON_PROPERTY_DATA_TYPE)
  private DataTypeEnum dataType;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;


  public Column id(UUID id) {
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

  public Column columnIndex(Integer columnIndex) {
    this.columnIndex = columnIndex;
    return this;
  }

   /**
   * The position of the column in the decision table.
   * @return columnIndex
  **/
  @JsonProperty(JSON_PROPERTY_COLUMN_INDEX)
  @ApiModelProperty(required = true, value = "The position of the column in the decision table.")
  @NotNull
  public Integer getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(Integer columnIndex) {
    this.columnIndex = columnIndex;
  }

  public Column type(TypeEnum type) {
    this.type = type;
    return this;
  }

   /**
   * Whether the column is a condition or a result column.
   * @return type
  **/
  @JsonProperty(JSON_PROPERTY_TYPE)
  @ApiModelProperty(example = "CONDITION", required = true, value = "Whether the column is a condition or a result column.")
  @NotNull
  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }

  public Column reference(String reference) {
    this.reference = reference;
    return this;
  }

   /**
   * The data model field the column refers to, such as Order.orderValue. A name without a dot belongs to the data model named after the decision table.
   * @return reference
  **/
  @JsonProperty(JSON_PROPERTY_REFERENCE)
  @ApiModelProperty(example = "Order.orderValue", required = true, value = "The data model field the column refers to, such as Order.orderValue. A name without a dot belongs to the data model named after the decision table.")
  @NotNull
  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public Column dataType(DataTypeEnum dataType) {
    this.dataType = dataType;
    return this;
  }

   /**
   * The data type of the column.
   * @return dataType
  **/
  @JsonProperty(JSON_PROPERTY_DATA_TYPE)
  @ApiModelProperty(example = "DOUBLE", required = true, value = "The data type of the column.")
  @NotNull
  public DataTypeEnum getDataType() {
    return dataType;
  }

  public void setDataType(DataTypeEnum dataType) {
    this.dataType = dataType;
  }

  public Column issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  public Column addIssuesItem(Issue issuesItem) {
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

  @JsonSetter(nulls = Nulls.AS_EMPTY)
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
    Column column = (Column) o;
    return Objects.equals(this.id, column.id) &&
        Objects.equals(this.columnIndex, column.columnIndex) &&
        Objects.equals(this.type, column.type) &&
        Objects.equals(this.reference, column.reference) &&
        Objects.equals(this.dataType, column.dataType) &&
        Objects.equals(this.issues, column.issues);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, columnIndex, type, reference, dataType, issues);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Column {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    columnIndex: ").append(toIndentedString(columnIndex)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    reference: ").append(toIndentedString(reference)).append("\n");
    sb.append("    dataType: ").append(toIndentedString(dataType)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
