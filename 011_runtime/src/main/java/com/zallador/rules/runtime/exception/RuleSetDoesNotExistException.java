/*
 * Checked business exception thrown by name lookups such as RuleProjectManager.getRuleSetByName
 * when no rule set has that name.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RuleSetDoesNotExistException extends RESBusinessException {

  private static final long serialVersionUID = 3268040758032430185L;

  public RuleSetDoesNotExistException(String ruleSetName) {
    super(String.format("Cannot find rule set with name [%s].", ruleSetName));
  }

}
