package com.zallador.rules.export;

/**
 * Exception signalling that a file to be imported is locked.
 *
 */
public class ImportFileLockedException extends UserException {

  private static final long serialVersionUID = 1L;

  /**
   * Leaves both the message and the cause unset; the type alone describes the lock.
   */
  public ImportFileLockedException() {}

  public ImportFileLockedException(String message) {
    super(message);
  }

  public ImportFileLockedException(String message, Throwable t) {
    super(message, t);
  }
}
