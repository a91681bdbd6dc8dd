package com.zallador.rules.verification;

import com.zallador.rules.validation.AbstractGenericRuleAssetValidator;
import com.zallador.rules.verification.model.VerificationDataHolder;

/**
 * Base class for all rule verifier whatever the resource being verified.
 */
public abstract class AbstractRuleVerifier extends AbstractGenericRuleAssetValidator<VerificationDataHolder> {

}
