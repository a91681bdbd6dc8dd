/*
 * Records the start of a hot deployment as an audit event, adding an invocation session id and a
 * list of integration servers as HostPort entries to the BasePojo fields. Jackson fills it through
 * the annotated constructor with an explicit event start; other callers use the shorter
 * constructor.
 */
package com.zallador.rules.auditing.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.List;

public class RMCHotDeploymentStarted extends BasePojo {

	static final String TYPE = "com.zallador.rules.auditing.RMCHotDeploymentStarted";

	@JsonProperty("invocationSessionId")
	private final String invocationSessionId;

	/**
	 * The constructors store the caller's list reference as given and the getter returns that same
	 * reference. Later changes to the list therefore show through getIntegrationServerList, and a
	 * null list stays null.
	 */
	@JsonProperty("integrationServerList")
	private final List<HostPort> integrationServerList;

	@JsonCreator
	public RMCHotDeploymentStarted(@JsonProperty("eventStart") Instant eventStart, @JsonProperty("commonFields") CommonFields commonFields,
			@JsonProperty("invocationSessionId") String invocationSessionId,
			@JsonProperty("integrationServerList") List<HostPort> isList) {
		super(TYPE, eventStart, commonFields);
		this.invocationSessionId = invocationSessionId;
		this.integrationServerList = isList;
	}

	public RMCHotDeploymentStarted(CommonFields commonFields, String invocationSessionId, List<HostPort> isList) {
		super(TYPE, commonFields);
		this.invocationSessionId = invocationSessionId;
		this.integrationServerList = isList;
	}

	public String getInvocationSessionId() {
		return invocationSessionId;
	}

	public List<HostPort> getIntegrationServerList() {
		return integrationServerList;
	}

}
