/*
 * Audit event for a deleted project that adds only an invocation session id to the common fields;
 * its TYPE lets Jackson map the JSON back to this class.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;

public class ProjectDeleted extends BasePojo {
    /**
     * Must match this class's entry in BasePojo's JsonSubTypes.
     */
    static final String TYPE = "com.zallador.rules.auditing.ProjectDeleted";

    @JsonProperty("invocationSessionId")
    private final String invocationSessionId;

    @JsonCreator
    public ProjectDeleted(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields, @JsonProperty("invocationSessionId") String invocationSessionId) {
        super(TYPE, eventStart, commonFields);
        this.invocationSessionId = invocationSessionId;
    }

    /**
     * For new events; stamps the start time with the current instant.
     */
    public ProjectDeleted(final CommonFields commonFields, String invocationSessionId) {
        super(TYPE, commonFields);
        this.invocationSessionId = invocationSessionId;
    }

    public String getInvocationSessionId() {
        return invocationSessionId;
    }

}
