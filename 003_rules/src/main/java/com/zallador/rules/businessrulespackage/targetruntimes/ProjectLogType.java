package com.zallador.rules.businessrulespackage.targetruntimes;

/**
 * Constants are stored by name(), so renaming one changes the value written to the project log
 * table.
 */
public enum ProjectLogType {
	/** The log is for deployment. */
	DEPLOY,
	/** The log is for undeployment. */
	UNDEPLOY;
}
