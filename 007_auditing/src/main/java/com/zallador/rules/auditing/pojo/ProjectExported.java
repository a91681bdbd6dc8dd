/*
 * Audit event for an exported project, recording who exported it and a single string naming the
 * exported decision entities. Its TYPE tags the JSON so Jackson restores this class.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;

public class ProjectExported extends BasePojo {
    static final String TYPE = "com.zallador.rules.auditing.ProjectExported";

    /**
     * Held as one string, not a list, so the entity names arrive already formatted.
     */
    @JsonProperty("decisionEntities")
    private final String decisionEntities;

    @JsonProperty("exportedBy")
    private final String exportedBy;

    @JsonCreator
    public ProjectExported(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields, @JsonProperty("exportedBy") String exportedBy,
            @JsonProperty("decisionEntities") String decisionEntities) {
        super(TYPE, eventStart, commonFields);
        this.exportedBy = exportedBy;
        this.decisionEntities = decisionEntities;
    }

    /**
     * Parameter order is exportedBy then decisionEntities, both strings; the start time is now.
     */
    public ProjectExported(final CommonFields commonFields, String exportedBy, String decisionEntities) {
        super(TYPE, commonFields);
        this.exportedBy = exportedBy;
        this.decisionEntities = decisionEntities;
    }

    public String getDecisionEntities() {
        return decisionEntities;
    }

    public String getExportedBy() {
        return exportedBy;
    }

}
