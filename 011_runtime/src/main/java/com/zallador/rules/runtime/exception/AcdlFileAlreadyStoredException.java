/*
 * Checked business exception stating that an ACDL file with the given unique jar name is already
 * stored, with the name shown in brackets.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class AcdlFileAlreadyStoredException extends RESBusinessException {

  private static final long serialVersionUID = -5129154537478021989L;

  public AcdlFileAlreadyStoredException(String uniqueJarName) {
    super(String.format("ACDL file with uniqueJarName [%s] is already stored.", uniqueJarName));
  }

}
