package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITransitionContext;

/**
 * a context that provides informations about nodes and their occurence on the
 * callstack.
 * 
 * 
 */
public interface ICallstackNodeCounter extends ITransitionContext {

	/**
	 * Returns 0 for a node not on the callstack; a node on it twice gives 2.
	 */
	public int countOnCallstack(INode n);

}
