/*
 * Models one row of a decision table as a bean that Jackson maps to and from JSON. A row has an
 * id, a position given by rowIndex, an optional label, the lists of conditions to check and
 * results to apply, an InEffect setting for when the row applies, and a list of issues. Jackson
 * binds each property through the field and getter annotations and writes them in the order listed
 * below. The three lists start out null; the fluent add methods create them on first use, and
 * their JSON setters turn an explicit null into an empty list. equals, hashCode and toString cover
 * all seven fields, including the nested objects.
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
 * A row in a decision table, representing one specific rule.
 */
@ApiModel(description = "A row in a decision table, representing one specific rule.")
@JsonPropertyOrder({
  // Fixes the output order, so id and rowIndex come first and issues comes last in serialized
  // JSON.
  Row.JSON_PROPERTY_ID,
  Row.JSON_PROPERTY_ROW_INDEX,
  Row.JSON_PROPERTY_LABEL,
  Row.JSON_PROPERTY_CONDITIONS,
  Row.JSON_PROPERTY_RESULTS,
  Row.JSON_PROPERTY_IN_EFFECT,
  Row.JSON_PROPERTY_ISSUES
})
public class Row {
  public static final String JSON_PROPERTY_ID = "id";
  @JsonProperty(JSON_PROPERTY_ID)
  private UUID id;

  public static final String JSON_PROPERTY_ROW_INDEX = "rowIndex";
  // A boxed Integer, so an absent index stays null. The getter's @NotNull makes validation report
  // a row in that state.
  @JsonProperty(JSON_PROPERTY_ROW_INDEX)
  private Integer rowIndex;

  public static final String JSON_PROPERTY_LABEL = "label";
  @JsonProperty(JSON_PROPERTY_LABEL)
  private String label;

  public static final String JSON_PROPERTY_CONDITIONS = "conditions";
  // Stays null until a list is set or an item is added, and the same holds for results and issues
  // below. Readers must expect null or use RowHelper.getConditions and getResults, which fall back
  // to an empty list.
  @JsonProperty(JSON_PROPERTY_CONDITIONS)
  private List<Condition> conditions = null;

  public static final String JSON_PROPERTY_RESULTS = "results";
  @JsonProperty(JSON_PROPERTY_RESULTS)
  private List<Result> results = null;

  public static final String JSON_PROPERTY_IN_EFFECT = "inEffect";
  // A single nested InEffect, validated in cascade through @Valid on its getter. It may be null,
  // since nothing here gives it a default.
  @JsonProperty(JSON_PROPERTY_IN_EFFECT)
  private InEffect inEffect;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;

  // Like the other fluent setters here, this stores the value and returns this, so a row can be
  // built in one chain such as new Row().rowIndex(0).label(...).
  public Row id(UUID id) {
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

  public Row rowIndex(Integer rowIndex) {
    this.rowIndex = rowIndex;
    return this;
  }

   /**
   * The index determines the order in the decision table.
   * @return rowIndex
  **/
  @JsonProperty(JSON_PROPERTY_ROW_INDEX)
  @ApiModelProperty(required = true, value = "The index determines the order in the decision table.")
  @NotNull
  public Integer getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(Integer rowIndex) {
    this.rowIndex = rowIndex;
  }

  public Row label(String label) {
    this.label = label;
    return this;
  }

   /**
   * A custom label for a decision table row.
   * @return label
  **/
  @JsonProperty(JSON_PROPERTY_LABEL)
  @ApiModelProperty(example = "ACME orders under 5K", value = "A custom label for a decision table row.")
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  // Stores the given list itself, not a copy. Later addConditionsItem calls append to it, so the
  // list must be modifiable.
  public Row conditions(List<Condition> conditions) {
    this.conditions = conditions;
    return this;
  }

  // Creates the list on the first call. For example, two calls on a new Row leave conditions
  // holding those two items in call order.
  public Row addConditionsItem(Condition conditionsItem) {
    if (this.conditions == null) {
      this.conditions = new ArrayList<>();
    }
    this.conditions.add(conditionsItem);
    return this;
  }

   /**
   * The conditions to be checked for this specific decision table row.
   * @return conditions
  **/
  @JsonProperty(JSON_PROPERTY_CONDITIONS)
  @ApiModelProperty(value = "The conditions to be checked for this specific decision table row.")
  @Valid
  public List<Condition> getConditions() {
    return conditions;
  }

  // Jackson calls this for JSON input. An explicit "conditions": null arrives as an empty list,
  // while an absent key leaves the field null.
  @JsonSetter(nulls=Nulls.AS_EMPTY)
  public void setConditions(List<Condition> conditions) {
    this.conditions = conditions;
  }

  public Row results(List<Result> results) {
    this.results = results;
    return this;
  }

  // Creates the results list lazily, exactly as addConditionsItem does for conditions.
  public Row addResultsItem(Result resultsItem) {
    if (this.results == null) {
      this.results = new ArrayList<>();
    }
    this.results.add(resultsItem);
    return this;
  }

   /**
   * The results to be applied for this specific decision table row.
   * @return results
  **/
  @JsonProperty(JSON_PROPERTY_RESULTS)
  @ApiModelProperty(value = "The results to be applied for this specific decision table row.")
  @Valid
  public List<Result> getResults() {
    return results;
  }

  // Handles null the same way as setConditions: a JSON null becomes an empty list.
  @JsonSetter(nulls=Nulls.AS_EMPTY)
  public void setResults(List<Result> results) {
    this.results = results;
  }

  public Row inEffect(InEffect inEffect) {
    this.inEffect = inEffect;
    return this;
  }

   /**
   * Get inEffect
   * @return inEffect
  **/
  @JsonProperty(JSON_PROPERTY_IN_EFFECT)
  @ApiModelProperty(value = "")
  @Valid
  public InEffect getInEffect() {
    return inEffect;
  }

  public void setInEffect(InEffect inEffect) {
    this.inEffect = inEffect;
  }

  public Row issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Creates the issues list on first use, so a row with no reported issues keeps issues null.
  public Row addIssuesItem(Issue issuesItem) {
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

  // A JSON null for issues becomes an empty list. A direct call with null stores null.
  @JsonSetter(nulls=Nulls.AS_EMPTY)
  public void setIssues(List<Issue> issues) {
    this.issues = issues;
  }


  // Lists compare with List.equals, so the same conditions in a different order make two rows
  // unequal. A null list and an empty list also count as different.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Row row = (Row) o;
    return Objects.equals(this.id, row.id) &&
        Objects.equals(this.rowIndex, row.rowIndex) &&
        Objects.equals(this.label, row.label) &&
        Objects.equals(this.conditions, row.conditions) &&
        Objects.equals(this.results, row.results) &&
        Objects.equals(this.inEffect, row.inEffect) &&
        Objects.equals(this.issues, row.issues);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, in the same order.
    return Objects.hash(id, rowIndex, label, conditions, results, inEffect, issues);
  }


  // Nested values such as inEffect print their own multi-line text, and toIndentedString shifts
  // that text right by four spaces at each level of nesting.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Row {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    rowIndex: ").append(toIndentedString(rowIndex)).append("\n");
    sb.append("    label: ").append(toIndentedString(label)).append("\n");
    sb.append("    conditions: ").append(toIndentedString(conditions)).append("\n");
    sb.append("    results: ").append(toIndentedString(results)).append("\n");
    sb.append("    inEffect: ").append(toIndentedString(inEffect)).append("\n");
    sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Prints a null field as the word null.
    if (o == null) {
      return "null";
    }
    // A label holding a newline, say "a\nb", prints as "a\n    b", so its second line lines up
    // under the other field lines.
    return o.toString().replace("\n", "\n    ");
  }

}
