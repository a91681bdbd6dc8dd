package com.zallador.rules.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for getting conditions and results from row objects. 
 *
 */
public final class RowHelper {
  private RowHelper() {

  }
  
  /**
   * Get conditions from a row and never return null. If the list of conditions within the row is null, have return an 
   * empty list
   * @param row the row
   * @return the list of conditions
   */
  public static List<Condition> getConditions(Row row) {
    // Returns the row's own list, so changes affect the row. A null row throws
    // NullPointerException.
    if (row.getConditions() != null) {
      return row.getConditions();
    }
    
    return new ArrayList<>();
  }
  
  /**
   * Get results from a row and never return null. If the list of results within the row is null, have return an
   * empty list
   * @param row the row
   * @return the list of results
   */
  public static List<Result> getResults(Row row) {
    if (row.getResults() != null) {
      return row.getResults();
    }
    
    // A fresh list that is not stored back, so items added to it never reach the row.
    return new ArrayList<>();
  }
}
