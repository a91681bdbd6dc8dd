package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;

import java.util.List;

/**
 * a transitions, that decorates onther strategy. the decorate mechanism is only
 * supported during construction
 * 
 * 
 */
public class TransitionStrategyDecorader implements ITransitionStrategy {

	/**
	 * Inner strategy that every call is forwarded to; subclasses override a method to filter
	 * before forwarding.
	 */
	ITransitionStrategy strategie;

	public TransitionStrategyDecorader(ITransitionStrategy strategie) {
		this.strategie = strategie;
	}

	@Override
	public void addChildsToVisitNext(List<ITransitionNode> childs) {
		strategie.addChildsToVisitNext(childs);
	}

	@Override
	public ITransitionNode getNextNodeToVisit() {
		return strategie.getNextNodeToVisit();
	}

}
