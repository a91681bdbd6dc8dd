/*
 * Declares how the content of a rule project archive is supplied: as lists of RuleProjectContent
 * for each asset category, plus a single properties file. Every operation, including
 * initializeContent, may throw RuleProjectArchiveNotCreatedException.
 */
package com.zallador.rules.export.res;

import java.util.List;

public interface IArchiveContentProvider {

  void initializeContent() throws RuleProjectArchiveNotCreatedException;

  List<RuleProjectContent> getDataModelClasses() throws RuleProjectArchiveNotCreatedException;

  List<RuleProjectContent> getActions() throws RuleProjectArchiveNotCreatedException;

  List<RuleProjectContent> getDataModels() throws RuleProjectArchiveNotCreatedException;

  List<RuleProjectContent> getVirtualRuleSets() throws RuleProjectArchiveNotCreatedException;

  List<RuleProjectContent> getRuleSets() throws RuleProjectArchiveNotCreatedException;

  RuleProjectContent getPropertiesFile() throws RuleProjectArchiveNotCreatedException;

}
