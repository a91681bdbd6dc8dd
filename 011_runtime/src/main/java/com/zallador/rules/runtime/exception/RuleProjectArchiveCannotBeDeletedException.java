/*
 * Checked business exception stating that the archive file of the named rule project cannot be
 * deleted, with the project string in brackets.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RuleProjectArchiveCannotBeDeletedException extends RESBusinessException {

  private static final long serialVersionUID = 3268040758032430185L;

  public RuleProjectArchiveCannotBeDeletedException(String project) {
    super(String.format("Archive file of rule project [%s] cannot be deleted.", project));
  }

}
