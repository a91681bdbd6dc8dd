package com.zallador.rules.verification.ruleverification.graph.visitor;

/**
 * defines what a object should provide, if she can be visited be an
 * {@link IVisitor}
 * 
 */
public interface IVisitorable {

	/**
	 * add a {@link IVisitor} to be invoked during traverse of the rule graph
	 * (oder the tree)
	 * 
	 * @param visitor
	 *            the new visitor
	 * @return <code>true</code> iff the set of Visitors changed due to this
	 *         operation
	 */
	public boolean addVisitor(IVisitor visitor);

	/**
	 * remove a {@link IVisitor} from the visitors, to be invoked during
	 * traverse of the rule graph (oder the tree)
	 * 
	 * @param visitor
	 *            the visitor
	 * @return <code>true</code> iff the set of Visitors changed due to this
	 *         operation
	 */
	public boolean removeVisitor(IVisitor visitor);
}
