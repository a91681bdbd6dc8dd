package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.transition.ITransitionStrategy;

/**
 * a {@link Visitor} may have a strategy dependence. this Visitor may use this
 * if it craetes a this strategy it should mark the strategy somehow as
 * specialized, so that the tree builder could check if there is already such a
 * strategy in use. if not se could add a decorater to the current strategy.
 * 
 * 
 */
public interface ITransitionStrategyDecorater {

	/**
	 * The result replaces the given strategy; a wrapper such as TransitionStrategyDecorader keeps
	 * delegating to the original.
	 */
	public ITransitionStrategy decoradeStrategy(ITransitionStrategy strategy);

}
