package com.zallador.rules.v2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * A Decision Table reference with name and description.
 */
@ApiModel(description = "A Decision Table reference with name and description.")
@JsonPropertyOrder({ DecisionTableMetadata.JSON_PROPERTY_ID, DecisionTableMetadata.JSON_PROPERTY_NAME,
        DecisionTableMetadata.JSON_PROPERTY_DESCRIPTION, DecisionTableMetadata.JSON_PROPERTY_PROCESSING_MODE,
        DecisionTableMetadata.JSON_PROPERTY_ISSUES })
public class DecisionTableMetadata {
    /**
     * The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the
     * POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request
     * body during PUT operation, it will be ignored.
     */
    public static final String JSON_PROPERTY_ID = "id";
    @JsonProperty(JSON_PROPERTY_ID)
    private UUID id;

    /**
     * The name of the decision table.
     */
    public static final String JSON_PROPERTY_NAME = "name";
    @JsonProperty(JSON_PROPERTY_NAME)
    private String name;

    /**
     * The description of the decision table.
     */
    public static final String JSON_PROPERTY_DESCRIPTION = "description";
    @JsonProperty(JSON_PROPERTY_DESCRIPTION)
    private String description;

    public static final String JSON_PROPERTY_PROCESSING_MODE = "processingMode";
    // INFERENTIAL is kept when processingMode is absent from the JSON. An explicit null replaces
    // it, since this setter has no null handling.
    @JsonProperty(JSON_PROPERTY_PROCESSING_MODE)
    private ProcessingMode processingMode = ProcessingMode.INFERENTIAL;

    /**
     * The issues of an operation.
     */
    public static final String JSON_PROPERTY_ISSUES = "issues";
    // Starts as null. getIssues returns null until issues are set or addIssuesItem creates the
    // list.
    @JsonProperty(JSON_PROPERTY_ISSUES)
    private List<Issue> issues = null;

    // The no-argument constructor is required for Jackson to build the object before setting the
    // properties that are present.
    public DecisionTableMetadata() {
    }

    public DecisionTableMetadata id(UUID id) {
        this.id = id;
        return this;
    }

    /**
     * The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the
     * POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request
     * body during PUT operation, it will be ignored.
     *
     * @return id
     */
    @ApiModelProperty(example = "b117861c-e2e7-4a27-987e-38a7217e83e4", value = "The unique identifier for an entity. Must be formatted as an UUID. If given as part of a request body during the POST operation, it will be taken as the new id for that specific entity. Otherwise, if given as part of a request body during PUT operation, it will be ignored.")
    @JsonProperty(JSON_PROPERTY_ID)

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public DecisionTableMetadata name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The name of the decision table
     *
     * @return name
     */
    @NotNull
    @ApiModelProperty(example = "DetermineDiscount", required = true, value = "")
    @JsonProperty(JSON_PROPERTY_NAME)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DecisionTableMetadata description(String description) {
        this.description = description;
        return this;
    }

    /**
     * The description of the decision table
     *
     * @return description
     */
    @ApiModelProperty(example = "Describes the purpose of the decision table.", value = "")
    @JsonProperty(JSON_PROPERTY_DESCRIPTION)

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DecisionTableMetadata processingMode(ProcessingMode processingMode) {
        this.processingMode = processingMode;
        return this;
    }

    /**
     * Get processingMode
     *
     * @return processingMode
     */
    @Valid
    @ApiModelProperty(value = "")
    @JsonProperty(JSON_PROPERTY_PROCESSING_MODE)

    public ProcessingMode getProcessingMode() {
        return processingMode;
    }

    public void setProcessingMode(ProcessingMode processingMode) {
        this.processingMode = processingMode;
    }

    // Keeps the caller's list without copying. addIssuesItem then appends to it and fails if that
    // list is unmodifiable.
    public DecisionTableMetadata issues(List<Issue> issues) {
        this.issues = issues;
        return this;
    }

    // Lazily creates the list, so the first added issue does not hit a null field.
    public DecisionTableMetadata addIssuesItem(Issue issuesItem) {
        if (this.issues == null) {
            this.issues = new ArrayList<>();
        }
        this.issues.add(issuesItem);
        return this;
    }

    /**
     * The issues of an operation.
     *
     * @return issues
     */
    @Valid
    @ApiModelProperty(value = "The issues of an operation.")
    @JsonProperty(JSON_PROPERTY_ISSUES)

    public List<Issue> getIssues() {
        return issues;
    }

    // An explicit JSON null becomes an empty list, while an omitted property leaves null. A direct
    // call with null stores null.
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }

    // Compares id, name, description, processingMode and issues. A null issues list differs from
    // an empty one, so two otherwise equal objects can be unequal.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DecisionTableMetadata decisionTableMetadata = (DecisionTableMetadata) o;
        return Objects.equals(this.id, decisionTableMetadata.id)
                && Objects.equals(this.name, decisionTableMetadata.name)
                && Objects.equals(this.description, decisionTableMetadata.description)
                && Objects.equals(this.processingMode, decisionTableMetadata.processingMode)
                && Objects.equals(this.issues, decisionTableMetadata.issues);
    }

    // Hashes the same fields as equals. Changing issues after insertion into a hash-based
    // collection makes the entry unreachable.
    @Override
    public int hashCode() {
        return Objects.hash(id, name, description, processingMode, issues);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DecisionTableMetadata {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    processingMode: ").append(toIndentedString(processingMode)).append("\n");
        sb.append("    issues: ").append(toIndentedString(issues)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // Indents each line after the first by four spaces, so a multi-line issues list nests
        // under its label.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
