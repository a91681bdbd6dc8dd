/*
 * Immutable holder for the fields every auditing event carries: project name and version, display
 * name, user, correlation id, and host and port. BasePojo keeps one instance of it.
 * AuditingAdapter.publish reads the display name to log the start and end of each event. There are
 * no setters, so Jackson builds it through the property-annotated constructor.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CommonFields {

    @JsonProperty("correlationId")
    private final String correlationId;

    @JsonProperty("displayName")
    private final String displayName;

    @JsonProperty("hostPort")
    private final HostPort hostPort;

    @JsonProperty("projectName")
    private final String projectName;

    @JsonProperty("projectVersion")
    private final String projectVersion;

    @JsonProperty("userId")
    private final String userId;

    /**
     * Parameter order differs from field order: projectName comes first and hostPort last. Nothing
     * is checked, so any argument may be null.
     */
    public CommonFields(@JsonProperty("projectName") String projectName, @JsonProperty("displayName") String displayName, @JsonProperty("userId") String userId,
            @JsonProperty("projectVersion") String projectVersion, @JsonProperty("correlationId") String correlationId, @JsonProperty("hostPort") HostPort hostPort) {
        this.projectName = projectName;
        this.displayName = displayName;
        this.userId = userId;
        this.projectVersion = projectVersion;
        this.correlationId = correlationId;
        this.hostPort = hostPort;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public HostPort getHostPort() {
        return hostPort;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.NO_CLASS_NAME_STYLE);
    }

}
