/*
 * Immutable record of one change to an event rule's result: the row, whether the rule was new,
 * deleted or changed, the result name, its old and new values as strings, and the row's UUID.
 * EventRuleChanged holds a list of these, and Jackson builds them through the annotated
 * constructor.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EventRuleResultChange {

    /**
     * Stored under the JSON name row, although the constructor parameter is called rowNumber.
     */
    @JsonProperty("row")
    private final int row;

    @JsonProperty("decisionEntityChangedType")
    private final DecisionEntityChangedType decisionEntityChangedType;

    @JsonProperty("resultName")
    private final String resultName;

    @JsonProperty("oldValue")
    private final String oldValue;

    @JsonProperty("newValue")
    private final String newValue;

    @JsonProperty("rowUuid")
    private final UUID rowUuid;

    /**
     * Parameter order is row, change kind, result name, old value, new value, UUID. Swapping the
     * two value strings would not be caught by the compiler.
     */
    public EventRuleResultChange(@JsonProperty("row") int rowNumber, @JsonProperty("decisionEntityChangedType") DecisionEntityChangedType changedType,
            @JsonProperty("resultName") String resultName, @JsonProperty("oldValue") String oldValue, @JsonProperty("newValue") String newValue, @JsonProperty("rowUuid") UUID rowUuid) {
        this.row = rowNumber;
        this.decisionEntityChangedType = changedType;
        this.resultName = resultName;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.rowUuid = rowUuid;
    }

    public String getNewValue() {
        return newValue;
    }

    public DecisionEntityChangedType getDecisionEntityChangedType() {
        return decisionEntityChangedType;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getResultName() {
        return resultName;
    }

    public int getRow() {
        return row;
    }

    public UUID getRowUuid() {
        return rowUuid;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.NO_CLASS_NAME_STYLE);
    }
}
