/*
 * Defines the auditing logging facility with code "0020", name "Auditing" and its message bundle.
 */
package com.zallador.rules.businessrulespackage.logging;

import com.zallador.rules.utils.log.FacilityCode;

public class AuditingFacilityCode extends FacilityCode {
  /**
   * Default Constructor.
   */
  public AuditingFacilityCode() {
    super("0020", "Auditing", "com.zallador.rules.auditing.l10n.messages");
  }
}
