/*
 * Restricts the wrapped visitor to leaves. Pre-order, post-order and node-extend calls are
 * forwarded only for a non-null node with no children. Traverse, context and priority calls pass
 * through unchanged.
 */
package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;

public class TreeLeaveVisitor extends VisitorDecorader {

	public TreeLeaveVisitor(Visitor v) {
		super(v);
	}

	@Override
	public void onPostOrderVisit(INode node) {
		if(isLeave(node))
		super.onPostOrderVisit(node);
	}
	
	private boolean isLeave(INode node) {
		return node != null && !node.hasChild();
	}

	@Override
	public void onPreOrderVisit(ITransitionNode snode) {
		if(isLeave(snode.getNode()))
		super.onPreOrderVisit(snode);
	}
	
	@Override
	public void onNodeExtend(INode node) {
		if(isLeave(node))
		super.onNodeExtend(node);
	}
}
