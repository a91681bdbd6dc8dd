/*
 * Checks a rule base for missing rules by traversing a MissingRuleTree with one MissingRuleVisitor
 * created for that rule base.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.graph.ITree;
import com.zallador.rules.verification.ruleverification.graph.MissingRuleTree;
import com.zallador.rules.verification.ruleverification.graph.visitor.MissingRuleVisitor;
import com.zallador.rules.verification.ruleverification.model.IRuleBase;

public class MissingRuleValidator extends GraphValidator {

	@Override
	protected void verifyRuleBase(IRuleBase rb) {
		// The visitor is created for the given rule base, so the previous call's visitors are
		// cleared first; otherwise they would accumulate across calls.
		clearVisitors();
		addVisitor(MissingRuleVisitor.createVisitor(this, rb));
		super.verifyRuleBase(rb);
	}
	
	@Override
	public ITree createGraphToRuleBase(IRuleBase rb) {
		return new MissingRuleTree(rb);
	}
	

}
