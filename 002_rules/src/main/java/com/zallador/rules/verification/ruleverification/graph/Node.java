/*
 * Default node holding child and parent lists and a list of data objects that are looked up by
 * class; the getters expose read-only views.
 */
package com.zallador.rules.verification.ruleverification.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * default node for a tree
 * 
 *
 */
public class Node implements INode
{
	private final List<INode> childs = new LinkedList<INode>();
	private final List<INode> parents = new LinkedList<INode>();
	private final List<Object> nodeExtention = new ArrayList<Object>();

	public Node(Object data)
	{
		this();
		addData(data);
	}

	public Node()
	{
	}

	public void addData(Object ext)
	{
		// Throws if any stored entry is an instance of ext's runtime class (same class or a
		// subclass); a null ext throws NullPointerException.
		if (getData(ext.getClass()) != null) { throw new IllegalArgumentException("extention must be unique"); }
		nodeExtention.add(ext);
	}

	@SuppressWarnings("unchecked")
	public <A> A getData(Class<A> c)
	{
		for (Object e : nodeExtention)
		{
			// Returns the first match in insertion order, so a supertype query yields the earliest
			// compatible entry.
			if (c.isInstance(e)) { return (A) e; }
		}

		return null;

	}

	public void addChild(INode n)
	{
		childs.add(n);
	}

	public void addParent(INode n)
	{
		parents.add(n);
	}

	public boolean hasChild()
	{
		return childs.size() > 0;
	}

	public String toString()
	{
		// Prints the first data entry unless it is a NodeDecorader; otherwise it falls back to
		// Object's identity string.
		if (nodeExtention.size() > 0 && !(nodeExtention.get(0) instanceof NodeDecorader))
		{
			return nodeExtention.get(0).toString();
		}
		else
		{
			return super.toString();
		}
	}

	public boolean hasParent()
	{
		return parents.size() > 0;
	}

	public List<INode> getChilds()
	{
		// Views, not copies: later addChild calls show up in a list returned earlier.
		return Collections.unmodifiableList(childs);
	}

	public List<INode> getParents()
	{
		return Collections.unmodifiableList(parents);
	}
}
