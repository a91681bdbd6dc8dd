/*
 * Unchecked RESCoreException whose message reports that no session has the given id.
 */
package com.zallador.rules.runtime.exception;

public class SessionNotFoundException extends RESCoreException {

  private static final long serialVersionUID = 1L;

  public SessionNotFoundException(String sessionId) {
    super(String.format("No session with id [%s] found.", sessionId));
  }

}
