package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.transition.TransitionContexConsumer;

/**
 * Callback order in TreeTransition: onContextProvided, onTraverseBegins, pre- and post-order
 * visits, then the remaining post-order visits followed by onTraverseEnds.
 */
public interface IVisitor extends TransitionContexConsumer {

	/**
	 * Values for getPriority; CallStackDeepVisitor and CallstackNodeCountVisitor both return
	 * PRIORITY_HIGHEST.
	 */
	public static final int PRIORITY_HIGHEST = 20;
	public static final int PRIORITY_HIGH = 15;
	public static final int PRIORITY_NORMAL = 10;
	public static final int PRIORITY_LOW = 5;

	/**
	 * informs the visitor, that a tranverse begins.
	 * 
	 * this means, for the visitor, that it hasn't visit any node.
	 */
	public void onTraverseBegins();

	/**
	 * informs the visitor, that a tranverse ends.
	 * 
	 * this means, for the visitor, that all node are passed to him.
	 */
	public void onTraverseEnds();

	/**
	 * handles the pre order visit
	 * 
	 * @param node
	 *            the visited node
	 */
	public void onPreOrderVisit(ITransitionNode node);

	/**
	 * handles post order visit
	 * 
	 * @param node
	 *            the visited node
	 */
	public void onPostOrderVisit(INode node);

	/**
	 * get the priority of the visitor. means the order of informing visitors by
	 * traverse the three.
	 */
	public int getPriority();

}
