package com.zallador.rules.export;

/**
 * Interface to generate a version string for a project export
 * 
 */
public interface IVersionGenerator
{
  /**
   * Generate a version string to be used
   * 
   * @param exportSource The application that exports the project
   * @return The version string
   */
  public String generateVersion(TimestampVersionGenerator.ExportSource exportSource);
}
