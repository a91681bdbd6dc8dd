/*
 * Records a project import as an audit event, adding an invocation session id and a
 * decision-entities string to the BasePojo fields. Jackson builds it through the annotated
 * constructor, which takes an explicit event start; other code uses the shorter constructor, which
 * passes no start upward.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;

public class ProjectImported extends BasePojo {

	/**
	 * Type tag passed to the base class by both constructors, so built and deserialised events
	 * carry the same value.
	 */
	static final String TYPE = "com.zallador.rules.auditing.ProjectImported";

	@JsonProperty("decisionEntities")
	private final String decisionEntities;
	@JsonProperty("invocationSessionId")
	private final String invocationSessionId;

	@JsonCreator
	public ProjectImported(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields,
			@JsonProperty("invocationSessionId") String invocationSessionId, @JsonProperty("decisionEntities") String decisionEntities) {
		super(TYPE, eventStart, commonFields);
		this.invocationSessionId = invocationSessionId;
		this.decisionEntities = decisionEntities;
	}

	public ProjectImported(CommonFields commonFields, String importedBy, String invocationSessionId, String decisionEntities) {
		super(TYPE, commonFields);
		this.invocationSessionId = invocationSessionId;
		this.decisionEntities = decisionEntities;
	}

	public String getDecisionEntities() {
		return decisionEntities;
	}

	public String getInvocationSessionId() {
		return invocationSessionId;
	}

}
