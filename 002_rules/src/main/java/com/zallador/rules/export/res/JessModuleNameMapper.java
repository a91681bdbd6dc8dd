package com.zallador.rules.export.res;

/**
 *
 * Computes the JESS mangled names from the webMethods/Studio names
 */
public class JessModuleNameMapper {


  /** Prefix used in Studio to identify a RuleSet (hardcoded)*/
  private static final String RULESET_PREFIX = "RS";
  /** Prefix used in Studio to identify a RuleSet (hardcoded)*/
  private static final String FULL_RULESET_PREFIX = RULESET_PREFIX + "/";
  /** Prefix used in Studio to identify a DecisionTable (hardcoded)*/
  private static final String DECISION_TABLE_PREFIX = "DT";
  /** Prefix used in Studio to identify a DecisionTree (hardcoded)*/
  private static final String DECISION_TREE_PREFIX = "D3";

  /** Prefix used in Studio (although not mandatory) to identify a DecisionTable (hardcoded)*/
  private static final String FULL_DECISION_TABLE_PREFIX = DECISION_TABLE_PREFIX + "/";
  /** Prefix used in Studio (although not mandatory) to identify a DecisionTree (hardcoded)*/
  private static final String FULL_DECISION_TREE_PREFIX = DECISION_TREE_PREFIX + "/";




  public static String getJessModuleNameForRuleSet(String ruleSetName) {
    String uniqueName = getFullyQualifiedRuleSetName(ruleSetName);


    // The module name is the decimal String.hashCode of the prefixed name and depends only on its
    // characters, e.g. "RS/a" gives "2524179". The value can be negative.
    return Integer.toString(uniqueName.hashCode());
  }


  /**
   * Prefixes unconditionally, so a name that already starts with "RS/" gets the prefix twice.
   */
  public static String getFullyQualifiedRuleSetName(String ruleSetName) {
    return FULL_RULESET_PREFIX + ruleSetName;
  }


  public static String getUnqualifiedRuleSetName(String qualRuleSetName) {

    String unqualName = qualRuleSetName;

    // Strips the prefix once, and a name without it is returned unchanged.
    if (unqualName.startsWith(FULL_RULESET_PREFIX)) {
      unqualName = unqualName.substring(FULL_RULESET_PREFIX.length());
    }
    return unqualName;
  }

  public static String getJessModuleNameForDecisionTable(String decisionTableName) {
    String uniqueName = getFullyQualifiedDecisionTableName(decisionTableName);

    // Same scheme as for rule sets, with the "DT/" prefix.
    return Integer.toString(uniqueName.hashCode());
  }


  public static String getFullyQualifiedDecisionTableName(String decisionTableName) {
    return FULL_DECISION_TABLE_PREFIX + decisionTableName;
  }

  public static String getJessModuleNameForDecisionTree(String decisionTreeName) {
    String uniqueName = getFullyQualifiedDecisionTreeName(decisionTreeName);

    return Integer.toString(uniqueName.hashCode());
  }

  public static String getFullyQualifiedDecisionTreeName(String decisionTreeName) {
    return FULL_DECISION_TREE_PREFIX + decisionTreeName;
  }

}
