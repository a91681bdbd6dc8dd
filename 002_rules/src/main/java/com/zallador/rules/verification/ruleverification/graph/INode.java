/*
 * Contract for a directed node with parent and child lists and data entries looked up by class.
 */
package com.zallador.rules.verification.ruleverification.graph;

import java.util.List;

/**
 * directed tree node
 *
 */
public interface INode
{
	void addChild(INode n);

	void addParent(INode n);

	boolean hasParent();

	boolean hasChild();

	List<INode> getChilds();

	List<INode> getParents();

	<A> A getData(Class<A> c);

	void addData(Object e);
}
