/*
 * Base IVisitor with empty callbacks, so subclasses override only what they need. A pre-order
 * visit of a transition node is unwrapped to onPreOrderVisit(INode), which calls onVisitNode. The
 * call-stack provider is fetched in onContextProvided, so getCallStack, getCallStackHigh and
 * filterCallStack need that call to have happened first.
 */
package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITrasitionContextProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class Visitor implements IVisitor{

	private ICallstackProvider callstack;

	@Override
	public void onPreOrderVisit(ITransitionNode snode) {
		onPreOrderVisit(snode.getNode());
	}
	
	@Override
	public void onContextProvided(ITrasitionContextProvider provider) {
		callstack = provider.getContext(ICallstackProvider.class);
	}

	@Override
	public void onTraverseBegins() {
	}

	@Override
	public void onTraverseEnds() {
	}

	public void onPreOrderVisit(INode node) {
		onVisitNode(node);
	}

	@Override
	public void onPostOrderVisit(INode node) {
	}

	public void onVisitNode(INode node) {
	}
	
	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}

	/**
	 * hasNext decides for each node whether it is inspected; false skips only that node. init
	 * resets any state before each walk.
	 */
	public static abstract class CallStackIterator{
		public void init(){};
		public abstract boolean hasNext(INode n); 
	}
	
	public static class FilterCallStack<T> extends CallStackIterator{
		@Override
		public void init() {
			cIt.init();
		}
		
		/**
		 * The default iterator accepts every node.
		 */
		public FilterCallStack(Class<T> cls){ this(cls, new CallStackIterator() {
			@Override
			public boolean hasNext(INode n) {
				return true;
			}
		});};
		public FilterCallStack(Class<T> cls, CallStackIterator cIt){ 
			this.cls = cls;
			this.cIt = cIt;
		};
		private final Class<T> cls;
		private CallStackIterator cIt;


		@Override
		public boolean hasNext(INode n) {
			return cIt.hasNext(n);
		}
		public T shouldContain(INode n){
			return n.getData(cls);
		}
		
	}
	
	protected <T> List<T> filterCallStack(FilterCallStack<T> filter){
		List<INode> cs = getCallStack();
		
		// Walks from the last entry back to the first, collecting each non-null piece of data of
		// the filter's class. The finally block reverses the same list being returned, so the
		// caller gets it in call stack order: stack [A, B, C] with data on B and C yields [b, c].
		ListIterator<INode> iterator = cs.listIterator(cs.size());
		List<T> result = new LinkedList<T>();
		filter.init();
		try{
			while(iterator.hasPrevious()){
				INode n = iterator.previous();
				if(filter.hasNext(n)){
					T e = filter.shouldContain(n);
					if(e != null){
						result.add(e);
					}
				}
			}
			
			
			return result;
		}finally{
			Collections.reverse(result);
		}
	}
		
	public int getCallStackHigh(){
		return callstack.getCallStackHigh();
	}
	public List<INode> getCallStack(){
		return callstack.getCallStack();
	}
}
