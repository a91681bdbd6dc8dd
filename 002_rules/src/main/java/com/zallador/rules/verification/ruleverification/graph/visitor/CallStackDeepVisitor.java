package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * provides the callstack to other {@link Visitor}s. the stack isn't returned
 * directly, but a unmodifyiable view of the stack is returned. on using keep
 * in mind, that the list is only a view of the current stack - means if a new
 * item is pushed to the stack the returned List includes a additional element.
 * if one is poped it is removed from the list.
 * 
 */
public class CallStackDeepVisitor extends Visitor implements ICallstackProvider {

	/**
	 * The bottom is the root and the top is the node being visited; the same node may sit on it
	 * more than once.
	 */
	private final Stack<INode> callStack = new Stack<INode>();

	@Override
	public void onPreOrderVisit(ITransitionNode snode) {
		// pop nodes until the parent of the visited node is on top
		while (callStack.size() > depthOf(snode)) {
			// Counted by the transition parents, as a node revisited on a circle is the same node as
			// its first visit, and the root empties the stack. E.g. with stack [A, B, C], visiting D
			// under B pops C, then pushes D, giving [A, B, D].
			onPostOrderVisit(callStack.pop());
		}

		callStack.push(snode.getNode());
		// informs subscriber with the Node
		super.onPreOrderVisit(snode.getNode());
	}

	/**
	 * the number of transition parents above the node; the root has none.
	 */
	private static int depthOf(ITransitionNode snode) {
		int depth = 0;
		for (ITransitionNode parent = snode.getCurrentParent(); parent != null; parent = parent.getCurrentParent()) {
			depth++;
		}
		return depth;
	}

	/**
	 * this method is not supported, it always throws.
	 * 
	 * @param node
	 *            ignored
	 */
	@Override
	public void onPreOrderVisit(INode node) {
		throw new RuntimeException("call onPreOrderVisit(StackNode snode)");
	}

	@Override
	public void onTraverseBegins() {
		// Anything left on the stack is dropped without post-order events.
		callStack.clear();
		super.onTraverseBegins();
	}

	@Override
	public void onTraverseEnds() {
		// Every node still on the stack gets its post-order visit, top first, before the end is
		// announced.
		while (!callStack.isEmpty()) {
			onPostOrderVisit(callStack.pop());
		}
		super.onTraverseEnds();
	}

	public List<INode> getCallStack() {
		return Collections.unmodifiableList(callStack);
	}

	public int getCallStackHigh() {
		return callStack.size();
	}

	@Override
	public int getPriority() {
		return PRIORITY_HIGHEST;
	}

}
