package com.zallador.rules.runtime;

import com.zallador.rules.export.res.UniqueJarNameGenerator;

/**
 * Identifies a rule project at runtime, with the deployment details that travel with it.
 * Two instances are equal when their project names are equal: callers look up deployed projects,
 * pools and engines with name-only instances, and only one version of a project is deployed.
 */
public class ProjectInformation {

	private final String projectName;
	private String projectVersion;
	private String uniqueJarName;
	private String correlationID;
	private String projectCreatorApp;
	private String source;
	private String deployedBy;

	public ProjectInformation(String projectName) {
		this(projectName, null);
	}

	public ProjectInformation(String projectName, String projectVersion) {
		this.projectName = projectName;
		this.projectVersion = projectVersion;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	/**
	 * The name the archive is stored under; unless set, the name the builder gives the archive.
	 */
	public String getUniqueJarName() {
		if (uniqueJarName == null) {
			return UniqueJarNameGenerator.generateName(projectName, projectVersion);
		}
		return uniqueJarName;
	}

	public void setUniqueJarName(String uniqueJarName) {
		this.uniqueJarName = uniqueJarName;
	}

	public String getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}

	public String getProjectCreatorApp() {
		return projectCreatorApp;
	}

	public void setProjectCreatorApp(String projectCreatorApp) {
		this.projectCreatorApp = projectCreatorApp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDeployedBy() {
		return deployedBy;
	}

	public void setDeployedBy(String deployedBy) {
		this.deployedBy = deployedBy;
	}

	@Override
	public int hashCode() {
		return projectName == null ? 0 : projectName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProjectInformation)) {
			return false;
		}
		String otherName = ((ProjectInformation) obj).projectName;
		return projectName == null ? otherName == null : projectName.equals(otherName);
	}

	@Override
	public String toString() {
		return projectVersion == null ? String.valueOf(projectName) : projectName + " [" + projectVersion + "]";
	}
}
