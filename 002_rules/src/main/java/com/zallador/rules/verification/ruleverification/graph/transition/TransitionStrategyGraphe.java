package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.visitor.CallstackNodeCountVisitor;
import com.zallador.rules.verification.ruleverification.graph.visitor.ICallstackNodeCounter;

import java.util.List;

/**
 * a transitions, that restricts the depth of a tree, so that the tree will be
 * handled as a graph - each node can be visited, but each callstack higt is
 * restricted to 2;
 * 
 * 
 */
public class TransitionStrategyGraphe extends TransitionStrategyDecorader {

	private ICallstackNodeCounter csCounter;

	public TransitionStrategyGraphe(ITransitionStrategy strategie, CallstackNodeCountVisitor counter) {
		super(strategie);
		csCounter = counter;
	}

	/**
	 * tests if the node is less than twice on the callstack.
	 * 
	 * @param n
	 *            the node to be tested
	 * @return <code>true</code> iff the node is less than 2 times on the
	 *         callstack
	 */
	private boolean checkAgainstLoops(INode n) {
		return csCounter.countOnCallstack(n) < 2;
	}

	@Override
	public void addChildsToVisitNext(List<ITransitionNode> childs) {
		// All children in one call share the parent that travers gave them, so the first child
		// stands for all; an empty list adds nothing.
		if (childs.size() > 0) {
			ITransitionNode parent = childs.get(0).getCurrentParent();
			// travers pre-order visits the parent before handing over its children, so its own
			// occurrence is counted: a node reached the first time (count 1) is expanded, and a
			// second time on the same path (count 2) is not.
			if (checkAgainstLoops(parent.getNode())) {
				super.addChildsToVisitNext(childs);
			}
		}
	}

}
