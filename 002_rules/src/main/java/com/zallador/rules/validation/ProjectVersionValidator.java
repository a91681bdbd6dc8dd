/*
 * Compares a project's schema version with a target version and returns either an empty list or a
 * list with one error result. validate reads the schema version and project name from the content
 * handler, chooses an "outdated" or "too new" message key, and builds a VersionValidationResult.
 * That result carries the project name, project version and target version as substitution
 * arguments, and the ".version" file as its content path. Retrieval failures from the handler are
 * rethrown as RulesValidationFailedException.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.version.RulesVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * The class which allows validating the version of the whole project for upgrade/downgrade purposes.
 *
 */
public class ProjectVersionValidator extends AbstractGenericRuleAssetValidator<IRuleProjectContentHandler> {

  private final RulesVersion targetVersion;

  /**
   * Constructor.
   */
  public ProjectVersionValidator() {
    targetVersion = RulesVersion.VERSION;
  }

  /**
   * Constructor.
   * 
   * @param targetVersion - to be used as target version for the whole project
   */
  public ProjectVersionValidator(RulesVersion targetVersion) {
    this.targetVersion = targetVersion;
  }

  @Override
  public List<VersionValidationResult> validate(IRuleProjectContentHandler ruleProjectContent) throws RulesValidationFailedException {
    List<VersionValidationResult> list = new ArrayList<>();
    try {
      RulesVersion projectVersion = ruleProjectContent.getSchemaVersion();
      String versionFileName = ".version";
      String projectName = ruleProjectContent.getProjectName();
      String projectVersionString = projectVersion.toString();
      String targetVersionString = targetVersion.toString();
      String[] substitutionArguments = new String[] {projectName, projectVersionString, targetVersionString};
      // A project whose schema version equals J_VERSION gets a null content path in its result
      // instead of the ".version" file name.
      if (projectVersion.equals(RulesVersion.J_VERSION)) {
        versionFileName = null;
      }
      String messageKey = null;
      if (projectVersion.isOlderThan(targetVersion)) {
        messageKey = "VersionValidator.project.outdated";
      } else if (projectVersion.isNewerThan(targetVersion)) {
        messageKey = "VersionValidator.project.too.new";
      }
      // When the project version equals the target, neither branch sets a key, so the returned
      // list is empty.
      if (messageKey != null) {
        list.add(new VersionValidationResult(targetVersion, ValidationIssue.Severity.ERROR, messageKey, projectVersion, versionFileName,
            substitutionArguments));
      }
      return list;
    } catch (RuleProjectContentRetrievalException e) {
      throw new RulesValidationFailedException(e);
    }
  }
}
