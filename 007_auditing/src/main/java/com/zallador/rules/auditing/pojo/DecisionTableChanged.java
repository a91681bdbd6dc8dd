/*
 * Audit event for a changed decision table, carrying the table name, an invocation session id and
 * the changed rows. Its TYPE tags the JSON so Jackson maps it back to this class.
 * AuditingAdapter.publish routes it to the adapter's DecisionTableChanged overload.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.List;

public class DecisionTableChanged extends BasePojo {
    /**
     * Must match the name this class is registered under in BasePojo's JsonSubTypes.
     */
    static final String TYPE = "com.zallador.rules.auditing.DecisionTableChanged";

    @JsonProperty("invocationSessionId")
    private final String invocationSessionId;

    @JsonProperty("name")
    private final String name;

    @JsonProperty("rows")
    private final List<DecisionTableRowType> rows;

    @JsonCreator
    public DecisionTableChanged(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields, @JsonProperty("name") String name,
            @JsonProperty("invocationSessionId") String invocationSessionId, @JsonProperty("rows") List<DecisionTableRowType> rows) {
        super(TYPE, eventStart, commonFields);
        this.name = name;
        this.invocationSessionId = invocationSessionId;
        this.rows = rows;
    }

    /**
     * Used when raising a new event; the start time is taken as now.
     */
    public DecisionTableChanged(final CommonFields commonFields, String name, String invocationSessionId, List<DecisionTableRowType> rows) {
        super(TYPE, commonFields);
        this.name = name;
        this.invocationSessionId = invocationSessionId;
        this.rows = rows;
    }

    public String getInvocationSessionId() {
        return invocationSessionId;
    }

    public String getName() {
        return name;
    }

    public List<DecisionTableRowType> getRows() {
        return rows;
    }

}
