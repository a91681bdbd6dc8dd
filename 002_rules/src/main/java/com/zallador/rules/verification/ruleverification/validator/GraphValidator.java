/*
 * Base for validators that check a rule base by walking a graph. A subclass builds the graph;
 * verifyRuleBase attaches the single visitor manager holding every registered visitor and
 * traverses with a depth-first strategy. Visitors that also decorate the strategy wrap it in the
 * order they were added. Visitors and decorators are instance state that lasts across calls until
 * clearVisitors resets both.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.graph.ITree;
import com.zallador.rules.verification.ruleverification.graph.transition.ITransitionStrategy;
import com.zallador.rules.verification.ruleverification.graph.transition.ITreeTransition;
import com.zallador.rules.verification.ruleverification.graph.transition.TransitionStrategyDeep;
import com.zallador.rules.verification.ruleverification.graph.visitor.ITransitionStrategyDecorater;
import com.zallador.rules.verification.ruleverification.graph.visitor.IVisitor;
import com.zallador.rules.verification.ruleverification.graph.visitor.IVisitorManager;
import com.zallador.rules.verification.ruleverification.graph.visitor.IVisitorable;
import com.zallador.rules.verification.ruleverification.graph.visitor.VisitorManager;
import com.zallador.rules.verification.ruleverification.model.IRuleBase;

import java.util.LinkedList;
import java.util.List;

public abstract class GraphValidator extends Validator implements IVisitorable{

	private IVisitorManager visitorMgr = new VisitorManager();
	/**
	 * Holds only visitors that are also ITransitionStrategyDecorater. They are added by addVisitor
	 * and emptied by clearVisitors.
	 */
	private List<ITransitionStrategyDecorater> strategieDecorader = new LinkedList<>();

	public abstract ITree createGraphToRuleBase(IRuleBase rb);
	
	
	@Override
	protected void verifyRuleBase(IRuleBase rb) {
		// A fresh graph and transition are built on each call, so only the visitors and decorators
		// persist between rule bases.
		ITreeTransition transition = createGraphToRuleBase(rb).getTransition();
		transition.addVisitor(visitorMgr);
		transition.setStrategie(getDecoradedStrategie());
		transition.travers();
	}

	/**
	 * Each decorator wraps the strategy built so far. With decorators A then B, the result is
	 * B(A(deep)), so the last one added is outermost.
	 */
	private ITransitionStrategy getDecoradedStrategie(){
		ITransitionStrategy strategy = new TransitionStrategyDeep();
		for (ITransitionStrategyDecorater decorator : strategieDecorader) {
			strategy = decorator.decoradeStrategy(strategy);
		}
		return strategy;
	}
	
	@Override
	public boolean addVisitor(IVisitor v) {
		if (v instanceof ITransitionStrategyDecorater){
			strategieDecorader.add((ITransitionStrategyDecorater) v);
		}
		return visitorMgr.addVisitor(v);
	}

	@Override
	public boolean removeVisitor(IVisitor v) {
		return visitorMgr.removeVisitor(v);		
	}

	/**
	 * Replaces the manager instead of removing visitors one by one, so the next traversal starts
	 * with no visitors and no decorators.
	 */
	protected void clearVisitors(){
		visitorMgr = new VisitorManager();
		strategieDecorader.clear();
	}
	
	
}
