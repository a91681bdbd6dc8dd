/*
 * Unchecked RESCoreException subclass whose message names the missing rule archive file in
 * brackets.
 */
package com.zallador.rules.runtime.exception;

public class MissingRuleArchiveFileException extends RESCoreException {

  private static final long serialVersionUID = 1L;

  public MissingRuleArchiveFileException(String ruleProjectFile) {
    super(String.format("There is no rule archive file [%s].", ruleProjectFile));
  }

}
