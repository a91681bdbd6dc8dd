package com.zallador.rules.export;

/**
 * Exception signalling that the item to be exported already exists.
 *
 */
public class ExportItemAlreadyExistsException extends UserException {

  /**
   * No state of its own; the type alone identifies the condition.
   */
  private static final long serialVersionUID = 1L;

}
