package com.zallador.rules.export;

/**
 * Exception signalling that access was denied during export or import of an asset.
 * 
 */
public class ExportAccessDeniedException extends UserException
{
  /**
   * Carries no own message; only the type signals the denial.
   */
  private static final long serialVersionUID = 1L;
}
