package com.zallador.rules.validation;

import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.List;

/**
 * The rule asset validation contract which must be implemented by custom rule validators.
 *
 * @param <T> the type of the object to be validated (such as a rule metaphor, ruletask, eclipse plug-in etc.)
 */
public interface IRuleAssetValidator<T> {
  
  /**
   * Method to invoke rules validation
   * 
   * @param ruleObject the object that is supposed to be validated by this rule validator
   * @return List<? extends ValidationIssue> containing the result of the validation.
   * @throws RulesValidationFailedException
   */
  List<? extends ValidationIssue> validate(T ruleObject) throws RulesValidationFailedException;  
}
