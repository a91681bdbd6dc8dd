/*
 * Verifier visitor that stops re-expanding children of the root's direct children once they are
 * finished, and can drop duplicate issues. The root, the markers and the duplicate keys are all
 * scoped to one traversal. The root and the keys are reset in onTraverseBegins, the markers are
 * attached during node extension, and the markers are tagged in post-order.
 */
package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.INodeExtender;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.TaggedNode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITransitionStrategy;
import com.zallador.rules.verification.ruleverification.graph.transition.ITrasitionContextProvider;
import com.zallador.rules.verification.ruleverification.graph.transition.TransitionStrategyDecorader;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;
import com.zallador.rules.verification.ruleverification.validator.IValidator;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class RuleGraphVerifierVisitor extends VerifierVisitor implements INodeExtender,
		ITransitionStrategyDecorater {

	/**
	 * Marker data for direct children of the root. Its tag becomes true once the node's post-order
	 * visit has run.
	 */
	class RuleAllreadyChecked extends TaggedNode{
		public RuleAllreadyChecked(INode node) {
			super(node);
		}
	}

	@Override
	public void onContextProvided(ITrasitionContextProvider provider) {
		super.onContextProvided(provider);
	}
	
	public RuleGraphVerifierVisitor(IValidator verifier){
		super(verifier);
	}
	@Override
	public void onPostOrderVisit(INode node) {
		super.onPostOrderVisit(node);
		RuleAllreadyChecked found = node.getData(RuleAllreadyChecked.class);
		if(found != null) found.setTag(true);
	}

	@Override
	public void onTraverseBegins() {
		super.onTraverseBegins();
		rootNode = null;
		knownIssues.clear();
	}

	private INode rootNode;

	@Override
	public void onPreOrderVisit(INode node) {
		// The root is set once per traversal, by the first pre-order call after onTraverseBegins
		// has cleared it.
		if(rootNode == null) rootNode = node;
		super.onPreOrderVisit(node);
	}

	@Override
	public ITransitionStrategy decoradeStrategy(ITransitionStrategy strategy) {
		return new TransitionStrategyDecorader(strategy){
			@Override
			public void addChildsToVisitNext(List<ITransitionNode> childs) {
				// At call stack height 2, the entry at index 1 decides: children are queued only
				// if it has no marker or its marker is not yet tagged. At any other height,
				// children always pass through.
				if(getCallStackHigh() == 2){
					RuleAllreadyChecked allreadyChecked = getCallStack().get(1).getData(RuleAllreadyChecked.class);
					if(allreadyChecked == null || !allreadyChecked.isTaged())
						super.addChildsToVisitNext(childs);
				}else super.addChildsToVisitNext(childs);
			}
		};
	}

	@Override
	public void onNodeExtend(INode node) {
		if(rootNode != null && rootNode.getChilds().contains(node)){
			node.addData(new RuleAllreadyChecked(node));
		}
	}
	
	private boolean checkIssuesForDuplicates = false;
	private final Set<String> knownIssues = new HashSet<>();
	public void setCheckIssuesForDuplicates(boolean b){
		this.checkIssuesForDuplicates = b;
	}
	@Override
	public void addIssue(RuleValidationIssue i) {
		if(!checkIssuesForDuplicates){
			super.addIssue(i);
		}else{
			// The key is the issue's simple class name plus its sorted, nine-digit zero-padded
			// rule numbers, so the order of the rules is irrelevant. For example, rules 42 and 7
			// give X[R000000007, R000000042]. The padding keeps string order equal to numeric
			// order.
			List<String> l = new LinkedList<>();
			DecimalFormat f = new DecimalFormat("000000000");
			for(VRule r : i.getRules()){
				l.add("R"+f.format( r.getRuleNr()));
			}
			Collections.sort(l);
			String e = i.getClass().getSimpleName().toString() + l.toString();
			
			// A key already seen in this traversal drops the issue before it reaches the
			// validator.
			if(!knownIssues.contains(e)){
				knownIssues.add(e);
				super.addIssue(i);
			}
		}
		
	}

}
