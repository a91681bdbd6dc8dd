package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITrasitionContextProvider;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.CircleIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;
import com.zallador.rules.verification.ruleverification.validator.IValidator;

import java.util.List;

/**
 * detect circles within the rulebase
 * 
 */
public class CircleVisitor extends RuleGraphVerifierVisitor {

	/**
	 * a callstack visitor that provides countings of nodes within the
	 * callstack.
	 */
	private ICallstackNodeCounter counter;

	public CircleVisitor(IValidator verifier) {
		super(verifier);
		this.setCheckIssuesForDuplicates(true);
	}

	@Override
	public void onContextProvided(ITrasitionContextProvider provider) {
		super.onContextProvided(provider);
		// This is null unless an ICallstackNodeCounter was registered, e.g. by GraphTransition;
		// onVisitNode needs it.
		counter = provider.getContext(ICallstackNodeCounter.class);
	}

	/**
	 * 
	 * {@inheritDoc onVisitNode}
	 */
	@Override
	public void onVisitNode(INode node) {
		super.onVisitNode(node);
		// the node should be only one time on the callstack. The current node
		// has been added before, so it shall only available by this state.
		if (counter.countOnCallstack(node) > 1) {
			// we need some Atom
			VAtom Atom = node.getData(VAtom.class);
			if (Atom == null) {
				// Falls back to the atom of the node just below the top of the callstack.
				Atom = getCallStack().get(getCallStackHigh() - 2).getData(VAtom.class);
			}
			if (Atom == null) {
				// Neither the node nor the one below it carries a VAtom.
				throw new IllegalStateException();
			}
			RuleValidationIssue is = createCirlceIssue(node, Atom);
			if (is != null) {
				addIssue(is);
			}
		}
	}

	/**
	 * creates an {@link RuleValidationIssue} for the circle
	 * 
	 * @param node
	 *            the node, that should be only one time a circle
	 * @param Atom
	 *            a Atom on the circle (on the current node or on the parent
	 *            node of it)
	 * @return an {@link RuleValidationIssue} or <code>null</code> if for any
	 *         reason into ignore the circle
	 */
	protected RuleValidationIssue createCirlceIssue(INode node, VAtom Atom) {

		// hasNext turns false once node has been met twice, so the filter stops at the second
		// occurrence that closes the circle; nodes are matched with equals, not identity.
		CallStackIterator cIterator = new CallStackIterator() {

			private int counter;

			@Override
			public void init() {
				// Reset so that counting starts from 0 on each use.
				counter = 0;
			}

			@Override
			public boolean hasNext(INode n) {
				if (node.equals(n)) {
					counter++;
				}
				return counter < 2;
			}
		};
		List<VRule> rules = filterCallStack(new FilterCallStack<VRule>(VRule.class, cIterator));
		return new CircleIssue(rules, Atom);
	}
}
