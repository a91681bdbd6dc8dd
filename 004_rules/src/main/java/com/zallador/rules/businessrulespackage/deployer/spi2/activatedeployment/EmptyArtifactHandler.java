/*
 * Reports a deployment that has no artifacts as a single ERROR message naming the deployment id.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlReportMessage;

import java.util.ArrayList;
import java.util.List;

public class EmptyArtifactHandler implements IArtifactHandler {
	
	private final String deploymentId;
	
	public EmptyArtifactHandler(String deploymentId) {
		this.deploymentId = deploymentId;
	}
	
	@Override
	public List<AcdlReportMessage> handleArtifacts() {
		List<AcdlReportMessage> reports = new ArrayList<>();
		String text = Messages.get("ActivateDeployment.NoArtifactsForDeployment", this.deploymentId);
		// Uses the constructor without a project name, since there is no artifact to name; the
		// returned list always holds just this one entry.
		reports.add(new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, text));
		return reports;
	}

}
