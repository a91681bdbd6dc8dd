/*
 * Rethrows any exception as either an unchecked RESCoreException or a checked
 * RESBusinessException.
 */
package com.zallador.rules.runtime.exception;

public class DefaultExceptionHandler implements IExceptionHandler {

  @Override
  public void handle(Exception excp) throws RESBusinessException {

    if (excp instanceof RESCoreException) {
      throw (RESCoreException) excp;
    }
    // Comes after the RESCoreException check, so RESCoreException instances pass through unchanged
    // rather than being wrapped again.
    if (excp instanceof RuntimeException) {
      throw new RESCoreException(excp);
    }
    if (excp instanceof RESBusinessException) {
      throw (RESBusinessException) excp;
    }
    throw new RESCoreException(excp);
  }

}
