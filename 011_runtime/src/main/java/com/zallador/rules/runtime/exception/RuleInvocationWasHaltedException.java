/*
 * Checked business exception with a fixed message saying a rule invocation was halted manually
 * instead of ending normally.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RuleInvocationWasHaltedException extends RESBusinessException {

  private static final long serialVersionUID = -1938676045432070849L;

  public RuleInvocationWasHaltedException() {
    super("Rule invocation did not end normally, but was halted manually!");
  }

}
