/*
 * Models a problem reported by an operation: a severity, a message and optional technical details,
 * written to JSON in that key order. SeverityEnum converts between JSON text and constants through
 * toString, marked @JsonValue, and fromValue, marked @JsonCreator, so only the exact texts ERROR,
 * WARNING and INFO are read. Severity and message carry @NotNull, and details is @Valid, so bean
 * validation also descends into the nested IssueDetails. The fluent methods return this so an
 * issue can be built in a single chain.
 */
package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * A problem found in an operation or in an entity.
 */
@ApiModel(description = "A problem found in an operation or in an entity.")
@JsonPropertyOrder({
  Issue.JSON_PROPERTY_SEVERITY,
  Issue.JSON_PROPERTY_MESSAGE,
  Issue.JSON_PROPERTY_DETAILS
})
public class Issue {
  public static final String JSON_PROPERTY_SEVERITY = "severity";
  /**
   * The severity of the issue.
   */
  public enum SeverityEnum {
    ERROR("ERROR"),
    WARNING("WARNING"),
    INFO("INFO");

    /**
     * The JSON text of the constant; for each of the three members it equals the constant's name.
     */
    private String value;

    SeverityEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      // This string is what Jackson writes for the enum because of @JsonValue, so changing a value
      // changes the wire format.
      return String.valueOf(value);
    }

    @JsonCreator
    public static SeverityEnum fromValue(String value) {
      // Linear, case-sensitive scan over the three constants: "WARNING" returns WARNING, while
      // "warning" or null match none and reach the throw below, so JSON with such a severity fails
      // to deserialize.
      for (SeverityEnum b : SeverityEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  @JsonProperty(JSON_PROPERTY_SEVERITY)
  private SeverityEnum severity;

  public static final String JSON_PROPERTY_MESSAGE = "message";
  @JsonProperty(JSON_PROPERTY_MESSAGE)
  private String message;

  public static final String JSON_PROPERTY_DETAILS = "details";
  @JsonProperty(JSON_PROPERTY_DETAILS)
  private IssueDetails details;


  // Fluent form of setSeverity; returns this so message and details can be chained after it.
  public Issue severity(SeverityEnum severity) {
    this.severity = severity;
    return this;
  }

   /**
   * The severity of the issue.
   * @return severity
  **/
  @JsonProperty(JSON_PROPERTY_SEVERITY)
  @ApiModelProperty(example = "ERROR", required = true, value = "The severity of the issue.")
  @NotNull
  public SeverityEnum getSeverity() {
    return severity;
  }

  public void setSeverity(SeverityEnum severity) {
    this.severity = severity;
  }

  public Issue message(String message) {
    this.message = message;
    return this;
  }

   /**
   * The message of the issue.
   * @return message
  **/
  @JsonProperty(JSON_PROPERTY_MESSAGE)
  @ApiModelProperty(example = "The decision table could not be saved.", required = true, value = "The message of the issue.")
  @NotNull
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Issue details(IssueDetails details) {
    this.details = details;
    return this;
  }

   /**
   * Get details
   * @return details
  **/
  @JsonProperty(JSON_PROPERTY_DETAILS)
  @ApiModelProperty(value = "")
  @Valid
  public IssueDetails getDetails() {
    return details;
  }

  public void setDetails(IssueDetails details) {
    this.details = details;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Issue issue = (Issue) o;
    // All three fields are compared with Objects.equals, so two issues without details are equal
    // when severity and message match, and details are compared through IssueDetails.equals.
    return Objects.equals(this.severity, issue.severity) &&
        Objects.equals(this.message, issue.message) &&
        Objects.equals(this.details, issue.details);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal issues always share a hash code.
    return Objects.hash(severity, message, details);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Issue {\n");

    sb.append("    severity: ").append(toIndentedString(severity)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    details: ").append(toIndentedString(details)).append("\n");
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
    // Keeps a nested IssueDetails block, and any line breaks inside the message, indented by four
    // spaces inside the printed Issue block.
    return o.toString().replace("\n", "\n    ");
  }

}
