/*
 * Checked business exception with a fixed message stating that no valid RES license was supplied.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class InvalidRESLicenseException extends RESBusinessException {

  private static final long serialVersionUID = -92649241890464186L;

  public InvalidRESLicenseException() {
    super(String.format("No valid RES License supplied."));
  }

}
