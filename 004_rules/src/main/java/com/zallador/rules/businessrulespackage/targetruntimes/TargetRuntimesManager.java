package com.zallador.rules.businessrulespackage.targetruntimes;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.businessrulespackage.targetruntimes.dao.TargetRuntimesDatabaseAccess;
import com.wm.app.b2b.server.ServiceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Entry point for rules external systems to interact with the hot-deployment
 * event log. Allows them to register and unregister themselves, as well as
 * listing the currently known RES instances
 */
public class TargetRuntimesManager extends AbstractBusinessRulesDatabaseManager {

    /**
     * The second constructor lets a different access instance be supplied in place of the default
     * one.
     */
    private TargetRuntimesDatabaseAccess targetRuntimesDatabase;

    public TargetRuntimesManager() {
        this(new TargetRuntimesDatabaseAccess());
    }

    public TargetRuntimesManager(final TargetRuntimesDatabaseAccess access) {
        this.targetRuntimesDatabase = access;
    }

    /**
     * <p>
     * Indicates whether the current server should be considered as a hot deployment target.
     * <p>
     * The default implementation checks if the system property
     * "RulesHotDeploymentTargetOnOff" is set to OFF.
     * <p>
     * The value ON may be passed on the RulesHotDeploymentTargetOnOff variable.
     */
    public static boolean isHotDeploymentTarget() {

        // Only a value equal to OFF, ignoring case, disables the target. For example, "off" gives
        // false, while unset, "ON" or "yes" give true.
        final String property = System.getProperty("RulesHotDeploymentTargetOnOff");
        final boolean result = property == null || !property.equalsIgnoreCase("OFF");
        return result;
    }

    /**
     * Every public operation calls this first, so no database access happens on a server that is
     * not a hot deployment target. The caller name is only logged.
     */
    private static void checkHotDeploymentTargetStatus(String callingMethod) throws ServiceException {
        // Reject the call if this server is not a hot deployment target.
        if (!isHotDeploymentTarget()) {
            PackageLoggingHandler.getInstance().debug("0850", callingMethod);
            throw new ServiceException(Messages.get("0050.0810"));
        }
    }
    /**
     * Registers the current RES instance as online in the database.
     *
     * @return The server id of this instance, null if the registration failed
     * @throws ServiceException
     */
    public String registerCurrentRESInstance() throws ServiceException {
        checkHotDeploymentTargetStatus("registerCurrentRESInstance");
        final String serverId = getServerId();
        // The short-circuit keeps a null id out of the database. The write counts as success only
        // when exactly one row changed.
        if (serverId != null && targetRuntimesDatabase.insertOrUpdateTargetRuntime(serverId, createTimestamp())) {
            PackageLoggingHandler.getInstance().info("0300", serverId);
            return serverId;
        } else {
            // Both a missing server id and a failed write end here. They are logged as a warning
            // and return null instead of throwing.
            PackageLoggingHandler.getInstance().warn("0307", serverId);
        }
        return null;
    }

    /**
     * returns a list of running RES instances
     */
    public List<String> getAllRunningRESInstances() throws ServiceException {
        checkHotDeploymentTargetStatus("getAllRunningRESInstances");
        final List<String> servers = targetRuntimesDatabase.getTargetRuntimes();
        PackageLoggingHandler.getInstance().info("0302", servers);
        return servers;
    }

    /**
     * Removes All running RES instances
     */
    public void removeAllRunningRESInstances() throws ServiceException {
        // Deletes every row in the table, including other servers' entries, not just this
        // instance.
        checkHotDeploymentTargetStatus("removeAllRunningRESInstances");
        targetRuntimesDatabase.deleteAllTargetRuntimes();
        PackageLoggingHandler.getInstance().info("0303");
    }

    /**
     * Marks the current RES instance as offline in the database.
     * 
     * @throws ServiceException if the status could not be updated
     */
    public void unregisterCurrentRESInstance() throws ServiceException {
        checkHotDeploymentTargetStatus("unregisterCurrentRESInstance");
        // A null id from getServerId is passed to the update unchanged.
        final String serverId = getServerId();
        final Timestamp timestamp = createTimestamp();
        // The update reports true after a successful commit even when no row matches serverId. So
        // an instance that was never registered still counts as success.
        final boolean success = targetRuntimesDatabase.updateTargetRuntimeOnlineStatus(serverId, timestamp, false);
        if (success) {
            PackageLoggingHandler.getInstance().info("0305", serverId, Boolean.FALSE);
            return;
        }
        throw new ServiceException(Messages.get("310", serverId, false));
    }


    /**
     * Sets the blacklisted status of the current RES instance in the database.
     *
     * @throws ServiceException if the status could not be updated
     */
    public void setCurrentRESInstanceBlacklistedStatus(final boolean isBlackListed) throws ServiceException {
        checkHotDeploymentTargetStatus("setCurrentRESInstanceBlacklistedStatus");
        final String serverId = getServerId();
        final Timestamp timestamp = createTimestamp();
        // As with the online status, success does not depend on a row matching serverId.
        final boolean success = targetRuntimesDatabase.updateTargetRuntimeBlacklistedStatus(serverId, timestamp, isBlackListed);
        if (success) {
            PackageLoggingHandler.getInstance().info("0306", serverId, isBlackListed);
            return;
        }
        throw new ServiceException(Messages.get("311", serverId, isBlackListed));
    }

}
