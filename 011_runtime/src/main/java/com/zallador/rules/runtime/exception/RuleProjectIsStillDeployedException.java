/*
 * Checked business exception stating that the rule project with the given key is still deployed,
 * with the key in brackets.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RuleProjectIsStillDeployedException extends RESBusinessException {

  private static final long serialVersionUID = 3268040758032430185L;

  public RuleProjectIsStillDeployedException(String project) {
    super(String.format("Rule project with key [%s] is still deployed.", project));
  }

}
