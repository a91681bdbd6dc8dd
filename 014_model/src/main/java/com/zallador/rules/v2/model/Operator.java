/*
 * Names the six comparison operators of a simple condition and converts them to and from JSON text
 * through toString and fromValue, which accepts only the exact upper-case names and throws
 * IllegalArgumentException for anything else, including null.
 */
package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The comparison operator of a simple condition: =, !=, >, >=, < or <=.
 */
public enum Operator {
  EQ("EQ"),
  NEQ("NEQ"),
  GT("GT"),
  GTEQ("GTEQ"),
  LT("LT"),
  LTEQ("LTEQ");

  private String value;

  Operator(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  @JsonCreator
  public static Operator fromValue(String value) {
    for (Operator b : Operator.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
