/*
 * Carries an error reply whose JSON keys begin with a dollar sign, mapping them onto four fields
 * of the same names: the message, the exception type, the full dump and a free-form info value.
 * Jackson binds each key through the name constants, the field annotations and the getters. The
 * fluent $-named methods set a field and return this for chaining. All four getters are marked
 * @NotNull, so validating an instance reports a violation for any field left null, while equals,
 * hashCode and toString cover all four fields.
 */
package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * An Error object returned by the IntegrationServer
 */
@ApiModel(description = "An Error object returned by the IntegrationServer")
@JsonPropertyOrder({
  // Sets the order of keys on output only; the order has no effect when reading.
  IntegrationServerError.JSON_PROPERTY_$_ERROR,
  IntegrationServerError.JSON_PROPERTY_$_ERROR_TYPE,
  IntegrationServerError.JSON_PROPERTY_$_ERROR_DUMP,
  IntegrationServerError.JSON_PROPERTY_$_ERROR_INFO
})
public class IntegrationServerError {
  // The dollar sign is part of the JSON key itself, so this string must match the incoming key
  // exactly.
  public static final String JSON_PROPERTY_$_ERROR = "$error";
  @JsonProperty(JSON_PROPERTY_$_ERROR)
  private String $error;

  public static final String JSON_PROPERTY_$_ERROR_TYPE = "$errorType";
  @JsonProperty(JSON_PROPERTY_$_ERROR_TYPE)
  private String $errorType;

  public static final String JSON_PROPERTY_$_ERROR_DUMP = "$errorDump";
  @JsonProperty(JSON_PROPERTY_$_ERROR_DUMP)
  private String $errorDump;

  public static final String JSON_PROPERTY_$_ERROR_INFO = "$errorInfo";
  // Typed as Object so any JSON value fits. Jackson fills it with a Map for a JSON object, a List
  // for an array, or a String, number or Boolean for a scalar.
  @JsonProperty(JSON_PROPERTY_$_ERROR_INFO)
  private Object $errorInfo;

  // The fluent setters share the field's exact name, dollar sign included, and return this, so
  // calls chain as new IntegrationServerError().$error(...).$errorType(...).
  public IntegrationServerError $error(String $error) {
    this.$error = $error;
    return this;
  }

   /**
   * Get $error
   * @return $error
  **/
  @JsonProperty(JSON_PROPERTY_$_ERROR)
  @ApiModelProperty(example = "[ISS.0084.9004] Access Denied", required = true, value = "")
  @NotNull
  public String get$Error() {
    return $error;
  }

  // The plain setters and getters put the dollar sign after set or get. The @JsonProperty
  // annotations on the fields and getters fix the JSON key, so these bean-style names do not
  // decide it.
  public void set$Error(String $error) {
    this.$error = $error;
  }

  public IntegrationServerError $errorType(String $errorType) {
    this.$errorType = $errorType;
    return this;
  }

   /**
   * Get $errorType
   * @return $errorType
  **/
  @JsonProperty(JSON_PROPERTY_$_ERROR_TYPE)
  @ApiModelProperty(example = "com.wm.app.b2b.server.AccessException", required = true, value = "")
  @NotNull
  public String get$ErrorType() {
    return $errorType;
  }

  public void set$ErrorType(String $errorType) {
    this.$errorType = $errorType;
  }

  public IntegrationServerError $errorDump(String $errorDump) {
    this.$errorDump = $errorDump;
    return this;
  }

   /**
   * Get $errorDump
   * @return $errorDump
  **/
  @JsonProperty(JSON_PROPERTY_$_ERROR_DUMP)
  @ApiModelProperty(example = "com.wm.app.b2b.server.AccessException: [ISS.0084.9004] Access Denied", required = true, value = "")
  @NotNull
  public String get$ErrorDump() {
    return $errorDump;
  }

  public void set$ErrorDump(String $errorDump) {
    this.$errorDump = $errorDump;
  }

  public IntegrationServerError $errorInfo(Object $errorInfo) {
    this.$errorInfo = $errorInfo;
    return this;
  }

   /**
   * Get $errorInfo
   * @return $errorInfo
  **/
  @JsonProperty(JSON_PROPERTY_$_ERROR_INFO)
  @ApiModelProperty(required = true, value = "")
  @NotNull
  public Object get$ErrorInfo() {
    return $errorInfo;
  }

  public void set$ErrorInfo(Object $errorInfo) {
    this.$errorInfo = $errorInfo;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // $errorInfo is compared with its own equals, so two deserialized maps with the same entries
    // match even though they are different instances.
    IntegrationServerError integrationServerError = (IntegrationServerError) o;
    return Objects.equals(this.$error, integrationServerError.$error) &&
        Objects.equals(this.$errorType, integrationServerError.$errorType) &&
        Objects.equals(this.$errorDump, integrationServerError.$errorDump) &&
        Objects.equals(this.$errorInfo, integrationServerError.$errorInfo);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal errors get equal hash codes.
    return Objects.hash($error, $errorType, $errorDump, $errorInfo);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class IntegrationServerError {\n");
    
    sb.append("    $error: ").append(toIndentedString($error)).append("\n");
    sb.append("    $errorType: ").append(toIndentedString($errorType)).append("\n");
    sb.append("    $errorDump: ").append(toIndentedString($errorDump)).append("\n");
    sb.append("    $errorInfo: ").append(toIndentedString($errorInfo)).append("\n");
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
    // Indents every line after the first by four spaces, which keeps a multi-line $errorDump such
    // as a stack trace nested under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
