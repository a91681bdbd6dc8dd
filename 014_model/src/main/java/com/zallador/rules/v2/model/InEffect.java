/*
 * Holds when a decision table row or simple rule takes effect, as a bean that Jackson maps to and
 * from JSON. The setting is either a constant choice between always and never, or a Condition, and
 * inEffectType says which of the two applies. Jackson binds the four properties through the
 * annotated fields and getters, and the two nested enums convert themselves to and from their
 * exact string values. Fluent setters return this so calls can be chained, and issues collects
 * Issue objects reported against this setting. equals, hashCode and toString all cover the same
 * four fields.
 */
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

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Describes in which time window a specific decision table row or simple rule should take effect. For example, the &#39;ACME orders under 5K&#39; row may only be effective after January 31st.
 */
@ApiModel(description = "Describes in which time window a specific decision table row or simple rule should take effect. For example, the 'ACME orders under 5K' row may only be effective after January 31st.")
@JsonPropertyOrder({
  // Fixes the order in which Jackson writes the properties, so serialized JSON starts with
  // alwaysNever and ends with issues.
  InEffect.JSON_PROPERTY_ALWAYS_NEVER,
  InEffect.JSON_PROPERTY_CONDITION,
  InEffect.JSON_PROPERTY_IN_EFFECT_TYPE,
  InEffect.JSON_PROPERTY_ISSUES
})
public class InEffect {
  public static final String JSON_PROPERTY_ALWAYS_NEVER = "alwaysNever";
  /**
   * If determined through a constant, a decision table row can be always or never effective.
   */
  public enum AlwaysNeverEnum {
    ALWAYS("ALWAYS"),
    
    NEVER("NEVER");

    /**
     * Holds the wire string for each constant. Here it matches the constant name, but fromValue
     * and toString compare and emit this string, not name().
     */
    private String value;

    AlwaysNeverEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson uses this as the factory when reading JSON. The match is exact and case-sensitive,
     * so "never" finds no constant and ends in the IllegalArgumentException below, which fails the
     * deserialization. A direct call with null also throws, with the message Unexpected value
     * 'null'.
     */
    @JsonCreator
    public static AlwaysNeverEnum fromValue(String value) {
      for (AlwaysNeverEnum b : AlwaysNeverEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  // Defaults to ALWAYS when the property is absent from JSON or never set.
  @JsonProperty(JSON_PROPERTY_ALWAYS_NEVER)
  private AlwaysNeverEnum alwaysNever = AlwaysNeverEnum.ALWAYS;

  public static final String JSON_PROPERTY_CONDITION = "condition";
  // The class does not tie this field to inEffectType, so both may be set together and each is
  // kept exactly as given.
  @JsonProperty(JSON_PROPERTY_CONDITION)
  private Condition condition;

  public static final String JSON_PROPERTY_IN_EFFECT_TYPE = "inEffectType";
  /**
   * Specifies if the effective time window is determined through a constant or a user-supplied value.
   */
  public enum InEffectTypeEnum {
    CONSTANT("CONSTANT"),
    
    CONDITION("CONDITION");

    private String value;

    InEffectTypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Uses the same exact-match lookup as AlwaysNeverEnum.fromValue, so "CONSTANT" and "CONDITION"
     * are the only strings accepted.
     */
    @JsonCreator
    public static InEffectTypeEnum fromValue(String value) {
      for (InEffectTypeEnum b : InEffectTypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  // Defaults to CONSTANT, which pairs with the ALWAYS default above.
  @JsonProperty(JSON_PROPERTY_IN_EFFECT_TYPE)
  private InEffectTypeEnum inEffectType = InEffectTypeEnum.CONSTANT;

  public static final String JSON_PROPERTY_ISSUES = "issues";
  // Stays null until a list is set or the first issue is added, so code that reads getIssues must
  // handle null.
  @JsonProperty(JSON_PROPERTY_ISSUES)
  private List<Issue> issues = null;

  // Like the other fluent setters here, this assigns the field and returns the same instance, so
  // an object can be built in one chain, such as new InEffect().inEffectType(...).condition(...).
  public InEffect alwaysNever(AlwaysNeverEnum alwaysNever) {
    this.alwaysNever = alwaysNever;
    return this;
  }

   /**
   * If determined through a constant, a decision table row can be always or never effective.
   * @return alwaysNever
  **/
  @JsonProperty(JSON_PROPERTY_ALWAYS_NEVER)
  @ApiModelProperty(example = "ALWAYS", value = "If determined through a constant, a decision table row can be always or never effective.")
  public AlwaysNeverEnum getAlwaysNever() {
    return alwaysNever;
  }

  public void setAlwaysNever(AlwaysNeverEnum alwaysNever) {
    this.alwaysNever = alwaysNever;
  }

  public InEffect condition(Condition condition) {
    this.condition = condition;
    return this;
  }

   /**
   * Get condition
   * @return condition
  **/
  @JsonProperty(JSON_PROPERTY_CONDITION)
  @ApiModelProperty(value = "")
  @Valid
  public Condition getCondition() {
    return condition;
  }

  public void setCondition(Condition condition) {
    this.condition = condition;
  }

  public InEffect inEffectType(InEffectTypeEnum inEffectType) {
    this.inEffectType = inEffectType;
    return this;
  }

   /**
   * Specifies if the effective time window is determined through a constant or a user-supplied value.
   * @return inEffectType
  **/
  @JsonProperty(JSON_PROPERTY_IN_EFFECT_TYPE)
  @ApiModelProperty(example = "ALWAYS", required = true, value = "Specifies if the effective time window is determined through a constant or a user-supplied value.")
  @NotNull
  public InEffectTypeEnum getInEffectType() {
    return inEffectType;
  }

  public void setInEffectType(InEffectTypeEnum inEffectType) {
    this.inEffectType = inEffectType;
  }

  // Keeps the caller's list itself rather than a copy. Later changes to that list show up here,
  // and addIssuesItem adds into it, so the list must be modifiable.
  public InEffect issues(List<Issue> issues) {
    this.issues = issues;
    return this;
  }

  // Creates the ArrayList on first use, so the first call on a fresh object turns issues from null
  // into a one-element list.
  public InEffect addIssuesItem(Issue issuesItem) {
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

  // On JSON input, an explicit "issues": null becomes an empty list instead of null. A direct Java
  // call with null still stores null.
  @JsonSetter(nulls=Nulls.AS_EMPTY)
  public void setIssues(List<Issue> issues) {
    this.issues = issues;
  }


  // Uses getClass rather than instanceof, so an instance of a subclass never equals an InEffect.
  // The issues lists compare element by element, in order.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InEffect inEffect = (InEffect) o;
    return Objects.equals(this.alwaysNever, inEffect.alwaysNever) &&
        Objects.equals(this.condition, inEffect.condition) &&
        Objects.equals(this.inEffectType, inEffect.inEffectType) &&
        Objects.equals(this.issues, inEffect.issues);
  }

  // Hashes the same four fields that equals compares, so equal objects get equal hash codes.
  @Override
  public int hashCode() {
    return Objects.hash(alwaysNever, condition, inEffectType, issues);
  }


  // Prints one line per field. Nested objects whose toString spans several lines are indented
  // through toIndentedString.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class InEffect {\n");
    
    sb.append("    alwaysNever: ").append(toIndentedString(alwaysNever)).append("\n");
    sb.append("    condition: ").append(toIndentedString(condition)).append("\n");
    sb.append("    inEffectType: ").append(toIndentedString(inEffectType)).append("\n");
    sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Prints a null field as the word null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Replaces each newline with a newline plus four spaces, which shifts every line after the
    // first. For example, a nested value printing as "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
