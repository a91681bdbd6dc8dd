/*
 * Marks the validation-and-verification chain type whose chains work on a VerificationDataHolder,
 * adding no members.
 */
package com.zallador.rules.verification.chain;

import com.zallador.rules.validation.chain.IRuleAssetValidationAndVerificationChain;
import com.zallador.rules.verification.model.VerificationDataHolder;

public interface IRuleProjectContentVerificationChain extends IRuleAssetValidationAndVerificationChain<VerificationDataHolder>
{
}
