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
 * A user-defined constant used to compare values against.
 */
@ApiModel(description = "A user-defined constant used to compare values against.")
@JsonPropertyOrder({
  Constant.JSON_PROPERTY_ID,
  Constant.JSON_PROPERTY_NAME,
  Constant.JSON_PROPERTY_VALUE,
  Constant.JSON_PROPERTY_ISSUES
})
public class Constant   {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_NAME = "name";
  @JsonProperty(JSON_PROPERTY_NAME)
  private String name;

  public static final String JSON_PROPERTY_VALUE = "value";
  // Optional, unlike name. ConstantHelper stores null here for the SC_NULL constant and "" for
  // SC_EMPTY_STRING, so null and "" are distinct values.
  @JsonProperty(JSON_PROPERTY_VALUE)
  private String value;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  // Null until it is set or until the first addIssuesItem call.
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;

  public Constant id(UUID id) {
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

  public Constant name(String name) {
    this.name = name;
    return this;
  }

   /**
   * The name of the constant, such as ORDER_LIMIT.
   * @return name
  **/
  @JsonProperty(JSON_PROPERTY_NAME)
  @ApiModelProperty(example = "ORDER_LIMIT", required = true, value = "The name of the constant, such as ORDER_LIMIT.")
  @NotNull

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Constant value(String value) {
    this.value = value;
    return this;
  }

   /**
   * The value of the constant.
   * @return value
  **/
  @JsonProperty(JSON_PROPERTY_VALUE)
  @ApiModelProperty(value = "The value of the constant.")

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Constant issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Appends to whatever list is held. Constants built by
  // ConstantHelper.createConstantTemplateWithId hold an immutable empty list, so for them this
  // throws UnsupportedOperationException until setIssues replaces the list.
  public Constant addIssuesItem(Issue issuesItem) {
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

  // A JSON null is read as an empty list, while an absent property leaves the field null.
  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setIssues(List<Issue> issues) {
    this.issues = issues;
  }


  // value is compared with Objects.equals, so a constant with a null value and one with an
  // empty-string value are unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Constant constant = (Constant) o;
    return Objects.equals(this.id, constant.id) &&
        Objects.equals(this.name, constant.name) &&
        Objects.equals(this.value, constant.value) &&
        Objects.equals(this.issues, constant.issues);
  }

  // Hashes the same fields as equals. Mutating a constant after it is inserted into a hash
  // collection breaks lookup.
  @Override
  public int hashCode() {
    return Objects.hash(id, name, value, issues);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Constant {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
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
    // Indents nested output lines by four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
