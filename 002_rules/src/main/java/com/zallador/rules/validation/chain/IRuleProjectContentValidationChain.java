package com.zallador.rules.validation.chain;

import com.zallador.rules.export.res.RuleProjectContent;

/**
 * A more specific interface for chains operating on RuleProjectContent assets.
 */
public interface IRuleProjectContentValidationChain extends IRuleAssetValidationAndVerificationChain<RuleProjectContent> {

}
