/*
 * Pairs a decision table location (a DecisionTableMapping, under the JSON key input) with a field
 * of an action's service (a ServiceMapping, under output), so a column value can be passed into
 * that service. Jackson reads and writes the two keys in that order, and @Valid on both getters
 * makes bean validation check the nested objects too. The fluent methods return this for chaining,
 * and the plain setters are the ones Jackson and bean tools call. Equality, hashing and toString
 * all use both fields.
 */
package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

/**
 * Maps a decision table column to an input field of the action's service.
 */
@ApiModel(description = "Maps a decision table column to an input field of the action's service.")
@JsonPropertyOrder({
  // The order listed here fixes the key order in the serialized JSON: input first, then output.
  InputMapping.JSON_PROPERTY_INPUT,
  InputMapping.JSON_PROPERTY_OUTPUT
})
public class InputMapping {
  public static final String JSON_PROPERTY_INPUT = "input";
  @JsonProperty(JSON_PROPERTY_INPUT)
  private DecisionTableMapping input;

  public static final String JSON_PROPERTY_OUTPUT = "output";
  @JsonProperty(JSON_PROPERTY_OUTPUT)
  private ServiceMapping output;


  // Fluent form of setInput, e.g. new InputMapping().input(tableSide).output(serviceSide) builds a
  // complete mapping in one expression; passing null clears the field.
  public InputMapping input(DecisionTableMapping input) {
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
  public DecisionTableMapping getInput() {
    return input;
  }

  public void setInput(DecisionTableMapping input) {
    this.input = input;
  }

  public InputMapping output(ServiceMapping output) {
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
  public ServiceMapping getOutput() {
    return output;
  }

  public void setOutput(ServiceMapping output) {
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
    InputMapping inputMapping = (InputMapping) o;
    // Both sides are compared through their own equals, so two mappings are equal only when table
    // side and service side both match, or are both null.
    return Objects.equals(this.input, inputMapping.input) &&
        Objects.equals(this.output, inputMapping.output);
  }

  @Override
  public int hashCode() {
    return Objects.hash(input, output);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class InputMapping {\n");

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
    // Adds four spaces after every newline of a nested object's text so it stays indented under
    // its label; a null field prints as the word null rather than failing.
    return o.toString().replace("\n", "\n    ");
  }

}
