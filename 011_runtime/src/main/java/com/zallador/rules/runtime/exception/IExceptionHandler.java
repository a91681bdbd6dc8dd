package com.zallador.rules.runtime.exception;

/**
 * Maps any exception onto unchecked RESCoreException or checked RESBusinessException.
 */
public interface IExceptionHandler {
  /**
   * The default implementation throws all RESCoreException instances (or subclasses). 
   * All RuntimeException instances (but none of RESCoreException) are wrapped into an RESCoreException.
   * RESBusinessException instances are thrown directly; all other exceptions are wrapped into an RESCoreException.
   * @param excp the exception to be handled
   * @throws RESBusinessException any exception that indicates an error in the user's input.
   */
  void handle(Exception excp) throws RESBusinessException;
}
