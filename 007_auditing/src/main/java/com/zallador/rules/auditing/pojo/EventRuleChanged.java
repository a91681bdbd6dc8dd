/*
 * Audit event for a changed event rule, carrying the rule name, an invocation session id and the
 * list of result changes. Its TYPE tags the JSON so Jackson maps it back here.
 * AuditingAdapter.publish sends it to the adapter's EventRuleChanged overload.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.List;

public class EventRuleChanged extends BasePojo {
    /**
     * Must equal the name this class is registered under in BasePojo's JsonSubTypes.
     */
    static final String TYPE = "com.zallador.rules.auditing.EventRuleChanged";

    @JsonProperty("invocationSessionId")
    private final String invocationSessionId;

    @JsonProperty("name")
    private final String name;

    /**
     * Stored as passed; nothing checks for null or empty.
     */
    @JsonProperty("changes")
    private final List<EventRuleResultChange> changes;

    @JsonCreator
    public EventRuleChanged(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields, @JsonProperty("name") String name,
            @JsonProperty("invocationSessionId") String invocationSessionId, @JsonProperty("changes") List<EventRuleResultChange> changes) {
        super(TYPE, eventStart, commonFields);
        this.name = name;
        this.invocationSessionId = invocationSessionId;
        this.changes = changes;
    }

    /**
     * Constructor for new events; the event start becomes the current instant.
     */
    public EventRuleChanged(final CommonFields commonFields, String name, String invocationSessionId, List<EventRuleResultChange> changes) {
        super(TYPE, commonFields);
        this.name = name;
        this.invocationSessionId = invocationSessionId;
        this.changes = changes;
    }

    public List<EventRuleResultChange> getChanges() {
        return changes;
    }

    public String getInvocationSessionId() {
        return invocationSessionId;
    }

    public String getName() {
        return name;
    }
}
