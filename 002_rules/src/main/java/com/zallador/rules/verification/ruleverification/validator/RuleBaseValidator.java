/*
 * Runs the missing-rule validator and then the pairwise redundancy validator on the same rule
 * base, concatenating their issue lists in that order.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RuleBaseValidator extends AbstractRuleBaseValidator{
	private final List<IValidator> verifier = new LinkedList<IValidator>();
	
	public RuleBaseValidator(){
		verifier.add(new MissingRuleValidator());
		verifier.add(new RedundanceRulePairValidator());
	}
	
	@Override
	public List<RuleValidationIssue> validate(IRuleBase rb) {
		Stream<? extends List<RuleValidationIssue>> issuesStream = verifier.stream().map(v -> v.validate(rb));

		// Each inner list is flattened whole and in order, so all missing-rule issues come before
		// all redundancy issues.
		return issuesStream.flatMap(Collection::stream).collect(Collectors.toList());
		
	}

	@Override
	public void addIssue(RuleValidationIssue i) {
		// Adding an issue directly always throws; issues come only from the inner validators'
		// results.
		throw new RuntimeException("not supported");
	}


}
