/*
 * Detects circles in a RuleBaseGraph built from the rule base. It registers one circle visitor,
 * which GraphValidator runs during its traversal. The constructor flag chooses between tracking
 * forward-chaining circles only and tracking all circles.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.graph.ITree;
import com.zallador.rules.verification.ruleverification.graph.RuleBaseGraph;
import com.zallador.rules.verification.ruleverification.graph.visitor.CircleForwardChainingVisitor;
import com.zallador.rules.verification.ruleverification.graph.visitor.CircleVisitor;
import com.zallador.rules.verification.ruleverification.model.IRuleBase;

public class CircleValidator extends GraphValidator{
	private final CircleVisitor visitor;
	
	/**
	 * only track forward chaining circles as default
	 */
	public CircleValidator(){
		this(true);
	}
	
	/**
	 * The visitor is built with this validator as its argument and then registered through
	 * addVisitor, so it joins the visitor manager used in every traversal.
	 */
	public CircleValidator(boolean onlyForwardChainingCircles){
		if(onlyForwardChainingCircles){
			visitor = new CircleForwardChainingVisitor(this);
		}else{
			visitor  = new CircleVisitor(this);
		}
		addVisitor(visitor);
	}
	
	@Override
	public ITree createGraphToRuleBase(IRuleBase rb){
		return new RuleBaseGraph(rb);
	}
	

}
