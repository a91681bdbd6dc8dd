/*
 * Gives AbstractRulesetValidator a warning condition and a message key for decision tables that
 * use a sequential processing mode inside an inferential rule set.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.ruleset.RuleSetHelper;

/**
 * The validator class for sequential decision tables in inferential rule sets
 */
public class SequentialDTToInferentialRsValidator extends AbstractRulesetValidator {

  /**
   * Constructor.
   *
   * @param ruleProjectContentHandler
   *          the rule project content handler
   */
  public SequentialDTToInferentialRsValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
    super(ruleProjectContentHandler);
  }

  @Override
  protected boolean isWarningConditionFulfilled(RuleSetHelper ruleSetHelper, DecisionTable decisionTable) {
    // Both sequential modes count, whether all fired rules or only the first fired rule are
    // processed; a rule set that is not inferential never triggers the warning.
    return ruleSetHelper.isProcessingModeInferential()
        && (decisionTable.getProcessingMode() == ProcessingModeType.SEQUENTIAL_PROCESSING_ALL_FIRED || decisionTable.getProcessingMode() == ProcessingModeType.SEQUENTIAL_PROCESSING_FIRST_FIRED);
  }

  @Override
  protected String getValidatorWarningMessage() {
    return "SequentialReferentialValidator.InferentialRuleSetContainsSequentialDT";
  }
}
