package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;

/**
 * this class extends a {@link IVisitor} in way of, it is possible for him to
 * interfere in the traversal behavior of a graph by the visitors. for this
 * purpose a visitor can ask the manager if a certain node should be expanded.
 * 
 */
public interface IVisitorManager extends IVisitorable, IVisitor {

	/**
	 * informs the manager, that the current node should be expanded.
	 * 
	 * @param node
	 *            the node that should be expanded.
	 */
	public void expandNodeIfNessecary(INode node);

}
