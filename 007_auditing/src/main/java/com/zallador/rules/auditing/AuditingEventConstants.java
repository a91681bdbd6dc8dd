/*
 * Holds the auditing string constants: seven keys for event display names and one namespace URI
 * for the auditing events. They are declared in an interface, so each is implicitly public, static
 * and final.
 */
package com.zallador.rules.auditing;

public interface AuditingEventConstants {

    /**
     * Every key here starts with "event." and ends with ".displayname".
     */
    public static final String PROJECT_DEPLOYED_DISPLAY_NAME = "event.project.deployed.displayname";
    public static final String PROJECT_UNDEPLOYED_DISPLAY_NAME = "event.project.undeployed.displayname";
    public static final String RMC_SAVED_DISPLAY_NAME = "event.rmcsaved.displayname";
    public static final String IMPORT_TO_MWS_DISPLAY_NAME = "event.import.to.MWS.displayname";
    public static final String EXPORT_FROM_MWS_DISPLAY_NAME = "event.export.from.MWS.displayname";
    public static final String HOTDEPLOYMENT_STARTED_DISPLAY_NAME = "event.hotdeployment.started.displayname";
    public static final String PROJECT_DELETED_DISPLAY_NAME = "event.projectdeleted.displayname";

    public static final String EVENT_NAMESPACE = "http://namespaces.zallador.com/EDA/WebM/Rules/Auditing/2.0";

}
