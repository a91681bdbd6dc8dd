/*
 * Adapts rule-base validators to the verification framework. validate(holder) runs the subclass's
 * validate(IRuleBase) on the holder's rule base and turns each RuleValidationIssue into a
 * VerificationIssue of severity WARNING. The issue's location message is appended as an extra
 * message parameter.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.AbstractRuleVerifier;
import com.zallador.rules.verification.VerificationIssue;
import com.zallador.rules.verification.model.VerificationDataHolder;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractRuleBaseValidator	extends AbstractRuleVerifier implements IValidator{

	public static VerificationIssue getVerificationIssue(RuleValidationIssue issue) {
		return new VerificationIssue(ValidationIssue.Severity.WARNING, issue.getCategory(), issue.getKey(), getFinalParameters(issue));
	}
	
	/**
	 * Returns an empty list when the holder asks to skip long-running checks, so every rule-base
	 * check counts as long-running. The method is final, so subclasses change only
	 * validate(IRuleBase).
	 */
	public final List<? extends ValidationIssue> validate(VerificationDataHolder holder){
		List<ValidationIssue> result = new LinkedList<ValidationIssue>();
		if(!holder.isSkipLongRunning()){
			List<RuleValidationIssue> issues = validate(holder.getRuleBase());
			for(RuleValidationIssue i : issues){
				result.add(getVerificationIssue(i));
			}
		}
		return result;
	}
		
	/**
	 * Adds the location message as the last parameter. For example, {"a","b"} becomes
	 * {"a","b",loc}, and null parameters become {loc} alone.
	 */
	private static String[] getFinalParameters(RuleValidationIssue issue){
		String[] params = issue.getMessageParameters();
		if(params == null ){
			return new String[]{issue.getLocationMessage()};
		}
		String[] finalParams = Arrays.copyOf(params, params.length +1);
		finalParams[params.length] = issue.getLocationMessage();
		return finalParams;
	}
}
