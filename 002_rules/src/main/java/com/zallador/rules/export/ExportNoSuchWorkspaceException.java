package com.zallador.rules.export;

/**
 * Exception signalling that the workspace needed for an export is not available.
 *
 */
public class ExportNoSuchWorkspaceException extends UserException
{
  /**
   * Holds no data; only the type tells callers the workspace is missing.
   */
  private static final long serialVersionUID = 1L;
}
