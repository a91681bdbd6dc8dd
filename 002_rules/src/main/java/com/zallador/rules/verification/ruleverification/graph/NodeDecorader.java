package com.zallador.rules.verification.ruleverification.graph;

/**
 * a node decorator is a node with a common use or function
 */
public class NodeDecorader
{
	protected final INode node;

	public NodeDecorader(INode node)
	{
		this.node = node;
	}

	public INode getNode()
	{
		return node;
	}

	public String toString()
	{
		// Node.toString never uses a decorator stored as its first data, so this cannot recurse
		// there.
		return node.toString();
	}
}
