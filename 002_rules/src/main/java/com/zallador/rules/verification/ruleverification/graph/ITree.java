/*
 * Tree access: a root node plus a transition object over it.
 */
package com.zallador.rules.verification.ruleverification.graph;

import com.zallador.rules.verification.ruleverification.graph.transition.ITreeTransition;

public interface ITree
{

	INode getRoot();
	
	ITreeTransition getTransition();

}
