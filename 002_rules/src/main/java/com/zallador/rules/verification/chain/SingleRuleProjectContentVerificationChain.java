package com.zallador.rules.verification.chain;

import com.zallador.rules.validation.manager.ValidatorManager;
import com.zallador.rules.verification.RuleContradictionVerifier;
import com.zallador.rules.verification.RuleOverlapVerifier;
import com.zallador.rules.verification.RuleRangeVerifier;
import com.zallador.rules.verification.model.VerificationDataHolder;

/**
 * This chain builds and returns a chain for Rule Project Content verification activity.
 * 
 */
public final class SingleRuleProjectContentVerificationChain implements IRuleProjectContentVerificationChain
{
    public SingleRuleProjectContentVerificationChain()
    {
    }

    /**
     * The chain is built from the data verifier states defined in this class, in a predefined order
     * 
     * @return the chain
     */
    @Override
	public final ValidatorManager<VerificationDataHolder> getValidationManager()
	{
		// A new manager is built on every call, so callers never share one instance.
		ValidatorManager<VerificationDataHolder> result = new ValidatorManager<VerificationDataHolder>();
		
		// Verifiers are registered in this fixed order: contradiction, then overlap, then range.
		result.add(RuleContradictionVerifier.class);
		result.add(RuleOverlapVerifier.class);
		result.add(RuleRangeVerifier.class);
		
		return result;
	}
}
