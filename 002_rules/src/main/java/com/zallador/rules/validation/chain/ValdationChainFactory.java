package com.zallador.rules.validation.chain;

import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.validation.AbstractGenericRuleAssetValidator;
import com.zallador.rules.validation.ActionValidator;
import com.zallador.rules.validation.ConditionCellValidator;
import com.zallador.rules.validation.InEffectCellValidator;
import com.zallador.rules.validation.InfDtTToSeqRsValidator;
import com.zallador.rules.validation.MetaphorActionValidator;
import com.zallador.rules.validation.MissingDataModelValidator;
import com.zallador.rules.validation.MissingSlotKeyValidator;
import com.zallador.rules.validation.ResultCellValidator;
import com.zallador.rules.validation.SequentialDTToInferentialRsValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * A static factory for common validation elements.
 */
public final class ValdationChainFactory {

    /**
	 * Returns the list of validators that can and should be executed on a single
	 * RuleProjectContent to check it for internal consistency.
	 *
	 * @return the list of dedicated RuleProjectContent single validators.
	 */
	public static final List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> getSingleRuleProjectContentValidators() {
		// The order of the adds is the order callers get back; these four look inside a single
		// content only.
		List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators = new ArrayList<>();
		validators.add(ConditionCellValidator.class);
		validators.add(ResultCellValidator.class);
		validators.add(MetaphorActionValidator.class);
		validators.add(InEffectCellValidator.class);
		return validators;
	}

	/**
	 * Returns the list of validators that should be executed on pairing of two or
	 * more RuleProjectContent.
	 *
	 * @return the list of dedicated RuleProjectContent relation validators.
	 */
	public static final List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> getRuleProjectContentRelationValidators() {
		List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators = new ArrayList<>();
		validators.add(MissingDataModelValidator.class);
		validators.add(MissingSlotKeyValidator.class);

		// The action validators join the relation list here, so getAllValidators picks up
		// ActionValidator through this list.
		validators.addAll(getActionValidators());

		return validators;
	}

	/**
	 * Returns the list of validators that should be executed on a
	 * RuleProjectContent containing several rulesets.
	 *
	 * @return the list of dedicated RuleProjectContent ruleset validators.
	 */
	public static final List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> getRuleSetValidators() {
		// Each call builds a new list, so a caller may change the result without affecting later
		// calls.
		List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators = new ArrayList<>();
		validators.add(SequentialDTToInferentialRsValidator.class);
		validators.add(InfDtTToSeqRsValidator.class);
		return validators;
	}

	/**
	 * Returns the list of validators related to actions that should be executed on
	 * a RuleProjectContent containing several rulesets or single DT.
	 *
	 * @return the list of dedicated RuleProjectContent action validators.
	 */
	public static final List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> getActionValidators() {
		// ActionValidator is the only entry; getRuleProjectContentRelationValidators appends this
		// whole list.
		List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators = new ArrayList<>();
		validators.add(ActionValidator.class);

		return validators;
	}

	/**
	 * Returns the list of all the specific validators.
	 *
	 * @return the list of all the specific validators.
	 */
	public static final List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> getAllValidators() {
	    // The result holds the single, relation and ruleset groups in that order.
	    // getActionValidators is not added on its own because the relation group already holds it,
	    // so ActionValidator appears once.
	    List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> allValidators = new ArrayList<>();
		allValidators.addAll(getSingleRuleProjectContentValidators());
		allValidators.addAll(getRuleProjectContentRelationValidators());
		allValidators.addAll(getRuleSetValidators());

		return allValidators;
	}
}
