package com.zallador.rules.businessrulespackage.targetruntimes;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.util.Config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Base for managers that record this server in the database. It supplies the server ID and the
 * timestamps they store.
 */
public abstract class AbstractBusinessRulesDatabaseManager {


	/** Prefix identifying an HTTPS protocol. */
	private static final String HTTPS = "HTTPS";

	/** Default ISSERVER port value */
	private static final String DEFAULT_IS_PORT = "5555";

	/** This property will give us the HTTP port. */
	private static final String PROP_SERVER_PORT = "watt.server.port";

	/** Property holding the primary listener. */
	private static final String PROP_PRIMARY_LISTENER = "watt.net.primaryListener";

	/** Key to find localhost server name */
	private static final String LOCALHOST = "localhost";

	/** Colon token. */
	private static final String COLON = ":";

	/** Listener prefix. */
	private static final String HTTP_LISTENER = "HTTPListener@";

	/** End of listener, token. */
	private static final String WM_ROOT = "@WmRoot";

	/**
	 * Create timestamp according to local time.
	 * 
	 * @return the timestamp
	 */
	protected static Timestamp createTimestamp() {
		// Current wall-clock time, with millisecond precision.
		Date date = new Date();
		return new Timestamp(date.getTime());
	}

	/**
	 * Gets the server identifier in the format: "servername:port", without
	 * checking the listener protocol.
	 * 
	 * @return the server identifier in the format: "servername:port".
	 */
	protected static String getServerId() {
		return getServerId(false);
	}

	/**
	 * Gets the server identifier in the format: "servername:port". If checkSSL
	 * is set and the primary listener uses HTTPS, null is returned.
	 * 
	 * @param checkSSL
	 *            whether the listener protocol is checked
	 * @return the server identifier in the format: "servername:port", or null
	 *         when checkSSL is set and running under HTTPS.
	 */
	protected static String getServerId(boolean checkSSL) {

		// Get IS's HTTP port
		String port = Config.getProperty(DEFAULT_IS_PORT, PROP_SERVER_PORT);

		// get the server name
		String serverName = ServerAPI.getServerName();
		// A null or unresolvable name is logged and replaced by the localized text 0571, so the ID
		// still has the form name:port.
		if (serverName == null) {
			serverName = logUnknownHostname(serverName);

		} else if (serverName.contains(LOCALHOST)) {
			// A name containing localhost is replaced by this machine's host name, so the stored
			// ID names the machine.
			try {
				serverName = InetAddress.getLocalHost().getHostName();

			} catch (UnknownHostException e) {
				serverName = logUnknownHostname(serverName);
			}
		}

		// Example: host "rules1" and port "5555" give "rules1:5555". The listener key checked
		// below is then "HTTPListener@5555@WmRoot".
		String serverId = serverName + COLON + port;

		if (checkSSL) {
			// Get listener port.
			String httpListener = HTTP_LISTENER + port + WM_ROOT;

			// Get the server protocol.
			String protocol = Config.getProperty(httpListener,
					PROP_PRIMARY_LISTENER);

			// if it's HTTPS, no server id is returned
			if (protocol.startsWith(HTTPS)) {
				PackageLoggingHandler.getInstance().warn("0575",
						new Object[] { serverId });

				// Callers passing true must handle a null result.
				return null;
			}
		}

		return serverId;
	}

	/**
	 * Logs the issue and returns the default unknown hostname message.
	 * 
	 * @param serverName
	 *            is the given server name.
	 * @return the unknown hostname message.
	 */
	private static String logUnknownHostname(String serverName) {

		PackageLoggingHandler.getInstance().info("0570",
				new Object[] { serverName });
		return Messages.get("0571");
	}
}
