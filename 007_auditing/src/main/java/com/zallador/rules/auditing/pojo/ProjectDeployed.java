/*
 * Audit event for a deployed project. Besides the common fields, it records the invocation session
 * id, what the project was deployed with, the application that created it and who deployed it. Its
 * TYPE tags the JSON for Jackson, and AuditingAdapter.publish routes it to the ProjectDeployed
 * overload.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;

public class ProjectDeployed extends BasePojo {
    static final String TYPE = "com.zallador.rules.auditing.ProjectDeployed";

    @JsonProperty("deployedBy")
    private final String deployedBy;

    @JsonProperty("deployedWith")
    private final String deployedWith;

    @JsonProperty("invocationSessionId")
    private final String invocationSessionId;

    @JsonProperty("projectCreatorApp")
    private final String projectCreatorApp;

    /**
     * Jackson creator; if the JSON omits eventStart, the field stays null rather than becoming
     * now.
     */
    @JsonCreator
    public ProjectDeployed(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields,
            @JsonProperty("invocationSessionId") String invocationSessionId, @JsonProperty("deployedWith") String deployedWith,
            @JsonProperty("projectCreatorApp") String projectCreatorApp, @JsonProperty("deployedBy") String deployedBy) {
        super(TYPE, eventStart, commonFields);
        this.invocationSessionId = invocationSessionId;
        this.deployedWith = deployedWith;
        this.projectCreatorApp = projectCreatorApp;
        this.deployedBy = deployedBy;
    }

    /**
     * The four trailing parameters are all strings, so callers must keep their order: session id,
     * deployedWith, projectCreatorApp, deployedBy. The start time is set to now.
     */
    public ProjectDeployed(final CommonFields commonFields, String invocationSessionId, String deployedWith, String projectCreatorApp, String deployedBy) {
        super(TYPE, commonFields);
        this.invocationSessionId = invocationSessionId;
        this.deployedWith = deployedWith;
        this.projectCreatorApp = projectCreatorApp;
        this.deployedBy = deployedBy;
    }

    public String getDeployedBy() {
        return deployedBy;
    }

    public String getDeployedWith() {
        return deployedWith;
    }

    public String getInvocationSessionId() {
        return invocationSessionId;
    }

    public String getProjectCreatorApp() {
        return projectCreatorApp;
    }
}
