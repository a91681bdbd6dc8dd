/*
 * Holds the reverse pairing of InputMapping: a service field (a ServiceMapping, under input) and a
 * decision table location (a DecisionTableMapping, under output), so a service result can be bound
 * back to a table column. Jackson writes the two keys in the order input, output. @Valid on both
 * getters makes bean validation check the nested objects. Equality, hashing and toString all cover
 * both fields.
 */
package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

/**
 * Maps an output field of the action's service to a decision table column.
 */
@ApiModel(description = "Maps an output field of the action's service to a decision table column.")
@JsonPropertyOrder({
  ResultMapping.JSON_PROPERTY_INPUT,
  ResultMapping.JSON_PROPERTY_OUTPUT
})
public class ResultMapping {
  // Here the input key holds the service side, the opposite of InputMapping, where the same key
  // holds the decision table side.
  public static final String JSON_PROPERTY_INPUT = "input";
  @JsonProperty(JSON_PROPERTY_INPUT)
  private ServiceMapping input;

  public static final String JSON_PROPERTY_OUTPUT = "output";
  @JsonProperty(JSON_PROPERTY_OUTPUT)
  private DecisionTableMapping output;


  // Fluent form of setInput; returns this so output can be chained, e.g. new
  // ResultMapping().input(serviceSide).output(tableSide).
  public ResultMapping input(ServiceMapping input) {
    this.input = input;
    return this;
  }

   /**
   * Get input
   * @return input
  **/
  @JsonProperty(JSON_PROPERTY_INPUT)
  @ApiModelProperty(value = "")
  @Valid
  public ServiceMapping getInput() {
    return input;
  }

  public void setInput(ServiceMapping input) {
    this.input = input;
  }

  public ResultMapping output(DecisionTableMapping output) {
    this.output = output;
    return this;
  }

   /**
   * Get output
   * @return output
  **/
  @JsonProperty(JSON_PROPERTY_OUTPUT)
  @ApiModelProperty(value = "")
  @Valid
  public DecisionTableMapping getOutput() {
    return output;
  }

  public void setOutput(DecisionTableMapping output) {
    this.output = output;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ResultMapping resultMapping = (ResultMapping) o;
    // Two result mappings are equal only when both the service side and the table side match
    // through their own equals, with null matching null.
    return Objects.equals(this.input, resultMapping.input) &&
        Objects.equals(this.output, resultMapping.output);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, keeping equal mappings on the same hash code.
    return Objects.hash(input, output);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResultMapping {\n");

    sb.append("    input: ").append(toIndentedString(input)).append("\n");
    sb.append("    output: ").append(toIndentedString(output)).append("\n");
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
