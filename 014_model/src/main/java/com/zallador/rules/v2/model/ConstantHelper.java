/*
 * Creates new constants with a random id and an empty issue list. createEmptyOrNullConstant also
 * names a constant after one of the two CellHelper markers, giving value "" or null, and leaves
 * name and value unset for any other string.
 */
package com.zallador.rules.v2.model;

import java.util.Collections;
import java.util.UUID;

public final class ConstantHelper {

  private ConstantHelper() {
  }

  public static Constant createEmptyOrNullConstant(String constantString) {
    Constant constant = ConstantHelper.createConstantTemplateWithId();

    if (constantString.equals(CellHelper.SC_EMPTY_STRING)) {
      constant.setName(CellHelper.SC_EMPTY_STRING);
      constant.setValue("");
    } else if (constantString.equals(CellHelper.SC_NULL)) {
      constant.setName(CellHelper.SC_NULL);
      constant.setValue(null);
    }

    return constant;
  }

  public static Constant createConstantTemplateWithId() {
    Constant constant = new Constant();
    constant.setId(UUID.randomUUID());
    constant.setIssues(Collections.emptyList());
    return constant;
  }
}
