package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The two comparison operators of a range condition 'lowerValue op ... op upperValue', for example LT_LTEQ for '5000 < ... <= 10000'.
 */
public enum RangeOperator {
  LT_LT("LT_LT"),
  LT_LTEQ("LT_LTEQ"),
  LTEQ_LT("LTEQ_LT"),
  LTEQ_LTEQ("LTEQ_LTEQ");

  private String value;

  RangeOperator(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  @JsonCreator
  public static RangeOperator fromValue(String value) {
    for (RangeOperator b : RangeOperator.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
