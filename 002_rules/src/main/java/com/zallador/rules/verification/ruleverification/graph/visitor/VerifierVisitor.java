/*
 * Base for verifying visitors. It keeps the validator given at construction and passes every issue
 * from addIssue to it; subclasses can override addIssue to filter issues first.
 */
package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;
import com.zallador.rules.verification.ruleverification.validator.IValidator;

public abstract class VerifierVisitor extends Visitor {
	private final IValidator verifier;
	
	public VerifierVisitor(IValidator verifier){
		this.verifier = verifier; 
	}
	public void addIssue(RuleValidationIssue i){
		this.verifier.addIssue(i);
	}
	protected IValidator getVerifier(){
		return this.verifier;
	}
}
