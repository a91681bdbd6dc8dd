/*
 * Checked business exception stating that a rule archive with the given unique jar name is already
 * stored, with the name in brackets.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RuleArchiveAlreadyStoredException extends RESBusinessException {

  private static final long serialVersionUID = 3268040758032430185L;

  public RuleArchiveAlreadyStoredException(String uniqueJarName) {
    super(String.format("Rule archive with uniqueJarName [%s] is already stored.", uniqueJarName));
  }

}
