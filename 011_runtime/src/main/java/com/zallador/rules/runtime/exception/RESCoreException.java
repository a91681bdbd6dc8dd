/*
 * Unchecked base exception used to wrap failures such as decoding errors and non-business
 * exceptions; its four constructors match RuntimeException's: none, message, cause, or both.
 */
package com.zallador.rules.runtime.exception;

import com.zallador.rules.utils.log.NoLogTesting;

@NoLogTesting
public class RESCoreException extends RuntimeException {

  private static final long serialVersionUID = -6847780760017520268L;

  public RESCoreException() {
  }

  public RESCoreException(String message) {
    super(message);
  }

  public RESCoreException(Throwable cause) {
    super(cause);
  }

  public RESCoreException(String message, Throwable cause) {
    super(message, cause);
  }

}
