package com.zallador.rules.validation;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.AbstractRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.ruleset.RuleSetHelper;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.issue.location.IIssueLocation;
import com.zallador.rules.validation.issue.location.SimpleTextIssueLocation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Template for ruleset checks. A subclass supplies the warning condition and message. This class
 * looks up the ruleset's decision entities and adds one PROCESS_MODE warning for each decision
 * table that meets the condition.
 */
public abstract class AbstractRulesetValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent>  {

  private final IRuleProjectContentHandler ruleProjectContentHandler;
  
  /**
   * Constructs a new concrete ruleset validator.
   * @param ruleProjectContentHandler An {@link IRuleProjectContentHandler} implementation for the ruleset in scope.
   */
  public AbstractRulesetValidator (IRuleProjectContentHandler ruleProjectContentHandler) {
    this.ruleProjectContentHandler = ruleProjectContentHandler;
  }

  @Override
  public List<? extends ValidationIssue> validate (RuleProjectContent ruleSet) throws RulesValidationFailedException {
    // Content that is not a ruleset yields an empty, immutable list rather than an error, so this
    // validator can be run over any asset.
    if(ruleSet.getAssetType() != CommonRuleAssetType.RULE_SET) {
      return Collections.emptyList();
    }
    List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
    //Create required RuleSetHelper object 
    ByteArrayInputStream inputStream = new ByteArrayInputStream(ruleSet.getContent());
    RuleSetHelper ruleSetHelper = new RuleSetHelper(inputStream);
    //Get the rule set name
    String ruleSetName = AbstractRuleProjectContentHandler.getRuleSetName(ruleSet);
    //Get all the decision entities in the rule set 
    List<RuleProjectContent> decisionEntitiesByRuleSet =  Collections.<RuleProjectContent> emptyList(); 
    try {
      // A failed lookup aborts the whole validation instead of becoming an issue. The empty list
      // set above is only the value before the lookup.
      decisionEntitiesByRuleSet = ruleProjectContentHandler.getDecisionEntitiesByRuleSet(ruleSetName);
    } catch (RuleProjectContentRetrievalException e) {
      throw new RulesValidationFailedException(e);
    }
    //For each decision entity in the rule set, validate the entities invocation mode
    for(RuleProjectContent decisionEntity : decisionEntitiesByRuleSet) {
      validateDecisionEntityInRuleSet(issues, ruleSetHelper, ruleSetName, decisionEntity);    
    }
    return issues;
  }
  
  private void validateDecisionEntityInRuleSet(List<ValidationIssue> issues, RuleSetHelper ruleSetHelper, String ruleSetName, RuleProjectContent decisionEntity) {
    // Only decision tables are checked; other decision entity types add nothing. The cast below
    // relies on a DECISION_TABLE asset's parsed content being a DecisionTable.
    if(decisionEntity.getAssetType().equals(CommonRuleAssetType.DECISION_TABLE)) {
      DecisionTable decisionTable = (DecisionTable)decisionEntity.getParsedContent();
      //Check if the decision table invocation mode meets the warning conditions defined by the concrete validator
      if(this.isWarningConditionFulfilled(ruleSetHelper, decisionTable)) {
        //Create an issue and set all the issue details
        ValidationIssue sequentialInferentialIssue = getValidationIssue();
        IIssueLocation issueLocation = getIssueLocation(ruleSetName, decisionEntity);
        sequentialInferentialIssue.setIssueLocation(issueLocation);
        sequentialInferentialIssue.setRuleProjectContentPath(decisionEntity.getPath());
        issues.add(sequentialInferentialIssue);
      }
    }    
  }

  /**
   * Each call builds a new issue because location and path are set per decision table afterwards.
   * Reusing one instance would overwrite entries already in the list.
   */
  private ValidationIssue getValidationIssue() {
    return  new ValidationIssue(
        ValidationIssue.Severity.WARNING,
        ValidationIssue.Category.PROCESS_MODE,
        getValidatorWarningMessage(),
        (String[]) null);
  }

  private static IIssueLocation getIssueLocation(String ruleSetName, RuleProjectContent decisionEntity) {
    // Arguments are passed in the order entity name, then ruleset name.
    return new SimpleTextIssueLocation("Process.Location", new Object[] {decisionEntity.getName(), ruleSetName} );
  }

  /**
   * Determines whether or not desired warning conditions for this validator are fulfilled.
   * @param ruleSetHelper The ruleset.
   * @param decisionTable one of the ruleset's decision entities.
   * @return true if desired conditions have been fulfilled.
   */
  protected abstract boolean isWarningConditionFulfilled(RuleSetHelper ruleSetHelper, DecisionTable decisionTable) ;

  /**
   * Returns the message string that will populate the warning for this validator. 
   */
  protected abstract String getValidatorWarningMessage();
}
