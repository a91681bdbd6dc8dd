package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;
import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * A column of a decision table used in an action mapping.
 */
@ApiModel(description = "A column of a decision table used in an action mapping.")
@JsonPropertyOrder({
  DecisionTableMapping.JSON_PROPERTY_COLUMN_ID,
  DecisionTableMapping.JSON_PROPERTY_REFERENCE
})
public class DecisionTableMapping {
  public static final String JSON_PROPERTY_COLUMN_ID = "columnId";
  @JsonProperty(JSON_PROPERTY_COLUMN_ID)
  private UUID columnId;

  public static final String JSON_PROPERTY_REFERENCE = "reference";
  @JsonProperty(JSON_PROPERTY_REFERENCE)
  private String reference;


  public DecisionTableMapping columnId(UUID columnId) {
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

  public DecisionTableMapping reference(String reference) {
    this.reference = reference;
    return this;
  }

   /**
   * The data model field the column refers to.
   * @return reference
  **/
  @JsonProperty(JSON_PROPERTY_REFERENCE)
  @ApiModelProperty(example = "Order.orderValue", value = "The data model field the column refers to.")
  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DecisionTableMapping decisionTableMapping = (DecisionTableMapping) o;
    return Objects.equals(this.columnId, decisionTableMapping.columnId) &&
        Objects.equals(this.reference, decisionTableMapping.reference);
  }

  @Override
  public int hashCode() {
    return Objects.hash(columnId, reference);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DecisionTableMapping {\n");

    sb.append("    columnId: ").append(toIndentedString(columnId)).append("\n");
    sb.append("    reference: ").append(toIndentedString(reference)).append("\n");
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
