/*
 * Shared string keys for delivered project properties, plus the type name used for both rule
 * project composites and implementations.
 */
package com.zallador.rules.deployerspi2;

public final class Constants {

   public static final String KEY_PROJECT_NAME = "Project Name";
   public static final String KEY_PROJECT_VERSION = "Project Version";
   public static final String RULE_PROJECT_COMPOSITE_TYPE = "ruleproject";
   public static final String RULE_PROJECT_IMPLEMENTATION_TYPE = "ruleproject";

   private Constants() {
   }
}
