package com.zallador.rules.export;

/**
 * Base class of the export and import errors that the user caused and can mend (a locked file, an
 * existing item, a missing workspace or folder, denied access).
 */
public class UserException extends Exception {

  private static final long serialVersionUID = 1L;

  public UserException() {}

  public UserException(String message) {
    super(message);
  }

  public UserException(String message, Throwable cause) {
    super(message, cause);
  }
}
