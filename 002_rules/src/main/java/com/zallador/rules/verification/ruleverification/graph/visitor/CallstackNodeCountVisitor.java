package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;

import java.util.HashMap;
import java.util.Map;

/**
 * a visitor that counts the occurrences of a node on the callstack. no
 * {@link ICallstackProvider} is needed for it.
 * 
 * 
 */
public class CallstackNodeCountVisitor extends Visitor implements ICallstackNodeCounter {

	/**
	 * Holds only nodes currently on the callstack, keyed by INode equals and hashCode; an entry is
	 * removed instead of reaching 0.
	 */
	private final Map<INode, Integer> callstackNodeCoutern = new HashMap<INode, Integer>();

	@Override
	public int countOnCallstack(INode n) {
		Integer i = callstackNodeCoutern.get(n);
		return (i == null) ? 0 : i.intValue();
	}

	/**
	 * counts the occurrences of the node on the callstack.
	 * {@inheritDoc onPreOrderVisit}
	 */
	@Override
	public void onPreOrderVisit(INode node) {
		super.onPreOrderVisit(node);
		Integer i = callstackNodeCoutern.get(node);
		if (i == null) {
			i = 0;
		}
		callstackNodeCoutern.put(node, i + 1);
	}

	@Override
	public void onTraverseBegins() {
		super.onTraverseBegins();
		// Counts start from 0 for every traversal.
		callstackNodeCoutern.clear();
	}

	@Override
	public int getPriority() {
		return PRIORITY_HIGHEST;
	}

	/**
	 * handles the occurrences on callstack over the node. {@inheritDoc
	 * onPostOrderVisit}
	 */
	@Override
	public void onPostOrderVisit(INode node) {
		super.onPostOrderVisit(node);
		Integer i = callstackNodeCoutern.get(node);
		// A post-order visit for an uncounted node is ignored, so counts never go below 0.
		if (i != null) {
			if (i == 1) {
				callstackNodeCoutern.remove(node);
			} else {
				callstackNodeCoutern.put(node, i - 1);
			}
		}

	}

}
