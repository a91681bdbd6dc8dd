package com.zallador.rules.businessrulespackage.targetruntimes;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.TargetRuntimesDatabaseAccess;
import com.wm.app.b2b.server.ServiceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Manages the following logic and defers the database access to the
 * TargetRuntimesDatabaseAccess class
 */
public class TargetRuntimesManager extends AbstractBusinessRulesDatabaseManager {

	/** The database class that does our database work. */
	private TargetRuntimesDatabaseAccess targetRuntimesDatabase;

	public TargetRuntimesManager()
	{
		super();
		this.targetRuntimesDatabase = new TargetRuntimesDatabaseAccess();
	}


	/**
	 * Registers current RES server (whose info is gotten from IS) in the
	 * targetRuntimes table
	 * @return the String of the registered server
	 * @throws ServiceException
	 */
	public String registerCurrentRESInstance() throws ServiceException {

		String server;
		boolean success = false;

		// Null when the primary listener is HTTPS. In that case no row is written and success
		// stays false.
		server = getServerId(true);

		if (server != null)
		{

			// Get current date/time
			Timestamp timestamp = createTimestamp();

			success = targetRuntimesDatabase.insertOrUpdateTargetRuntime(server,
					timestamp);
		}

		if (success)
		{
			PackageLoggingHandler.getInstance().info("0300",
					new Object[] { server });
		}
		else
		{
			// Also reached in the HTTPS case, where server is still null in this warning. The ID
			// is then fetched again without the HTTPS check, so a non-null ID is returned even
			// though nothing was registered.
			PackageLoggingHandler.getInstance().warn("0307",
					new Object[] { server });

			//we can still return the id
			server = getServerId();
		}

		return server;
	}

	/**
	 * Unregisters current RES server (whose info is gotten from IS) from
	 * targetRuntimes table within the database
	 */
	public String unregisterCurrentRESInstance() throws ServiceException {
		String server = getServerId();

		// A failed delete only warns and still returns the ID, unlike removeCurrentRESInstance,
		// which throws.
		boolean success = targetRuntimesDatabase.deleteTargetRuntime(server);

		if (success)
		{
			PackageLoggingHandler.getInstance().info("0301",
					new Object[] { server });
		}
		else
		{
			PackageLoggingHandler.getInstance().warn("0308",
					new Object[] { server });
		}

		return server;
	}

	/**
	 * Get registered servers
	 */
	public List<String> getAllRunningRESInstances() throws ServiceException {
		List<String> servers = targetRuntimesDatabase.getTargetRuntimes();
		PackageLoggingHandler.getInstance().info("0302",
				new Object[] { servers });

		return servers;

	}

	/**
	 * Clears all stored server IDs within the targetRuntimes table within the
	 * database
	 */
	public void removeAllRunningRESInstances() throws ServiceException {
		// Removes every server's row, not just this server's.
		targetRuntimesDatabase.deleteAllTargetRuntimes();
		PackageLoggingHandler.getInstance().info("0303", new Object[] {});
	}

	/**
	 * Remove current instance from targetRuntimes table within the database
	 */
	public void removeCurrentRESInstance() throws ServiceException {
		String server = getServerId();

		// Here a failed delete throws ServiceException instead of only being logged.
		boolean success = targetRuntimesDatabase.deleteTargetRuntime(server);

		if (success) {
			PackageLoggingHandler.getInstance().info("0304",
					new Object[] { server });
		} else {
			String message = Messages.get("309", server);
			throw new ServiceException(message);
		}

	}

	/**
	 * Sets the given online status on the current RES instance in the
	 * targetRuntimes table within the database
	 */
	public void setCurrentRESInstanceOnlineStatus(boolean onlineStatus)
			throws ServiceException {

		// Get our server
		String server = getServerId();

		// Get current date/time
		Timestamp timestamp = createTimestamp();

		// The row is found by server ID. A failed update throws rather than only warning.
		boolean success = targetRuntimesDatabase
				.updateTargetRuntimeOnlineStatus(server, timestamp, onlineStatus);

		if (success) {
			PackageLoggingHandler.getInstance().info(
					"0305",
					new Object[] { server,
							onlineStatus });
		} else {
			String message = Messages.get("310", server,
					onlineStatus);
			throw new ServiceException(message);
		}
	}

	/**
	 * Sets the given blacklisted status on the current RES instance in the
	 * targetRuntimes table within the database
	 */
	public void setCurrentRESInstanceBlacklistedStatus(boolean blacklisted)
			throws ServiceException {

		// Get our server
		String server = getServerId();

		// Get current date/time
		Timestamp timestamp = createTimestamp();

		// Same contract as the online status update: the timestamp is refreshed and failure
		// throws.
		boolean success = targetRuntimesDatabase
				.updateTargetRuntimeBlacklistedStatus(server, timestamp,
						blacklisted);

		if (success) {
			PackageLoggingHandler.getInstance().info(
					"0306",
					new Object[] { server,
							blacklisted });
		} else {
			String message = Messages.get("311",
					server, blacklisted);
			throw new ServiceException(message);
		}
	}

	/**
	 * Set the database access class used by this manager
	 * 
	 * @param databaseAccess
	 *            is the database access class
	 */
	void setDatabaseAccess(TargetRuntimesDatabaseAccess databaseAccess) {
		// Replaces the DAO used by all later calls. It is package-private, so only same-package
		// code can swap it.
		this.targetRuntimesDatabase = databaseAccess;
	}
}
