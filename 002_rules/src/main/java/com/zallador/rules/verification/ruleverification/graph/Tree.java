/*
 * Basic tree: it holds a root and creates Node objects carrying data; the first node created
 * becomes the root unless one was already set.
 */
package com.zallador.rules.verification.ruleverification.graph;

import com.zallador.rules.verification.ruleverification.graph.transition.ITreeTransition;
import com.zallador.rules.verification.ruleverification.graph.transition.TreeTransition;

public class Tree<T> implements ITree
{
	private INode root;

	protected TreeTransition createTransition()
	{
		return new TreeTransition(this);
	}

	public ITreeTransition getTransition()
	{
		// Builds a fresh transition on each call, and subclasses choose its type.
		return createTransition();
	}

	public INode createNode(T data, INode parent)
	{
		INode node = createNode(data);
		// Links both directions; a null parent throws NullPointerException after the node is
		// already created.
		node.addParent(parent);
		parent.addChild(node);

		return node;
	}

	public INode createNode(T data)
	{
		INode node = new Node(data);

		if (root == null)
		{
			setRoot(node);
		}

		return node;
	}

	public void clear()
	{
		// Once the root is cleared, the next createNode call sets a new root.
		root = null;
	}

	public INode getRoot()
	{
		return root;
	}

	public void setRoot(INode root)
	{
		this.root = root;
	}
}
