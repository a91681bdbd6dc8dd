/*
 * Gives depth-first order by keeping pending nodes on one stack: the latest children are taken
 * before older siblings.
 */
package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * deep traverse of a tree
 * 
 * 
 */
public class TransitionStrategyDeep implements ITransitionStrategy {

	private final Stack<ITransitionNode> nodeStack = new Stack<ITransitionNode>();

	@Override
	public void addChildsToVisitNext(List<ITransitionNode> next) {
		// Pushed last to first so the first child is popped first; e.g. [A, B, C] pops as A, B, C.
		for (ListIterator<ITransitionNode> it = next.listIterator(next.size()); it.hasPrevious();) {
			nodeStack.push(it.previous());
		}
	}

	@Override
	public ITransitionNode getNextNodeToVisit() {
		ITransitionNode n = null;
		if (!nodeStack.isEmpty()) {
			n = nodeStack.pop();
		}
		return n;
	}

}
