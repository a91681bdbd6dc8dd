package com.zallador.rules.businessrulespackage.targetruntimes;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.ProjectLogDatabaseAccess;
import com.wm.app.b2b.server.ServiceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Manages the following logic and defers the database access to the
 * ProjectLogDatabaseAccess class
 */
public class ProjectLogManager extends AbstractBusinessRulesDatabaseManager {

	/** The database class that does our database work. */
	private ProjectLogDatabaseAccess projectLogDatabase;

	/**
	 * Starts with its own ProjectLogDatabaseAccess, which setDatabaseAccess can replace.
	 */
	public ProjectLogManager()
	{
		super();
		projectLogDatabase = new ProjectLogDatabaseAccess();
	}

	/**
	 * Log a deployed ruleproject
	 * 
	 * @param projectName
	 *            is the name of the ruleproject
	 * @param version
	 *            is the version of the ruleproject
	 * @param user
	 *            is the user that deployed it
	 */
	public void logDeployedProject(String projectName, String version,
			String user) {
		// Taken without the HTTPS check, so it is never null here.
		String server = getServerId();
		Timestamp timestamp = createTimestamp();

		boolean success = projectLogDatabase.insertLog(server, projectName,
				version, user, timestamp, ProjectLogType.DEPLOY.name());

		// A failed insert is only logged at info level. The caller is never told.
		if (success) {
			PackageLoggingHandler.getInstance().info(
					"0350",
					new Object[] { server, projectName, version, user,
							timestamp });
		} else {
			PackageLoggingHandler.getInstance().info(
					"0353",
					new Object[] { server, projectName, version, user,
							timestamp });
		}
	}

	/**
	 * Logs an undeployed ruleproject
	 * 
	 * @param projectName
	 *            is the name of the ruleproject
	 * @param version
	 *            is the version of the ruleproject
	 * @param user
	 *            is the user that undeployed it
	 */
	public void logUndeployedProject(String projectName, String version,
			String user) {
		String server = getServerId();
		Timestamp timestamp = createTimestamp();

		// Same as deploy, except for the UNDEPLOY type name and the message codes.
		boolean success = projectLogDatabase.insertLog(server, projectName,
				version, user, timestamp, ProjectLogType.UNDEPLOY.name());

		if (success) {
			PackageLoggingHandler.getInstance().info(
					"0351",
					new Object[] { server, projectName, version, user,
							timestamp });
		} else {
			PackageLoggingHandler.getInstance().info(
					"0354",
					new Object[] { server, projectName, version, user,
							timestamp });
		}
	}

	/**
	 * Returns all logs
	 * 
	 * @throws ServiceException
	 *             In case of an error
	 */
	public List<ProjectLog> getProjectLogs() throws ServiceException {
		List<ProjectLog> allLogs = projectLogDatabase.getAllLogs();
		PackageLoggingHandler.getInstance().info("0353",
				new Object[] { allLogs.size() });

		return allLogs;
	}

	/**
	 * Set the database access class used by this manager
	 * 
	 * @param databaseAccess
	 *            is the database access class
	 */
	protected void setDatabaseAccess(ProjectLogDatabaseAccess databaseAccess) {
		// Affects every later log call on this manager.
		this.projectLogDatabase = databaseAccess;
	}

}
