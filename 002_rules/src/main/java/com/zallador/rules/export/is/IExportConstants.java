/*
 * Declares string constants for export: two dotted service paths, three service names and the key
 * "version".
 */
package com.zallador.rules.export.is;

/**
 *  A set of constants
 */
public interface IExportConstants {

    String ADMIN_SERVICE_PATH = "wm.businessrules.admin";
    String DEPLOY_SERVICE_PATH = "wm.businessrules.runtime.archive";
    
    String VERSION_PING_SERVICE_NAME = "ping";
    String ALL_TARGETS_SERVICE_NAME = "getAllTargetRuntimes";
    String DEPLOY_SERVICE_NAME = "deployArchive";

    String VERSION_KEY = "version";
}
