/*
 * Builds this server's identity for the rules database as a "host:port" string and supplies the
 * current time as a SQL Timestamp for subclasses. The environment variables RULES_HOST_NAME and
 * RULES_PORT take precedence over the Integration Server's own server name and port setting. A
 * host name containing "localhost" is replaced by the machine's resolved host name. A missing or
 * unresolvable host name yields null instead of an exception.
 */
package com.zallador.rules.businessrulespackage.targetruntimes;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.util.Config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractBusinessRulesDatabaseManager {
    private static final String DEFAULT_IS_PORT = "5555";
    private static final String PROP_SERVER_PORT = "watt.server.port";
    private static final String LOCALHOST = "localhost";
    private static final String COLON = ":";
    protected static final String RULES_HOST_NAME = "RULES_HOST_NAME";
    protected static final String RULES_PORT = "RULES_PORT";

    protected static Timestamp createTimestamp() {
        return new Timestamp(new Date().getTime());
    }

    /**
     * Returns null when no host name is available or when a "localhost" name cannot be resolved,
     * so callers must check for null. Example: RULES_HOST_NAME is unset, the server name is
     * "localhost", the local host name resolves to "node1" and RULES_PORT is 6666, which gives
     * "node1:6666".
     */
    protected static String getServerId() {
        final String port = getPort();
        String serverName = getServerName();
        if (serverName == null) {
            PackageLoggingHandler.getInstance().info("0570", "no server name");
            return null;
        }
        // contains() is a substring test, so names such as "localhost.localdomain" are also
        // replaced.
        if (serverName.contains(LOCALHOST)) {
            try {
                serverName = InetAddress.getLocalHost().getHostName();
                } catch (final UnknownHostException e) {
                    PackageLoggingHandler.getInstance().error("0570", e, "unknown host");
                return null;
            }
        }
        return serverName + COLON + port;
        }

    /**
     * When the environment variable is present, it overrides the server configuration. Otherwise
     * Config supplies watt.server.port, with DEFAULT_IS_PORT passed as the fallback argument.
     */
    private static String getPort() {
        // Try to get port from an environment variable
        if (System.getenv().containsKey(RULES_PORT)) {
        return System.getenv(RULES_PORT);
    }
        // Get the port from the system config
        return Config.getProperty(DEFAULT_IS_PORT, PROP_SERVER_PORT);
    }

    private static String getServerName() {
        // Try to get host name from an environment variable
        if (System.getenv().containsKey(RULES_HOST_NAME)) {
        return System.getenv(RULES_HOST_NAME);
    }
        // Get the host name from the server API
        return ServerAPI.getServerName();
    }
}
