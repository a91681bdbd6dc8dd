/*
 * Records a project undeploy as an audit event, adding only an invocation session id to the
 * BasePojo fields. Jackson uses the annotated constructor with its explicit event start; other
 * callers use the two-argument constructor, which passes no start upward.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;

public class ProjectUndeployed extends BasePojo {

	static final String TYPE = "com.zallador.rules.auditing.ProjectUndeployed";

	@JsonProperty("invocationSessionId")
	private final String invocationSessionId;

	@JsonCreator
	public ProjectUndeployed(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields,
			@JsonProperty("invocationSessionId") String invocationSessionId) {
		super(TYPE, eventStart, commonFields);
		this.invocationSessionId = invocationSessionId;
	}

	public ProjectUndeployed(CommonFields commonFields, String invocationSessionId) {
		super(TYPE, commonFields);
		this.invocationSessionId = invocationSessionId;
	}

	public String getInvocationSessionId() {
		return invocationSessionId;
	}

}
