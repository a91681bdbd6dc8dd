package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITransitionContext;

import java.util.List;

/**
 * a {@link ITransitionContext} that provides a callstack.
 * 
 */
public interface ICallstackProvider extends ITransitionContext {

	/**
	 * the callstack.
	 * 
	 * @return a immutable list of the actual callstack
	 */
	public List<INode> getCallStack();

	/**
	 * the high of the callstack.
	 * 
	 * @return the current callstack high
	 * @see {@link ICallstackProvider#getCallStack()}
	 */
	public int getCallStackHigh();

}
