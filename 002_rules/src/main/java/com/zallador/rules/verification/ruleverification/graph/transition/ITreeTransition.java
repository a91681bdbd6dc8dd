package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.visitor.IVisitorable;

/**
 * defines the ability of a graphe, to be traversed
 * 
 */
public interface ITreeTransition extends IVisitorable, ITrasitionContextProvider {

	/**
	 * Visits from the root until the strategy returns null; begin and end callbacks run even for
	 * an empty tree.
	 */
	public void travers();

	public void setStrategie(ITransitionStrategy strategie);
}
