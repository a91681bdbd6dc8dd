package com.zallador.rules.validation.manager;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.validation.AbstractGenericChainedRuleAssetValidator;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages a list of validators which are to be executed one after the other.
 * </p>
 * New validators are in-cluded in the list by order of arrival.
 * Each time a validator is added, the validator which is already in the list will be considered as the next to execute.
 * </p>
 * 
 * @param <T>
 *            Type of the element to be validated.
 */
public class ChainedValidatorManager<T>
{
	// The lastly added validator. This validator will be the first to execute.
	AbstractGenericChainedRuleAssetValidator<T> chainedValidator;
	/**
	 * Static, so one flag is shared by every manager instance, including subclasses. Setting it
	 * through any instance changes what all of them report.
	 */
	private static boolean showSuppressedWarnings = false;

	/**
	 * Adds to a given validator to the execution chain.
	 * 
	 * @param validatorClass
	 *            Class of the validator to be added to the chain.
	 * @throws RulesValidationFailedException
	 */
	public void add(
			Class<? extends AbstractGenericChainedRuleAssetValidator<T>> validatorClass)
			throws RulesValidationFailedException
	{
		try
		{
			// Needs an accessible no-argument constructor. Any failure while creating or
			// configuring the validator is rethrown wrapped in RulesValidationFailedException.
			AbstractGenericChainedRuleAssetValidator<T> validator = validatorClass.newInstance();
			// The flag is read when the validator is created, so validators added after a
			// setShowSuppressedWarnings call pick up that value.
			validator.setShowSuppressedWarnings(isShowSuppressedWarnings());
			addValidatorToChain(validator);
		}
		catch (Exception e)
		{
			throw new RulesValidationFailedException(e);
		}
	}

	public void addAll(
			List<Class<? extends AbstractGenericChainedRuleAssetValidator<T>>> validators,
			IRuleProjectContentHandler contentProvider)
			throws RulesValidationFailedException
	{
		for (Class<? extends AbstractGenericChainedRuleAssetValidator<T>> validatorClass : validators)
		{
			add(validatorClass, contentProvider);
		}
	}

	/**
	 * Adds to a given validator to the execution chain. The given validator has a constructor which takes a content provider as parameter.
	 * 
	 * @param validatorClass
	 *            Class of the validator to be added to the chain.
	 * @param contentHandler
	 *            The content handler of the rules project.
	 * @throws RulesValidationFailedException
	 */
	public void add(
			Class<? extends AbstractGenericChainedRuleAssetValidator<T>> validatorClass,
			IRuleProjectContentHandler contentHandler)
			throws RulesValidationFailedException
	{
		try
		{
			// Only a public constructor taking exactly IRuleProjectContentHandler is found. If
			// there is none, the no-argument path below is used instead.
			Constructor<? extends AbstractGenericChainedRuleAssetValidator<T>> constructor = validatorClass
				.getConstructor(IRuleProjectContentHandler.class);
			AbstractGenericChainedRuleAssetValidator<T> validator = constructor
				.newInstance(contentHandler);
			validator.setShowSuppressedWarnings(isShowSuppressedWarnings());
			addValidatorToChain(validator);
		}
		catch (NoSuchMethodException e)
		{
			// Try constructor without content provider in case it fails
			add(validatorClass);
		}
		catch (Exception e)
		{
			throw new RulesValidationFailedException(e);
		}
	}

	/**
	 * @param validator
	 *            the validator to add to the execution chain.
	 */
	private void addValidatorToChain(AbstractGenericChainedRuleAssetValidator<T> validator)
	{
		// Set the newly added validator to be a predecessor of the validator which is currently part of the chain.
		if (chainedValidator != null)
		{
			// The new validator points at the previous head, so adding A, B, C in that order
			// builds the chain C, B, A.
			validator.setNext(chainedValidator);
		}
		// Mark the recently added validator as starting validator of the chain.
		chainedValidator = validator;
	}

	/**
	 * The chain of validators is invoked with the rule asset to be validated and a empty collection of validation issues, that will contain the results. The validation issues which are returned may differ from the ones being in the list
	 * at the start.
	 * 
	 * @param metaphor
	 *            The rule asset to be validated
	 * @return A list of the validation issues found by the whole chain of validators.
	 * @throws RulesValidationFailedException
	 */
	public List<? extends ValidationIssue> validateInChain(T metaphor)
			throws RulesValidationFailedException
	{
		// Requires at least one added validator. With an empty chain the head is null and this
		// throws NullPointerException. Each run starts from a fresh list, so runs never share
		// issues.
		return chainedValidator.validateInChain(metaphor, new ArrayList<>());
	}

	public boolean isShowSuppressedWarnings()
	{
		return showSuppressedWarnings;
	}

	public void setShowSuppressedWarnings(boolean showSuppressedWarnings)
	{
		ChainedValidatorManager.showSuppressedWarnings = showSuppressedWarnings;
		if (chainedValidator != null)
		{
			// Only the head validator is updated here.
			chainedValidator.setShowSuppressedWarnings(showSuppressedWarnings);
		}
	}
}
