package com.zallador.rules.verification.ruleverification.graph.transition;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.ITree;
import com.zallador.rules.verification.ruleverification.graph.TransitionNode;
import com.zallador.rules.verification.ruleverification.graph.visitor.CallStackDeepVisitor;
import com.zallador.rules.verification.ruleverification.graph.visitor.IVisitor;
import com.zallador.rules.verification.ruleverification.graph.visitor.VisitorManager;

import java.util.LinkedList;
import java.util.List;

/**
 * traverse an {@link ITree} with {@link IVisitor}
 * 
 */
public class TreeTransition implements ITreeTransition {

	private ITransitionStrategy strategy;
	private final ITree tree;

	private final ITrasitionContextProvider contextProvider = new TransitionContextProvider();
	private VisitorManager visitors;

	private CallStackDeepVisitor callStackVisitor;

	/**
	 * null is ignored and keeps the current strategy; every other strategy goes through the
	 * decorate hook again, on later calls too.
	 */
	public void setStrategie(ITransitionStrategy strategie) {
		if (strategie != null) {
			this.strategy = decoradeStrategieDuringContruction(strategie);
		}
	}

	private void createVisitors() {
		// Kept out of the VisitorManager and called directly before it. Its post-order events are
		// forwarded to the managed visitors, so they see a node's post-order visit when it leaves
		// the callstack.
		callStackVisitor = new CallStackDeepVisitor() {
			@Override
			public void onPostOrderVisit(INode node) {
				TreeTransition.this.visitors.onPostOrderVisit(node);
			}
		};
		registerContext(callStackVisitor);

		// Read only when a post-order event arrives, so assigning it after the anonymous visitor
		// is created is enough.
		this.visitors = new VisitorManager();

	}

	/**
	 * indicates that this is the place to decorate a strategy during the
	 * setting of the Strategie. the default implementation is simply returning
	 * the given strategy.
	 * 
	 * @param strategie
	 *            the strategy to decorate
	 * @return the strategy to use
	 */
	protected ITransitionStrategy decoradeStrategieDuringContruction(ITransitionStrategy strategie) {
		return strategie;
	}

	/**
	 * add a {@link IVisitor} to be invoked during traverse of the tree
	 * 
	 * @param v
	 *            the new visitor
	 * @return <code>true</code> iff the set of Visitors changed due to this
	 *         operation
	 */
	@Override
	public boolean addVisitor(IVisitor v) {
		return visitors.addVisitor(v);
	}

	/**
	 * remove a {@link IVisitor} from the visitors, to be invoked during traverse
	 * of the tree
	 * 
	 * @param v
	 *            the visitor
	 * @return <code>true</code> iff the set of Visitors changed due
	 *         to this operation
	 */
	@Override
	public boolean removeVisitor(IVisitor v) {
		return visitors.removeVisitor(v);
	}

	/**
	 * create a new TreeTransition for the Tree and creates the
	 * {@link CallStackDeepVisitor}. The default strategy is Deep search.
	 * 
	 * @param tree
	 *            the tree to traverse
	 */
	public TreeTransition(ITree tree) {
		this.tree = tree;
		// Must precede setStrategie because the GraphTransition decorate hook calls
		// registerContext and addVisitor, which need the context provider and visitors to exist.
		createVisitors();
		setStrategie(new TransitionStrategyDeep());
	}

	public void travers() {
		this.traversBegins();
		if (tree.getRoot() != null) {
			// A null parent makes CallStackDeepVisitor empty its stack, marking the root.
			ITransitionNode node = new TransitionNode(tree.getRoot(), null);

			while (node != null) {
				if (node.getNode() != null) {
					preOrderVisit(node);
					List<ITransitionNode> childs = new LinkedList<ITransitionNode>();
					for (INode child : node.getNode().getChilds()) {
						childs.add(new TransitionNode(child, node));
					}
					// Each call gets the complete child list of one node, all with the same
					// parent; TransitionStrategyGraphe relies on that.
					strategy.addChildsToVisitNext(childs);
					node = strategy.getNextNodeToVisit();
				} else {
					// nothing to visit
					node = null;
				}
			}
		}
		traversEnds();
	}

	/**
	 * callStackVisitor goes first. Its pops emit the pending post-order visits of finished
	 * subtrees to the visitors before they see the new pre-order node.
	 */
	private void preOrderVisit(ITransitionNode node) {
		callStackVisitor.onPreOrderVisit(node);
		visitors.onPreOrderVisit(node);
	}

	private void traversEnds() {
		// Draining the callstack first gives the visitors their last post-order visits before
		// onTraverseEnds.
		callStackVisitor.onTraverseEnds();
		visitors.onTraverseEnds();
	}

	private void traversBegins() {
		// Contexts are handed out before onTraverseBegins so visitors can look them up, as
		// CircleVisitor does for its counter.
		callStackVisitor.onContextProvided(contextProvider);
		visitors.onContextProvided(contextProvider);
		callStackVisitor.onTraverseBegins();
		visitors.onTraverseBegins();
	}

	@Override
	public <A extends ITransitionContext> A getContext(Class<A> extentionClass) {
		return contextProvider.getContext(extentionClass);
	}

	@Override
	public void registerContext(ITransitionContext obj) {
		// Throws when a registered object is already an instance of obj's class, e.g. a plain
		// CallStackDeepVisitor fails because the built-in anonymous one is such an instance.
		if (contextProvider.getContext(obj.getClass()) != null) {
			throw new IllegalArgumentException("context allready known");
		}
		contextProvider.registerContext(obj);
	}

}
