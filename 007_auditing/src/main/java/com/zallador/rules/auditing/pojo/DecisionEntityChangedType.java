/*
 * Kind of change to a rule: new, deleted or changed.
 */
package com.zallador.rules.auditing.pojo;

public enum DecisionEntityChangedType {
    NEWRULE, DELETEDRULE, CHANGEDRULE
}
