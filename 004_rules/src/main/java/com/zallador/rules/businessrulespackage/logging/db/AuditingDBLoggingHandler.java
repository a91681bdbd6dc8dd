package com.zallador.rules.businessrulespackage.logging.db;

import com.zallador.rules.businessrulespackage.logging.AuditingLoggingHandler;

/**
 * Handles the logging of the messages relevant to auditing to DB
 * facility.
 *
 */
public class AuditingDBLoggingHandler extends AuditingLoggingHandler {

    private static AuditingDBLoggingHandler singleton = new AuditingDBLoggingHandler();

    public static AuditingDBLoggingHandler getInstance() {
        return singleton;
    }

}
