package com.zallador.rules.export.res;

/**
 * The MetaphorType indicates which kind of metaphors are used in a RuleSet.
 */
public enum MetaphorType {

  /**
   * The order of the constants fixes their ordinal values. NONE marks a RuleSet that uses none of
   * these.
   */
  DECISIONTABLE,
  DECISIONTREE,
  EVENTRULE,


  /** none of the previously described metaphor */
  NONE;
}
