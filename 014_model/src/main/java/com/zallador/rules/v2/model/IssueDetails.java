/*
 * Carries the technical side of an issue: a message identifier, its arguments and a stack trace
 * text, written to JSON in that key order. The args list starts as null and is created lazily by
 * addArgsItem. When JSON holds an explicit null for args, the @JsonSetter on setArgs makes Jackson
 * pass an empty list instead. A missing args key therefore leaves null while args: null yields an
 * empty list. None of the fields has a validation constraint.
 */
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

/**
 * Technical details of an issue.
 */
@ApiModel(description = "Technical details of an issue.")
@JsonPropertyOrder({
  IssueDetails.JSON_PROPERTY_ID,
  IssueDetails.JSON_PROPERTY_ARGS,
  IssueDetails.JSON_PROPERTY_STACKTRACE
})
public class IssueDetails {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private String id;

  public static final String JSON_PROPERTY_ARGS = "args";
  @JsonProperty(JSON_PROPERTY_ARGS)
  private List<String> args = null;

  public static final String JSON_PROPERTY_STACKTRACE = "stacktrace";
  @JsonProperty(JSON_PROPERTY_STACKTRACE)
  private String stacktrace;


  public IssueDetails id(String id) {
    this.id = id;
    return this;
  }

   /**
   * The identifier of the message.
   * @return id
  **/
  @JsonProperty(JSON_PROPERTY_ID)
  @ApiModelProperty(example = "0005.0100", value = "The identifier of the message.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  // Stores the caller's list instance itself, so later changes the caller makes to that list show
  // through this object.
  public IssueDetails args(List<String> args) {
    this.args = args;
    return this;
  }

  // Creates the list on first use, then appends: two calls with "a" and "b" on a fresh object
  // leave args as [a, b]. Duplicates and null items are added as given.
  public IssueDetails addArgsItem(String argsItem) {
    if (this.args == null) {
      this.args = new ArrayList<>();
    }
    this.args.add(argsItem);
    return this;
  }

   /**
   * The arguments of the message.
   * @return args
  **/
  @JsonProperty(JSON_PROPERTY_ARGS)
  @ApiModelProperty(value = "The arguments of the message.")
  public List<String> getArgs() {
    return args;
  }

  // With Nulls.AS_EMPTY, Jackson calls this with an empty list when the JSON value is null; a
  // direct Java call with null still stores null.
  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setArgs(List<String> args) {
    this.args = args;
  }

  public IssueDetails stacktrace(String stacktrace) {
    this.stacktrace = stacktrace;
    return this;
  }

   /**
   * The stack trace of the error, or empty.
   * @return stacktrace
  **/
  @JsonProperty(JSON_PROPERTY_STACKTRACE)
  @ApiModelProperty(value = "The stack trace of the error, or empty.")
  public String getStacktrace() {
    return stacktrace;
  }

  public void setStacktrace(String stacktrace) {
    this.stacktrace = stacktrace;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IssueDetails issueDetails = (IssueDetails) o;
    // Lists compare element by element in order, so the same arguments in another order make two
    // details objects unequal.
    return Objects.equals(this.id, issueDetails.id) &&
        Objects.equals(this.args, issueDetails.args) &&
        Objects.equals(this.stacktrace, issueDetails.stacktrace);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, args, stacktrace);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class IssueDetails {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    args: ").append(toIndentedString(args)).append("\n");
    sb.append("    stacktrace: ").append(toIndentedString(stacktrace)).append("\n");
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
    // A multi-line stack trace gets four spaces after each newline, so every frame stays indented
    // inside the printed block.
    return o.toString().replace("\n", "\n    ");
  }

}
