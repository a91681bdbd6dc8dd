/*
 * Flags an inferential decision table placed in a sequential rule set, supplying the condition and
 * message key to AbstractRulesetValidator's warning logic.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ProcessingModeType;
import com.zallador.rules.ruleset.RuleSetHelper;

public class InfDtTToSeqRsValidator extends AbstractRulesetValidator {

  /**
   * Warning validator for changing processing mode from inferential to sequential.
   * 
   * @param ruleProjectContentHandler
   */
  public InfDtTToSeqRsValidator(final IRuleProjectContentHandler ruleProjectContentHandler) {
    super(ruleProjectContentHandler);
  }

  @Override
  protected boolean isWarningConditionFulfilled(RuleSetHelper ruleSetHelper, DecisionTable decisionTable) {
    // Both parts must hold: a sequential rule set and an inferential table; any other pairing
    // returns false.
    return ruleSetHelper.isProcessingModeSequential() && decisionTable.getProcessingMode() == ProcessingModeType.INFERENTIAL_PROCESSING;
  }

  @Override
  protected String getValidatorWarningMessage() {
    return IProblemMarkerInfo.INF_TO_SEQ_VALIDATOR_WARNING_MESSAGE;
  }

}
