/*
 * Checked business exception whose message appends the project key to fixed text; concat throws
 * NullPointerException when the key is null.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RuleProjectDoesNotExistException extends RESBusinessException {

  private static final long serialVersionUID = 3268040758032430185L;

  public RuleProjectDoesNotExistException(String projectKey) {
    super("Cannot find project with key ".concat(projectKey));
  }

}
