package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.graph.INodeExtender;
import com.zallador.rules.verification.ruleverification.graph.ITransitionNode;
import com.zallador.rules.verification.ruleverification.graph.transition.ITrasitionContextProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * In addition to the {@link IVisitor} the visitor manager provide a method to check of node
 * extension is necessary. Additionally it provide the possibility to sort they
 * order by {@link #getPriority}. The priority defines the call order of the
 * visitor method calls, NOT the the visiting of the node - the order of visiting
 * nodes will be defined by the order the transitionStrategy provide the nodes to
 * the visitor(s). The visitors will be called (in their implemented methods)
 * always in the order this visitor manager has defined by them priority. 
 * So care about the priority of a {@link IVisitorManager} implementation!. 
 * 
 * 
 */

public class VisitorManager implements IVisitorManager {
	/**
	 * Sorts by descending priority. Collections.sort is stable, so equal priorities keep insertion
	 * order.
	 */
	private static final Comparator<IVisitor> comparator = new Comparator<IVisitor>() {

		@Override
		public int compare(IVisitor o1, IVisitor o2) {
			return Integer.valueOf(o2.getPriority()).compareTo(o1.getPriority());
		}
	};

	public List<IVisitor> visitors = new LinkedList<IVisitor>();

	@Override
	public boolean addVisitor(IVisitor v) {
		// Visitors equal to one already registered are rejected and false is returned.
		if (visitors.contains(v))
			return false;
		this.visitors.add(v);
		// Re-sorted on every add so all loops run in priority order.
		Collections.sort(visitors,comparator);
		return true;
	}

	@Override
	public boolean removeVisitor(IVisitor v) {
		return this.visitors.remove(v);
	}

	@Override
	public void onTraverseBegins() {
		for (IVisitor v : visitors) {
			v.onTraverseBegins();
		}

	}

	@Override
	public void onTraverseEnds() {
		for (IVisitor v : visitors) {
			v.onTraverseEnds();
		}
	}

	@Override
	public void onPostOrderVisit(INode node) {
		for (IVisitor v : visitors) {
			v.onPostOrderVisit(node);
		}
	}

	
	@Override
	public void onContextProvided(ITrasitionContextProvider provider) {
		for(IVisitor v : visitors){
			v.onContextProvided(provider);
		}
	}
	
	
	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}

	@Override
	public void onPreOrderVisit(ITransitionNode snode) {
		// Extension runs before any visitor's pre-order callback, so data attached by extenders is
		// already present when visitors run.
		expandNodeIfNessecary(snode.getNode());
		for (IVisitor v : visitors) {
			v.onPreOrderVisit(snode);
		}
	}

	
	@Override
	public void expandNodeIfNessecary(INode node){
		// All managers share this marker class, so a nested manager may add the marker during the
		// outer loop.
		class NodeExtendMarker{}
		
		// Each node is extended at most once. Later visits of an already marked node skip
		// extension.
		if(node.getData(NodeExtendMarker.class) == null){
			for(IVisitor v : visitors){
				// A nested manager runs its own extension pass instead of being called as an
				// extender.
				if(v instanceof IVisitorManager){ ((IVisitorManager)v).expandNodeIfNessecary(node); continue; }
				if(v instanceof INodeExtender) ((INodeExtender)v).onNodeExtend(node);
			}
			
			// Rechecked because a nested manager may already have added the marker.
			if(node.getData(NodeExtendMarker.class) == null){
				node.addData(new NodeExtendMarker());
			}
		}
	}


}
