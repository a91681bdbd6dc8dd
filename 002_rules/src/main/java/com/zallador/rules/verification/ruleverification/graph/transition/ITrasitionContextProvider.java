package com.zallador.rules.verification.ruleverification.graph.transition;

/**
 * provides visitors with context information that are used during traverse the
 * tree
 * 
 */
public interface ITrasitionContextProvider {

	/**
	 * Returns the first registered context that is an instance of type, or null.
	 */
	public <T extends ITransitionContext> T getContext(Class<T> type);

	public void registerContext(ITransitionContext obj);

}
