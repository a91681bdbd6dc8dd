/*
 * Describes one field of an action's service: the service URI, the field name, an optional default
 * value and the field's data type, written by Jackson in that key order. TypeEnum converts between
 * JSON text and constants through toString and fromValue, accepting only the five exact upper-case
 * names. The default is kept as a String whatever the type, and no parsing to BOOLEAN, DATE,
 * DOUBLE or LONG happens in this class. InputMapping and ResultMapping each hold one of these as
 * their service side. Uri, field and type carry @NotNull, and default does not.
 */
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
 * A field of the input or output of an action's service.
 */
@ApiModel(description = "A field of the input or output of an action's service.")
@JsonPropertyOrder({
  ServiceMapping.JSON_PROPERTY_URI,
  ServiceMapping.JSON_PROPERTY_FIELD,
  ServiceMapping.JSON_PROPERTY_DEFAULT,
  ServiceMapping.JSON_PROPERTY_TYPE
})
public class ServiceMapping {
  public static final String JSON_PROPERTY_URI = "uri";
  @JsonProperty(JSON_PROPERTY_URI)
  private String uri;

  public static final String JSON_PROPERTY_FIELD = "field";
  @JsonProperty(JSON_PROPERTY_FIELD)
  private String field;

  public static final String JSON_PROPERTY_DEFAULT = "default";
  // Serialized under the key default through @JsonProperty; the accessors are getDefault and
  // setDefault, and the fluent method is _default. With no @NotNull, a missing default passes
  // validation.
  @JsonProperty(JSON_PROPERTY_DEFAULT)
  private String _default;

  public static final String JSON_PROPERTY_TYPE = "type";
  /**
   * The data type of the service field.
   */
  public enum TypeEnum {
    BOOLEAN("BOOLEAN"),
    DATE("DATE"),
    DOUBLE("DOUBLE"),
    LONG("LONG"),
    STRING("STRING");

    /**
     * The JSON text of the constant, equal to the constant's name for each of the five members.
     */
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
      // Case-sensitive scan of the five constants: "LONG" returns LONG, while "Long", "INTEGER" or
      // null reach the throw below, so JSON with such a type fails to deserialize.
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


  public ServiceMapping uri(String uri) {
    this.uri = uri;
    return this;
  }

   /**
   * The URI of the service.
   * @return uri
  **/
  @JsonProperty(JSON_PROPERTY_URI)
  @ApiModelProperty(example = "pub.string.concat", required = true, value = "The URI of the service.")
  @NotNull
  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public ServiceMapping field(String field) {
    this.field = field;
    return this;
  }

   /**
   * The name of the service field.
   * @return field
  **/
  @JsonProperty(JSON_PROPERTY_FIELD)
  @ApiModelProperty(example = "inString1", required = true, value = "The name of the service field.")
  @NotNull
  public String getField() {
    return field;
  }

  public void setField(String field) {
    this.field = field;
  }

  // Fluent form of setDefault; returns this so type can be chained after it.
  public ServiceMapping _default(String _default) {
    this._default = _default;
    return this;
  }

   /**
   * The value used when no value is mapped to the field.
   * @return default
  **/
  @JsonProperty(JSON_PROPERTY_DEFAULT)
  @ApiModelProperty(value = "The value used when no value is mapped to the field.")
  public String getDefault() {
    return _default;
  }

  public void setDefault(String _default) {
    this._default = _default;
  }

  public ServiceMapping type(TypeEnum type) {
    this.type = type;
    return this;
  }

   /**
   * The data type of the service field.
   * @return type
  **/
  @JsonProperty(JSON_PROPERTY_TYPE)
  @ApiModelProperty(example = "STRING", required = true, value = "The data type of the service field.")
  @NotNull
  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceMapping serviceMapping = (ServiceMapping) o;
    // All four fields take part, including the default, so two mappings of the same service field
    // that differ only in default value are not equal.
    return Objects.equals(this.uri, serviceMapping.uri) &&
        Objects.equals(this.field, serviceMapping.field) &&
        Objects.equals(this._default, serviceMapping._default) &&
        Objects.equals(this.type, serviceMapping.type);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields as equals, so equal mappings share a hash code.
    return Objects.hash(uri, field, _default, type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceMapping {\n");

    sb.append("    uri: ").append(toIndentedString(uri)).append("\n");
    sb.append("    field: ").append(toIndentedString(field)).append("\n");
    // The label printed here is _default, the Java field name, not the JSON key default.
    sb.append("    _default: ").append(toIndentedString(_default)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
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
