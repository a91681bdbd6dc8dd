package com.zallador.rules.validation;

import com.zallador.rules.version.RulesVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents Rules version validation result for the whole project. Unlike {@code VersionValidationResult}
 * it keeps track of the oldest and newest versions.
 *
 */
public class ProjectVersionValidationResult {
  
  /**
   * Holds only results whose version is older than their own target version; results equal to the
   * target go into neither list.
   */
  private final List<VersionValidationResult> outdatedResults = new ArrayList<>();
  
  private final List<VersionValidationResult> newerResults = new ArrayList<>();
  
  private VersionValidationResult oldest;
  
  private VersionValidationResult newest;

  /**
   * Constructor. It analyzes the list of version validation results to categorize them into two groups -
   * i.e. those that are outdated and tooNew. It also keeps track of the oldest and the newest version.
   *
   * @param results
   *          - list of version validation issues
   */
  public ProjectVersionValidationResult(List<VersionValidationResult> results) {
    // A result that is neither outdated nor too new is skipped entirely and can never become the
    // oldest or newest one.
    for (VersionValidationResult result : results) {
      if (result.isOutdated()) {
        outdatedResults.add(result);
        // The comparison is strict, so among results with the same oldest version the first one in
        // the input list is kept.
        if (oldest == null || result.getVersion().isOlderThan(oldest.getVersion())) {
          oldest = result;
        }
      } else if (result.isTooNew()) {
        newerResults.add(result);
        // The comparison is strict, so among results with the same newest version the first one in
        // the input list is kept.
        if (newest == null || result.getVersion().isNewerThan(newest.getVersion())) {
          newest = result;
        }
      }
    }
  }

  /**
   * Checks if ruleflow contains elements made in version newer than target version
   * 
   * @return true if yes, false otherwise
   */
  public boolean hasNewerAssets() {
    return !newerResults.isEmpty();
  }

  /**
   * Checks if ruleflow contains elements made in version older than target version
   * 
   * @return true if yes, false otherwise
   */
  public boolean hasOutdatedAssets() {
    return !outdatedResults.isEmpty();
  }

  /**
   * @return oldest version validation result or null if all versions are equal to target version
   */
  public VersionValidationResult getOldestResult() {
    return oldest;
  }

  /**
   * @return newest version validation result or null if all versions are equal to target version
   */
  public VersionValidationResult getNewestResult() {
    return newest;
  }

  /**
   * @return oldest version which used in Rules project or null if all versions in assets are equal to target version
   */
  public RulesVersion getOldestVersion() {
    if (oldest != null) {
      return oldest.getVersion();
    }
    return null;
  }

  /**
   * @return newest version which used in Rules project or null if all versions in assets are equal to target version
   */
  public RulesVersion getNewestVersion() {
    if (newest != null) {
      return newest.getVersion();
    }
    return null;
  }
  
  /**
   * @return true if all assets in the project are of correct version. False otherwise
   */
  public boolean isEmpty() {
    return outdatedResults.isEmpty() && newerResults.isEmpty();
  }
  
  /**
   * @return list of all newer results
   */
  public List<VersionValidationResult> getNewerResults() {
    // The internal list itself is returned, so changes made by the caller also change
    // hasNewerAssets, isEmpty and the hasOnly checks.
    return newerResults;
  }

  /**
   * @return list of all outdated results
   */
  public List<VersionValidationResult> getOutdatedResults() {
    return outdatedResults;
  }

  /**
   * @return true if all assets in the project are newer. False otherwise
   */
  public boolean hasOnlyNewerAssets() {
    // Gives false when both lists are empty, so a project without issues counts as neither only
    // newer nor only outdated.
    return !newerResults.isEmpty() && outdatedResults.isEmpty();
  }

  /**
   * @return true if all assets in the project are outdated. False otherwise
   */
  public boolean hasOnlyOutdatedAssets() {
    return newerResults.isEmpty() && !outdatedResults.isEmpty();
  }
}
