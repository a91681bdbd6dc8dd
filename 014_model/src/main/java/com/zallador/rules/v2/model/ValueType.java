package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * A cell value: a literal, a reference to a data model field (parameter), the id of a constant, an inline function call or an action.
 */
@ApiModel(description = "A cell value: a literal, a reference to a data model field (parameter), the id of a constant, an inline function call or an action.")
@JsonPropertyOrder({
  ValueType.JSON_PROPERTY_TYPE,
  ValueType.JSON_PROPERTY_VALUE
})
public class ValueType {
  public static final String JSON_PROPERTY_TYPE = "type";
  /**
   * The kind of value.
   */
  public enum TypeEnum {
    LITERAL("LITERAL"),
    PARAMETER("PARAMETER"),
    CONSTANT("CONSTANT"),
    FUNCTION("FUNCTION"),
    ACTION("ACTION");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static TypeEnum fromValue(String value) {
      for (TypeEnum b : TypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  @JsonProperty(JSON_PROPERTY_TYPE)
  private TypeEnum type;

  public static final String JSON_PROPERTY_VALUE = "value";
  @JsonProperty(JSON_PROPERTY_VALUE)
  private String value;


  public ValueType type(TypeEnum type) {
    this.type = type;
    return this;
  }

   /**
   * The kind of value.
   * @return type
  **/
  @JsonProperty(JSON_PROPERTY_TYPE)
  @ApiModelProperty(example = "LITERAL", required = true, value = "The kind of value.")
  @NotNull
  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }

  public ValueType value(String value) {
    this.value = value;
    return this;
  }

   /**
   * The value: the literal text, the field reference, the constant id or the function call.
   * @return value
  **/
  @JsonProperty(JSON_PROPERTY_VALUE)
  @ApiModelProperty(example = "5000", value = "The value: the literal text, the field reference, the constant id or the function call.")
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ValueType valueType = (ValueType) o;
    return Objects.equals(this.type, valueType.type) &&
        Objects.equals(this.value, valueType.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, value);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ValueType {\n");

    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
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
