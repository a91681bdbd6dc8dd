package com.zallador.rules.validation;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.issue.location.IIssueLocation;
import com.zallador.rules.validation.issue.location.SimpleTextIssueLocation;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract implementation of the interface {@link IRuleAssetValidator}. This should implemented by every kind of validator.
 */
public abstract class AbstractGenericRuleAssetValidator<T> implements IRuleAssetValidator<T>, IProblemMarkerInfo {

	/**
	 * Property that is usually not intended to be used from outside. It can be used for test purposes.
	 */
	private static boolean showSuppressedWarnings = false;

	/**
	 * Current rule project content
	 */
	protected RuleProjectContent ruleProjectContent = null;

	/**
	 * Perfom a validation of the {@link RuleProjectContent} taken as a parameter and return a list of ValidationIssues. Call the
	 * abstract method if the RuleProjectContent is a DecisionTable or a EventRule
	 */
	public List<? extends ValidationIssue> validate(RuleProjectContent rpContent) throws RulesValidationFailedException {
		// Assets other than decision tables and event rules yield this empty, immutable list.
		List<? extends ValidationIssue> issues = Collections.emptyList();

		// Kept in a field so validateMetaphor implementations can read the content. rpContent must
		// not be null.
		this.ruleProjectContent = rpContent;

		if (this.ruleProjectContent.getAssetType() == CommonRuleAssetType.DECISION_TABLE
				|| this.ruleProjectContent.getAssetType() == CommonRuleAssetType.EVENT_RULE) {
			Metaphor metaphor = this.ruleProjectContent.getParsedContent();

			issues = validateMetaphor(metaphor);

			String ruleProjectContentPath = this.ruleProjectContent.getPath();
			for (ValidationIssue validationIssue : issues) {
				// Only issues without a path or location get the content's path and name as
				// defaults; values set by validateMetaphor are kept.
				if (StringUtils.isEmpty(validationIssue.getRuleProjectContentPath())) {
					validationIssue.setRuleProjectContentPath(ruleProjectContentPath);
				}
				if (validationIssue.getIssueLocation() == null || StringUtils.isBlank(validationIssue.getIssueLocation().getLocation())) {
					IIssueLocation issueLocation = new SimpleTextIssueLocation(this.ruleProjectContent.getName());
					validationIssue.setIssueLocation(issueLocation);
				}
			}

		}
		return issues;
	}

	/**
	 * Perform a validation of the {@link Metaphor} rule content and return a list of ValidationIssues
	 * 
	 * @param metaphor
	 * @return list of {@link ValidationIssue}
	 * @throws RulesValidationFailedException
	 */
	protected List<? extends ValidationIssue> validateMetaphor(Metaphor metaphor) throws RulesValidationFailedException {
		// The default finds no issues; subclasses override it for their asset kind.
		return Collections.emptyList();
	}

	/**
	 * @return the showSuppressedWarnings
	 */
	public boolean isShowSuppressedWarnings() {
		return showSuppressedWarnings;
	}

	/**
	 * @param showSuppressedWarnings the showSuppressedWarnings to set
	 */
	public void setShowSuppressedWarnings(boolean showSuppressedWarnings) {
		// The field is static, so this setting applies to every validator instance, not just this
		// one.
		AbstractGenericRuleAssetValidator.showSuppressedWarnings = showSuppressedWarnings;
	}

}
