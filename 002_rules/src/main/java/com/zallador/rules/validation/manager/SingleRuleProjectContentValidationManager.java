package com.zallador.rules.validation.manager;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.validation.AbstractGenericRuleAssetValidator;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.List;

/**
 * This class is the starting point for an validation of a unique extractable concept within a rule project.
 * Validation process uses access {@link IRuleProjectContentHandler} to extract the content regarding a particular concept, like DecisionTable.
 */
public class SingleRuleProjectContentValidationManager {
	/**
	 * The content handler is not kept here; it is only handed to the ValidatorManager.
	 */
	private final ValidatorManager<RuleProjectContent> validatorManager;	

	/**
	 * SingleRuleProjectContentValidatioManager constructor that take the specific list of {@link AbstractGenericRuleAssetValidator} and a {@link IRuleProjectContentHandler} to access the project content.
	 * @param validators List of {@link AbstractGenericRuleAssetValidator} used on validation.
	 * @param contentHandler Instance of {@link IRuleProjectContentHandler} to access project content.
	 */
	public SingleRuleProjectContentValidationManager(List<Class<? extends AbstractGenericRuleAssetValidator<RuleProjectContent>>> validators,
			IRuleProjectContentHandler contentHandler) {
		this.validatorManager = new ValidatorManager<RuleProjectContent>();
		this.validatorManager.addAll(validators);
		this.validatorManager.setContentHandler(contentHandler);
	}

	/**
	 * Main validation starting point.
	 * The validation is performed using a list of {@link AbstractGenericRuleAssetValidator} passed during creation of this class.
	 *
	 * @return List with all warnings and errors inside the assets.
	 * @throws RulesValidationFailedException A validation error occurs.
	 */
	public List<? extends ValidationIssue> validateRuleProjectContent(RuleProjectContent ruleProjectContent) throws RulesValidationFailedException
	{	
		// Runs in the calling thread and validates again on every call; nothing is cached.
		List<? extends ValidationIssue> issues = this.validatorManager.validate(ruleProjectContent);	
		return issues;
	}


	/**
	 * Return true if the passed {@link RuleProjectContent} contain errors.
	 * 
	 * @param ruleProjectContent Content to be validated.
	 * @return true if the {@link RuleProjectContent} contain errors.
	 * @throws RulesValidationFailedException A validation error occurs.
	 */
	public boolean containsErrors(RuleProjectContent ruleProjectContent) throws RulesValidationFailedException
	{
		// Runs the full validation before scanning; the scan stops at the first ERROR.
		List<? extends ValidationIssue> issues = validateRuleProjectContent(ruleProjectContent);

		for (ValidationIssue validationIssue : issues)
		{
			if (validationIssue.getSeverity() == ValidationIssue.Severity.ERROR)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Static, so shared by all instances. isShowSuppressedWarnings reads only this copy, which can
	 * differ from the flag in ValidatorManager if that one is set elsewhere.
	 */
	private static boolean showSuppressedWarnings = false;
	
	/**
	 * Return flag showSuppressedWarnings. Default is false.
	 * @return flag showSuppressedWarnings.
	 */
	public boolean isShowSuppressedWarnings()
	{
		return showSuppressedWarnings;
	}

	/**
	 * Define the indicator whether the validation should create suppressed warnings.
	 * @param showSuppressedWarnings Set the flag. true - display all warnings. false -
	 * suppressed warnings are not shown.
	 */
	public void setShowSuppressedWarnings(boolean showSuppressedWarnings)
	{
		// Both statics are updated so this getter and the validators agree.
		SingleRuleProjectContentValidationManager.showSuppressedWarnings = showSuppressedWarnings; 
		this.validatorManager.setShowSuppressedWarnings(showSuppressedWarnings);
	}
}
