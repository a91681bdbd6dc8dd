/*
 * Defines the common base of all auditing events: an event start time, the shared CommonFields and
 * a type string. When deserializing, Jackson reads the type property to choose the concrete
 * subclass. Because the type is an existing property, the same value is also written out on
 * serialization. Subclasses pass their fixed TYPE constant up through a constructor, so the stored
 * type matches the class.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.time.Instant;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * BasePojo describes the entities that need to be transferred.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.EXISTING_PROPERTY, use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // Each name here must equal the type string that the matching subclass passes to super, or
        // Jackson cannot resolve the subclass. Three entries spell the string out instead of using
        // a constant. Unknown JSON properties are ignored, so extra fields in incoming events do
        // not fail deserialization.
        @JsonSubTypes.Type(value = ProjectDeleted.class, name = ProjectDeleted.TYPE),
        @JsonSubTypes.Type(value = ProjectDeployed.class, name = ProjectDeployed.TYPE),
        @JsonSubTypes.Type(value = ProjectImported.class, name = "com.zallador.rules.auditing.ProjectImported"),
        @JsonSubTypes.Type(value = ProjectExported.class, name = ProjectExported.TYPE),
        @JsonSubTypes.Type(value = ProjectUndeployed.class, name = "com.zallador.rules.auditing.ProjectUndeployed"),
        @JsonSubTypes.Type(value = DecisionTableChanged.class, name = DecisionTableChanged.TYPE),
        @JsonSubTypes.Type(value = EventRuleChanged.class, name = EventRuleChanged.TYPE),
        @JsonSubTypes.Type(value = RMCHotDeploymentStarted.class, name = "com.zallador.rules.auditing.RMCHotDeploymentStarted"),})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BasePojo {
    @JsonProperty
    private java.time.Instant eventStart;
    @JsonProperty
    private CommonFields commonFields;
    @JsonProperty
    private final String type;

    // Full constructor, which the subclasses' own Jackson creators call with their TYPE and the
    // deserialized start time.
    @JsonCreator
    public BasePojo(String type, java.time.Instant eventStart, CommonFields commonFields) {
        this.type =  type;
        this.eventStart = eventStart;
        this.commonFields = commonFields;
    }

    // Stamps the event start with the current instant; the id argument is stored as the type.
    public BasePojo(String id, CommonFields commonFields) {
        this(id, Instant.now(), commonFields);
    }

    public String getType() {
        return type;
    }

    public java.time.Instant getEventStart() {
        return eventStart;
    }

    public void setEventStart(java.time.Instant eventStart) {
        this.eventStart = eventStart;
    }

    public CommonFields getCommonFields() {
        return commonFields;
    }

    public void setCommonFields(CommonFields commonFields) {
        this.commonFields = commonFields;
    }

    // Lists fields reflectively without the class name, including the fields declared by
    // subclasses.
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.NO_CLASS_NAME_STYLE);
    }

}
