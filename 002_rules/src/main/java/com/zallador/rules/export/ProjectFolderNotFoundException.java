package com.zallador.rules.export;

/**
 * Exception signalling that no project folder was found for an asset.
 * 
 */
public class ProjectFolderNotFoundException extends UserException
{
  /**
   * Has no message or fields; the type identifies the missing folder.
   */
  private static final long serialVersionUID = 453590230503526928L;
}
