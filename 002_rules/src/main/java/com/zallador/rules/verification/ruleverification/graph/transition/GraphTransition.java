/*
 * Walks a cyclic graph as a tree: each set strategy is wrapped so children are queued only while
 * their parent is on the call stack under twice.
 */
package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.Graph;
import com.zallador.rules.verification.ruleverification.graph.visitor.CallstackNodeCountVisitor;

/**
 * traverse the tree in a way, that a tree can be traversed as a graph
 * 
 * 
 */
public class GraphTransition extends TreeTransition {

	private CallstackNodeCountVisitor counter;

	public GraphTransition(Graph<?> graph) {
		super(graph);
	}

	@Override
	protected ITransitionStrategy decoradeStrategieDuringContruction(ITransitionStrategy strategie) {
		// First reached from the superclass constructor; the check stops a later setStrategie from
		// registering the counter again, which registerContext rejects.
		if (counter == null) {
			counter = new CallstackNodeCountVisitor();
			registerContext(counter);
			addVisitor(counter);
		}
		return new TransitionStrategyGraphe(super.decoradeStrategieDuringContruction(strategie), counter);
	}
}
