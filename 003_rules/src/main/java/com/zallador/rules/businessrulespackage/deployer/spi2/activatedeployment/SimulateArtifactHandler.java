/*
 * Simulates activation by opening the ACDL and binary streams of each artifact without reading,
 * parsing or deploying them. An artifact gets a SUCCESS report when both streams open and close
 * without an exception, and otherwise an ERROR report carrying the exception, which is also
 * logged.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.activatedeployment;

import com.zallador.deployer.common.persistence.DeliveredArtifact;
import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.is.RulesAcdlResponseMessage;
import com.talrero.deployer.common.acdl.AcdlReportMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Simulation of the artifact activation.
 * Tries to load InputStreams for every given artifact.
 * Every error is logged and reported as an error report.
 */
public class SimulateArtifactHandler implements IArtifactHandler {

	private final List<DeliveredArtifact> artifacts;
	
	public SimulateArtifactHandler(List<DeliveredArtifact> artifacts) {
		this.artifacts = artifacts;
	}

	@Override
	public List<AcdlReportMessage> handleArtifacts() {
		List<AcdlReportMessage> reports = new ArrayList<>();
		for (DeliveredArtifact artifact: artifacts) {
			String projectName = artifact.getExtendedProperties().getProperty("Project Name");
			RulesAcdlResponseMessage report;
			// Both streams are closed by try-with-resources, so an exception thrown on close also
			// turns the artifact into an ERROR report.
			try (InputStream acdlStream = artifact.getACDL())
	        {
				try (InputStream artifactBinaryIS = artifact.getArtifactBinary()) {
					
					report = new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.SUCCESS, 
							Messages.get("ActivateDeployment.SuccessfullySimulatedActivation", projectName), projectName);
				}
	        }
	        catch(Exception e)
			{
				report =  new RulesAcdlResponseMessage(AcdlReportMessage.MessageType.ERROR, 
	        			Messages.get("ActivateDeployment.ErrorSimulateActivation", projectName), projectName, e);
				// Logged under the same code as real activation, with the operation name marked as
				// simulate and only the project name, since this handler holds no deployment id.
				PackageLoggingHandler.getInstance().error("3099", e, new Object[] {"activateDeployment-simulate", new String[]{projectName}}); 
			}
			reports.add(report);

		}
		return reports;
	}

}
