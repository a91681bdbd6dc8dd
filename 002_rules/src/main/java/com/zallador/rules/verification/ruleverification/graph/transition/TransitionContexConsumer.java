package com.zallador.rules.verification.ruleverification.graph.transition;

/**
 * consumes the context during traverse
 * 
 * 
 */
public interface TransitionContexConsumer {

	/**
	 * Called once per traversal, before onTraverseBegins.
	 */
	public void onContextProvided(ITrasitionContextProvider provider);

}
