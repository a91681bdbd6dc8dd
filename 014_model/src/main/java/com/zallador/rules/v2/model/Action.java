/*
 * Holds one rule action as a JSON-mapped bean. Jackson reads and writes its seven properties in
 * the order fixed by the class annotation, and Swagger annotations describe them for the API
 * model. Bean validation checks the required fields and cascades into the nested mappings and
 * issues. Each property has a fluent method that returns this, so calls can be chained, plus a
 * plain getter and setter. The two list properties start null and are created lazily by their add
 * methods, or set to an empty list when JSON carries an explicit null. Equality, hashing and the
 * text form all cover the same seven fields.
 */
package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * An action that can be executed as a result of a rule. This is always a service invoked over HTTP.
 */
@ApiModel(description = "An action that can be executed as a result of a rule. This is always a service invoked over HTTP.")
@JsonPropertyOrder({
  // Fixes the order of keys in serialized JSON; the same constants feed the field and getter
  // annotations, so renaming a constant renames the JSON key everywhere at once.
  Action.JSON_PROPERTY_ID,
  Action.JSON_PROPERTY_RUN_ONCE,
  Action.JSON_PROPERTY_INPUT_MAPPINGS,
  Action.JSON_PROPERTY_NAME,
  Action.JSON_PROPERTY_RESULT_MAPPING,
  Action.JSON_PROPERTY_URI,
  Action.JSON_PROPERTY_ISSUES
})
public class Action   {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_RUN_ONCE = "runOnce";
  @JsonProperty(JSON_PROPERTY_RUN_ONCE)
  private Boolean runOnce;

  // Null until set or until addInputMappingsItem is first called, so readers of getInputMappings
  // must handle null as well as an empty list.
  public static final String JSON_PROPERTY_INPUT_MAPPINGS = "inputMappings";
  @JsonProperty(JSON_PROPERTY_INPUT_MAPPINGS)
  private List<InputMapping> inputMappings = null;

  public static final String JSON_PROPERTY_NAME = "name";
  @JsonProperty(JSON_PROPERTY_NAME)
  private String name;

  public static final String JSON_PROPERTY_RESULT_MAPPING = "resultMapping";
  @JsonProperty(JSON_PROPERTY_RESULT_MAPPING)
  private ResultMapping resultMapping;

  public static final String JSON_PROPERTY_URI = "uri";
  @JsonProperty(JSON_PROPERTY_URI)
  private URI uri;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;

  // Fluent setter: stores the value and returns this instance, so a caller can write new
  // Action().id(x).name(y).uri(z).
  public Action id(UUID id) {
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

  public Action runOnce(Boolean runOnce) {
    this.runOnce = runOnce;
    return this;
  }

   /**
   * Check if the action should only run once.
   * @return runOnce
  **/
  @JsonProperty(JSON_PROPERTY_RUN_ONCE)
  @ApiModelProperty(required = true, value = "Check if the action should only run once.")
  @NotNull

  public Boolean getRunOnce() {
    // Boxed Boolean, so it can be null; @NotNull on this getter makes bean validation report an
    // Action whose runOnce was never set.
    return runOnce;
  }

  public void setRunOnce(Boolean runOnce) {
    this.runOnce = runOnce;
  }

  // The list is kept as passed, not copied, so later changes made through the caller's reference
  // show up in this action.
  public Action inputMappings(List<InputMapping> inputMappings) {
    this.inputMappings = inputMappings;
    return this;
  }

  public Action addInputMappingsItem(InputMapping inputMappingsItem) {
    // Creates the list on first use, so adding works even if the list started null; an existing
    // list, including one passed in from outside, is appended to in place and must be modifiable.
    if (this.inputMappings == null) {
      this.inputMappings = new ArrayList<>();
    }
    this.inputMappings.add(inputMappingsItem);
    return this;
  }

   /**
   * Get inputMappings
   * @return inputMappings
  **/
  @JsonProperty(JSON_PROPERTY_INPUT_MAPPINGS)
  @ApiModelProperty(value = "")
  @Valid
  public List<InputMapping> getInputMappings() {
    return inputMappings;
  }

  // During Jackson deserialization an explicit JSON null becomes an empty list instead of null;
  // direct Java calls with null still store null.
  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setInputMappings(List<InputMapping> inputMappings) {
    this.inputMappings = inputMappings;
  }

  public Action name(String name) {
    this.name = name;
    return this;
  }

   /**
   * A custom name of the action.
   * @return name
  **/
  @JsonProperty(JSON_PROPERTY_NAME)
  @ApiModelProperty(example = "sendEmail", required = true, value = "A custom name of the action.")
  @NotNull

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Action resultMapping(ResultMapping resultMapping) {
    this.resultMapping = resultMapping;
    return this;
  }

   /**
   * Get resultMapping
   * @return resultMapping
  **/
  @JsonProperty(JSON_PROPERTY_RESULT_MAPPING)
  @ApiModelProperty(value = "")
  @Valid
  public ResultMapping getResultMapping() {
    return resultMapping;
  }

  public void setResultMapping(ResultMapping resultMapping) {
    this.resultMapping = resultMapping;
  }

  public Action uri(URI uri) {
    this.uri = uri;
    return this;
  }

   /**
   * The URI of the action implementation, right now we only support IS services
   * @return uri
  **/
  @JsonProperty(JSON_PROPERTY_URI)
  @ApiModelProperty(example = "pub.string.concat", required = true, value = "The URI of the action implementation, right now we only support IS services")
  @NotNull

  public URI getUri() {
    return uri;
  }

  public void setUri(URI uri) {
    this.uri = uri;
  }

  public Action issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Same lazy creation as addInputMappingsItem, here for the issues list.
  public Action addIssuesItem(Issue issuesItem) {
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
    // Compares exact runtime classes, so an instance of a subclass never equals a plain Action
    // even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Action action = (Action) o;
    return Objects.equals(this.id, action.id) &&
        Objects.equals(this.runOnce, action.runOnce) &&
        Objects.equals(this.inputMappings, action.inputMappings) &&
        Objects.equals(this.name, action.name) &&
        Objects.equals(this.resultMapping, action.resultMapping) &&
        Objects.equals(this.uri, action.uri) &&
        Objects.equals(this.issues, action.issues);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, so equal actions get equal hash codes; a
    // change to one method must be mirrored in the other.
    return Objects.hash(id, runOnce, inputMappings, name, resultMapping, uri, issues);
  }


  // Builds a multi-line text form with one field per line, passing nested values through
  // toIndentedString.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Action {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    runOnce: ").append(toIndentedString(runOnce)).append("\n");
    sb.append("    inputMappings: ").append(toIndentedString(inputMappings)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    resultMapping: ").append(toIndentedString(resultMapping)).append("\n");
    sb.append("    uri: ").append(toIndentedString(uri)).append("\n");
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
    // Indents every line after the first by four spaces, so a nested object's own multi-line text
    // lines up under its field name; for example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
