package com.zallador.rules.businessrulespackage.logging.db;

import com.zallador.rules.utils.log.FacilityCode;

/**
 * The class specifies the facility code relevant to auditing to DB.
 * See {@link FacilityCode}.
 *
 */
public class AuditingDBFacilityCode extends FacilityCode {

    public AuditingDBFacilityCode() {
        super("0021", "Auditing DB", "com.zallador.rules.auditing.db.l10n.messages");
    }
    
}
