package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How the rows of a decision table are processed: inferential, sequential with all matching rows fired, or sequential with only the first matching row fired.
 */
public enum ProcessingMode {
  INFERENTIAL("INFERENTIAL"),
  SEQUENTIALALL("SEQUENTIALALL"),
  SEQUENTIALFIRST("SEQUENTIALFIRST");

  private String value;

  ProcessingMode(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  @JsonCreator
  public static ProcessingMode fromValue(String value) {
    for (ProcessingMode b : ProcessingMode.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
