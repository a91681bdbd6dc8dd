/*
 * Holds message keys for auditing event display names, plus the namespace URI that AuditingHelper
 * joins with each event class's simple name to build event header values.
 */
package com.zallador.rules.eda;

public interface AuditingEventConstants {

	public final static String PROJECT_DEPLOYED_DISPLAY_NAME = "event.project.deployed.displayname";
	public final static String PROJECT_UNDEPLOYED_DISPLAY_NAME = "event.project.undeployed.displayname";
	public final static String RMC_SAVED_DISPLAY_NAME = "event.rmcsaved.displayname";
	public final static String IMPORT_TO_MWS_DISPLAY_NAME = "event.import.to.MWS.displayname";
	public final static String EXPORT_FROM_MWS_DISPLAY_NAME = "event.export.from.MWS.displayname";
	public final static String HOTDEPLOYMENT_STARTED_DISPLAY_NAME = "event.hotdeployment.started.displayname";
	public final static String PROJECT_DELETED_DISPLAY_NAME = "event.projectdeleted.displayname";

	/**
	 * AuditingHelper pairs this with the class name minus "Type", so FooType gives type and event
	 * ID {namespace}Foo.
	 */
	public final static String EVENT_NAMESPACE = "http://namespaces.zallador.com/EDA/WebM/Rules/Auditing/2.0";

}
