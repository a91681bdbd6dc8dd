/*
 * Represents a rule project as a JSON-bound model: an id, a name, and lists of decision tables,
 * constants, actions and issues, written in that key order. Each of the four lists follows one
 * pattern. It starts null, an add…Item method creates an ArrayList on first use, a fluent method
 * replaces the whole list, and the Jackson setter turns an explicit JSON null into an empty list.
 * The @Valid getters make bean validation descend into every list element, while @NotNull applies
 * only to name. The issues list holds Issue objects describing problems of an operation.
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
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * A rule project with its decision tables, constants and actions.
 */
@ApiModel(description = "A rule project with its decision tables, constants and actions.")
@JsonPropertyOrder({
  Project.JSON_PROPERTY_ID,
  Project.JSON_PROPERTY_NAME,
  Project.JSON_PROPERTY_DECISION_TABLES,
  Project.JSON_PROPERTY_CONSTANTS,
  Project.JSON_PROPERTY_ACTIONS,
  Project.JSON_PROPERTY_ISSUES
})
public class Project {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_NAME = "name";
  @JsonProperty(JSON_PROPERTY_NAME)
  private String name;

  public static final String JSON_PROPERTY_DECISION_TABLES = "decisionTables";
  @JsonProperty(JSON_PROPERTY_DECISION_TABLES)
  private List<DecisionTable> decisionTables = null;

  public static final String JSON_PROPERTY_CONSTANTS = "constants";
  @JsonProperty(JSON_PROPERTY_CONSTANTS)
  private List<Constant> constants = null;

  public static final String JSON_PROPERTY_ACTIONS = "actions";
  @JsonProperty(JSON_PROPERTY_ACTIONS)
  private List<Action> actions = null;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;


  public Project id(UUID id) {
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

  public Project name(String name) {
    this.name = name;
    return this;
  }

   /**
   * The name of the rule project.
   * @return name
  **/
  @JsonProperty(JSON_PROPERTY_NAME)
  @ApiModelProperty(example = "OrderDiscounts", required = true, value = "The name of the rule project.")
  @NotNull
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // Replaces the whole list with the caller's own instance, so later changes the caller makes are
  // visible here; passing null sets the field back to null.
  public Project decisionTables(List<DecisionTable> decisionTables) {
    this.decisionTables = decisionTables;
    return this;
  }

  // Creates the list lazily so adding to a fresh project works; two calls on a new Project give a
  // list of size 2 in call order, and duplicates are kept.
  public Project addDecisionTablesItem(DecisionTable decisionTablesItem) {
    if (this.decisionTables == null) {
      this.decisionTables = new ArrayList<>();
    }
    this.decisionTables.add(decisionTablesItem);
    return this;
  }

   /**
   * The decision tables of the project.
   * @return decisionTables
  **/
  @JsonProperty(JSON_PROPERTY_DECISION_TABLES)
  @ApiModelProperty(value = "The decision tables of the project.")
  @Valid
  public List<DecisionTable> getDecisionTables() {
    return decisionTables;
  }

  // Jackson deserializes through this setter; Nulls.AS_EMPTY swaps a JSON null for an empty list,
  // so "decisionTables": null arrives as [] while a missing key leaves the field null.
  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setDecisionTables(List<DecisionTable> decisionTables) {
    this.decisionTables = decisionTables;
  }

  public Project constants(List<Constant> constants) {
    this.constants = constants;
    return this;
  }

  // Same lazy creation as addDecisionTablesItem, applied to the constants list.
  public Project addConstantsItem(Constant constantsItem) {
    if (this.constants == null) {
      this.constants = new ArrayList<>();
    }
    this.constants.add(constantsItem);
    return this;
  }

   /**
   * The constants of the project.
   * @return constants
  **/
  @JsonProperty(JSON_PROPERTY_CONSTANTS)
  @ApiModelProperty(value = "The constants of the project.")
  @Valid
  public List<Constant> getConstants() {
    return constants;
  }

  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setConstants(List<Constant> constants) {
    this.constants = constants;
  }

  public Project actions(List<Action> actions) {
    this.actions = actions;
    return this;
  }

  public Project addActionsItem(Action actionsItem) {
    if (this.actions == null) {
      this.actions = new ArrayList<>();
    }
    this.actions.add(actionsItem);
    return this;
  }

   /**
   * The actions of the project.
   * @return actions
  **/
  @JsonProperty(JSON_PROPERTY_ACTIONS)
  @ApiModelProperty(value = "The actions of the project.")
  @Valid
  public List<Action> getActions() {
    return actions;
  }

  @JsonSetter(nulls = Nulls.AS_EMPTY)
  public void setActions(List<Action> actions) {
    this.actions = actions;
  }

  public Project issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Same lazy creation for issues, so problems can be appended to a project that had none.
  public Project addIssuesItem(Issue issuesItem) {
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
    Project project = (Project) o;
    // Compares all six fields, and each list element by element in order, so the same tables
    // listed in another order make two projects unequal.
    return Objects.equals(this.id, project.id) &&
        Objects.equals(this.name, project.name) &&
        Objects.equals(this.decisionTables, project.decisionTables) &&
        Objects.equals(this.constants, project.constants) &&
        Objects.equals(this.actions, project.actions) &&
        Objects.equals(this.issues, project.issues);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields as equals, so equal projects share a hash code; it walks every
    // element of each list, so the cost grows with project size.
    return Objects.hash(id, name, decisionTables, constants, actions, issues);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Project {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // Each list prints through its elements' toString, and toIndentedString shifts their inner
    // lines four spaces to the right so nesting stays readable.
    sb.append("    decisionTables: ").append(toIndentedString(decisionTables)).append("\n");
    sb.append("    constants: ").append(toIndentedString(constants)).append("\n");
    sb.append("    actions: ").append(toIndentedString(actions)).append("\n");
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
