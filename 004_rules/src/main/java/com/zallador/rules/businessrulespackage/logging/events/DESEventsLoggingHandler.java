package com.zallador.rules.businessrulespackage.logging.events;

import com.zallador.rules.businessrulespackage.logging.AuditingLoggingHandler;

/**
 * Handles the logging of the messages relevant to Auditing DES
 * facility.
 *
 */
public class DESEventsLoggingHandler extends AuditingLoggingHandler {

    private static DESEventsLoggingHandler singleton = new DESEventsLoggingHandler();

    public static DESEventsLoggingHandler getInstance() {
        return singleton;
    }

}
