/*
 * Checked base exception for the business exceptions in this package, built either from a message
 * or by wrapping another exception as its cause.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RESBusinessException extends Exception {

  private static final long serialVersionUID = 5370671087089452706L;

  public RESBusinessException(String message) {
    super(message);
  }
  
  public RESBusinessException(Exception e) {
    super(e);
  }

}
