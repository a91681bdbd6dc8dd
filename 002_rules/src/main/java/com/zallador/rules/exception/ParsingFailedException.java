/*
 * Parsing failure as a RulesException, built either from a message text or from another exception
 * passed to the superclass constructor.
 */
package com.zallador.rules.exception;

import com.zallador.rules.common.RulesException;

public class ParsingFailedException extends RulesException {

  private static final long serialVersionUID = 1L;

  public ParsingFailedException(Exception e) {
    super(e);
  }

  public ParsingFailedException(String message) {
    super(message);
  }
}
