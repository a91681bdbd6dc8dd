package com.zallador.rules.validation;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.version.RulesVersion;

/**
 * A validation issue that carries an asset's version together with the target version it was
 * checked against.
 */
public class VersionValidationResult extends ValidationIssue {

  private static final long serialVersionUID = 1L;

  private final RulesVersion version;

  private final RulesVersion targetVersion;

  /**
   * Constructor for version validation result with message without substitution arguments
   *
   * @param targetVersion
   *          the target Rules version
   * @param severity
   *          the severity of the issue
   * @param messageKey
   *          the message key
   * @param version
   *          the Rules version of represented asset
   * @param ruleProjectContentPath
   *          representing ruleproject content file path
   */
  public VersionValidationResult(RulesVersion targetVersion, Severity severity, String messageKey, RulesVersion version, String ruleProjectContentPath) {
    // An empty array, not null, stands for "no substitution arguments".
    this(targetVersion, severity, messageKey, version, ruleProjectContentPath, new String[0]);

  }

  /**
   * Constructor for version validation result with message with substitution arguments
   *
   * @param targetVersion
   *          the target Rules version
   * @param severity
   *          the severity of the issue
   * @param messageKey
   *          the message key
   * @param version
   *          the Rules version of represented asset
   * @param ruleProjectContentPath
   *          the rule project content path
   * @param substitutionArguments
   *          the substitution arguments
   */
  public VersionValidationResult(RulesVersion targetVersion, Severity severity, String messageKey, RulesVersion version, String ruleProjectContentPath, String[] substitutionArguments) {
    super(severity, messageKey, substitutionArguments);
    this.targetVersion = targetVersion;
    this.version = version;
    // The path is stored on the base issue. It may be null, as ProjectVersionValidator passes for
    // J_VERSION projects.
    setRuleProjectContentPath(ruleProjectContentPath);
  }

  /**
   * @return the version of this validation result
   */
  public RulesVersion getVersion() {
    return version;
  }

  /**
   * @return the target version of this validation result
   */
  public RulesVersion getTargetVersion() {
    return targetVersion;
  }

  /**
   * @return true if the version is newer than the target version, false otherwise
   */
  public boolean isTooNew() {
    // Both checks are defined from the target's side. When version equals targetVersion, isTooNew
    // and isOutdated are both false, and ProjectVersionValidationResult then ignores the result.
    return targetVersion.isOlderThan(version);
  }

  /**
   * @return true if the version is older than the target version, false otherwise
   */
  public boolean isOutdated() {
    // A result counts as outdated only when the target is strictly newer than the asset version.
    return targetVersion.isNewerThan(version);
  }
}
