/*
 * The traversal passes each visited node's children in, then takes the next node out; null ends
 * the walk.
 */
package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;

import java.util.List;

/**
 * defines the traverse strategy
 * 
 */
public interface ITransitionStrategy {
	public void addChildsToVisitNext(List<ITransitionNode> childs);

	public ITransitionNode getNextNodeToVisit();
}
