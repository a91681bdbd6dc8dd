/*
 * Decorator that forwards every IVisitor callback to the wrapped visitor, so subclasses override
 * only the calls they filter. Node extension is forwarded only when the wrapped visitor implements
 * INodeExtender.
 */
package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.INodeExtender;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITrasitionContextProvider;

public class VisitorDecorader implements IVisitor,INodeExtender {
	private final IVisitor visitor;
	
	public VisitorDecorader(IVisitor v){
		this.visitor = v;
	}

	@Override
	public void onContextProvided(ITrasitionContextProvider provider) {
		visitor.onContextProvided(provider);
	}

	@Override
	public void onTraverseBegins() {
		visitor.onTraverseBegins();
	}

	@Override
	public void onTraverseEnds() {
		visitor.onTraverseEnds();
	}

	@Override
	public void onPostOrderVisit(INode node) {
		visitor.onPostOrderVisit(node);
	}

	

	@Override
	public int getPriority() {
		return visitor.getPriority();
	}

	/**
	 * Equality, hash and text come from the wrapped visitor, so a decorator equals the visitor it
	 * wraps. As a result, VisitorManager.addVisitor rejects a decorator of a visitor that is
	 * already added.
	 */
	@Override
	public int hashCode() {
		return visitor.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || visitor.equals(obj);
	}

	@Override
	public String toString() {
		return visitor.toString(); 
	}

	public VisitorDecorader(Visitor v) {
		this.visitor = v;
	}

	@Override
	public void onNodeExtend(INode node) {
		if(visitor instanceof INodeExtender){
			((INodeExtender) visitor).onNodeExtend(node);
		}
	}

	@Override
	public void onPreOrderVisit(ITransitionNode snode) {
		visitor.onPreOrderVisit(snode);
	}



}
