package com.zallador.rules.utils.log;

import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.List;

/**
 * Logs validation issues through the {@link CommonLoggingHandler}.
 */
public class RulesValidationIssueLog {

	/**
	 * Only logs the error ValidationIssues, not the warnings.
	 * 
	 * @param validationIssues
	 * @param ruleProjectName
	 */
	public static void logValidationIssues(List<? extends ValidationIssue> validationIssues, String ruleProjectName) {
		logValidationIssues(validationIssues, ruleProjectName, null);
	}
	
	/**
	 * Only logs the error ValidationIssues, not the warnings.
	 * 
	 * @param validationIssues
	 * @param ruleProjectName
	 * @param e
	 */
	public static void logValidationIssues(List<? extends ValidationIssue> validationIssues, String ruleProjectName,
			RulesValidationFailedException e) {
		// The exception is logged before the individual issues.
		if (e != null) {
			CommonLoggingHandler.getInstance().logError("RulesValidation of '" + ruleProjectName + "' failed.", e);
		}
		// Only issues with isError() true are logged, as "message - path", through the unkeyed
		// error method. A null list throws NullPointerException.
		validationIssues.stream().filter(i -> i.isError()).forEach(i -> CommonLoggingHandler.getInstance()
				.error(i.getMessage() + " - " + i.getRuleProjectContentPath()));
	}

}
