package com.zallador.rules.validation.chain;

import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.validation.manager.ValidatorManager;

/**
 * A generic interface for all classes that wish to act as validation chains. It sets forth the contract that any such
 * chain must be able to provide an initialized ValidationManager<T>.
 */
public interface IRuleAssetValidationAndVerificationChain<T> {

	/**
	 * @return An instance of the validation manager.
	 */
	ValidatorManager<T> getValidationManager() throws RulesValidationFailedException;
}
