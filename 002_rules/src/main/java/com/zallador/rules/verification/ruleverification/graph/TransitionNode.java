/*
 * Wraps a node together with a fixed parent transition node, set once at construction.
 */
package com.zallador.rules.verification.ruleverification.graph;

public class TransitionNode extends NodeDecorader implements ITransitionNode
{
	private final ITransitionNode parent;

	public ITransitionNode getCurrentParent()
	{
		return parent;
	}

	public TransitionNode(INode node, ITransitionNode parent)
	{
		super(node);
		this.parent = parent;
	}
}
