/*
 * Graph is a Tree whose constructor installs a placeholder root that prints "root", so later nodes
 * never become root; its transitions use GraphTransition.
 */
package com.zallador.rules.verification.ruleverification.graph;

import com.zallador.rules.verification.ruleverification.graph.transition.GraphTransition;
import com.zallador.rules.verification.ruleverification.graph.transition.TreeTransition;

/**
 * Classic graph
 *
 * @param <T>
 *            type of the node data
 */
public class Graph<T> extends Tree<T>
{
	public Graph()
	{
		setRoot(new Node()
		{
			public String toString()
			{
				return "root";
			}
		});
	}

	protected TreeTransition createTransition()
	{
		return new GraphTransition(this);
	}
}
