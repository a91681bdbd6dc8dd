/*
 * Publishes audit events through the EventRouting OSGi service, which it looks up in the bundle
 * context from ISLauncher on every event. When auditing is on, each event is stamped with host,
 * port and user, converted into a routing event by AuditingHelper, and sent. Any failure during
 * lookup, conversion or sending is logged and swallowed. The service reference is always released
 * afterward whenever one was obtained.
 */
package com.zallador.rules.businessrulespackage.auditing;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;
import com.zallador.event.routing.Event;
import com.zallador.event.routing.EventRouting;
import com.zallador.osgi.is.launcher.ISLauncher;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.eda.AuditingEventToStringBuilder;
import com.zallador.rules.eda.AuditingHelper;

import org.osgi.framework.ServiceReference;

public class AuditingEDAEventHandler extends AbstractEventHandler {

    public AuditingEDAEventHandler(boolean auditingOn) {
        super(auditingOn);
    }

    @Override
    public void handleEvent(BaseEventType event) {
        if (auditingOn) {
            event.setHost(hostName);
            event.setPort(getPort());
            event.setUserId(getISUser());
            AuditingEventToStringBuilder stringBuilder = new AuditingEventToStringBuilder(event);
            PackageLoggingHandler.getInstance().debug("1030", new Object[]{stringBuilder.toShortString()});
             
            // Declared outside the try so the finally block can release whatever reference was
            // acquired.
            ServiceReference serviceRef = null;
            try {
                serviceRef = ISLauncher.getContext().getServiceReference(EventRouting.class.getCanonicalName());
                EventRouting routing = serviceRef != null ? (EventRouting) ISLauncher.getContext().getService(serviceRef) : null;
                Event routingEvent = AuditingHelper.createEvent(event, routing);
                routing.send(routingEvent);
                PackageLoggingHandler.getInstance().debug("1031", new Object[]{stringBuilder.toShortString()});
            } catch (Exception e) {
                PackageLoggingHandler.getInstance().error("1029", e, new Object[]{stringBuilder.toString()});
            } finally {
                // Releases the service only when a reference was obtained, and does so even after
                // a send failure.
                if (serviceRef != null) {
                    ISLauncher.getContext().ungetService(serviceRef);
                }
            }
        }
    }
}
