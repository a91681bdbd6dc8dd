package com.zallador.rules.businessrulespackage.logging.events;

import com.zallador.rules.utils.log.FacilityCode;

/**
 * The class specifies the facility code relevant to Auditing DES.
 * See {@link FacilityCode}.
 *
 */
public class DESEventsFacilityCode extends FacilityCode {

    public DESEventsFacilityCode() {
        super("0023", "Auditing DES", "com.zallador.rules.auditing.des.l10n.messages");
    }

}
