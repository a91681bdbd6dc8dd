/*
 * Turns a rule base into a graph: each rule gets a node, with edges from its premise atom nodes
 * and to its consequence atom nodes. Atom nodes are indexed by field identifier. A new premise is
 * placed under every matching conclusion node with that identifier, and a new conclusion is placed
 * above every matching premise, which chains rules together. Premise nodes also hang under the
 * placeholder root. Equal atoms in both roles share one INode through two RuleAtomNode wrappers.
 */
package com.zallador.rules.verification.ruleverification.graph;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.RuleBase;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RuleBaseGraph extends Graph<IRuleGraphNode> implements IRuleGraph
{
	private final IRuleBase ruleBase;

	/**
	 * Role flag: a true tag marks a premise; false marks a conclusion or a rule node.
	 */
	private static final class RuleAtomNode extends TaggedNode
	{

		public boolean isPremise()
		{
			return isTaged();
		}

		public RuleAtomNode(INode node, boolean premise)
		{
			super(node);
			setTag(premise);
		}

	}

	/**
	 * Per field identifier, the role wrappers created so far in insertion order; clear() empties
	 * it together with the root.
	 */
	private final Map<String, List<RuleAtomNode>> ruleGraphNodeMap = new LinkedHashMap<String, List<RuleAtomNode>>();

	public RuleBaseGraph(IRuleBase rb)
	{
		this(rb, true);
	}
	private boolean isForDecisionTable = true;
	public RuleBaseGraph(IRuleBase rb, boolean isForDecisionTable)
	{
		this.ruleBase = rb;
		this.isForDecisionTable = isForDecisionTable;
		if (!rb.isEmpty())
		{
			for (VRule r : rb.getVRules())
			{
				createNodeToRule(r);
			}
		}
	}

	public RuleBaseGraph()
	{
		this(RuleBase.createEmptyRulebase());
	}

	@Override
	public void clear()
	{
		super.clear();
		ruleGraphNodeMap.clear();
	}

	public boolean isEmpty()
	{
		return ruleBase.isEmpty();
	}

	private List<RuleAtomNode> getNodeToAtom(VAtom atom)
	{
		String ident = atom.getFieldIdentifier();
		List<RuleAtomNode> result = ruleGraphNodeMap.get(ident);
		if (result == null)
		{
			result = new ArrayList<RuleAtomNode>();
			ruleGraphNodeMap.put(atom.getFieldIdentifier(), result);
		}
		return result;
	}

	private INode createPremiseNode(VAtom Atom)
	{
		return createAtomNode(Atom, true);
	}

	private INode createConclusionNode(VAtom Atom)
	{
		return createAtomNode(Atom, false);
	}

	private void linkPremiseWithConclusions(VAtom Atom, RuleAtomNode vNode)
	{
		for (RuleAtomNode v : getNodeToAtom(Atom))
		{
			// The node just added is already in the list; skip its node by identity.
			if (vNode.getNode() != v.getNode())
			{
				VAtom c = v.getNode().getData(VAtom.class);

				if (vNode.isPremise())
				{
					// A premise gets as parents only conclusion nodes for which
					// Atom.evaluateWithAssignment(c) holds.
					if (!v.isPremise() && Atom.evaluateWithAssignment(c))
					{
						vNode.getNode().addParent(v.getNode());
						v.getNode().addChild(vNode.getNode());
					}
				}
				else
				{
					// Mirror case: a new conclusion becomes the parent of each premise node whose
					// atom accepts it.
					if (v.isPremise() && c.evaluateWithAssignment(Atom))
					{
						vNode.getNode().addChild(v.getNode());
						v.getNode().addParent(vNode.getNode());
					}
				}

			}
		}
	}

	public INode createNode(IRuleGraphNode data)
	{
		// Rule nodes are wrapped untagged but never stored in the map, so they take no part in
		// atom linking.
		return new RuleAtomNode(super.createNode(data), false).getNode();
	}

	private INode createAtomNode(VAtom atom, boolean premise)
	{
		List<RuleAtomNode> nodes = getNodeToAtom(atom);
		INode existing = null;

		for (RuleAtomNode v : nodes)
		{
			INode n = v.getNode();
			VAtom a = n.getData(VAtom.class);
			// Example: if an equal atom exists only as a conclusion, its node is remembered and
			// the search goes on; the new premise wrapper then reuses that same INode.
			if (a.equals(atom))
			{
				if (v.isPremise() != premise)
				{
					existing = n;
					continue;
				}
				if (premise) // premises can add root node as parent
				{
					addAsPotentialRootChild(v.getNode());
				}
				return n;
			}
		}

		RuleAtomNode v = new RuleAtomNode(existing != null ? existing : super.createNode(atom), premise);
		nodes.add(v);
		linkPremiseWithConclusions(atom, v);

		if (premise) // premises can add root node as parent
		{
			addAsPotentialRootChild(v.getNode());
		}

		return v.getNode();
	}

	protected INode addRuleAndGetNode(VRule r)
	{
		ruleBase.addRule(r);
		return createNodeToRule(r);
	}

	private INode createNodeToRule(VRule r)
	{
		INode ruleNode = createNode(r);

		List<VAtom> premise = r.getPremise();
		for (VAtom c : premise)
		{
			INode premiseNode = createPremiseNode(c);
			premiseNode.addChild(ruleNode);
			ruleNode.addParent(premiseNode);
		}

		for (VAtom c : r.getConsequence())
		{
			// A consequence also listed as a premise is skipped, so a rule does not point back to
			// its own premise node.
			if (!premise.contains(c))
			{
				INode conclusion = createConclusionNode(c);
				conclusion.addParent(ruleNode);
				ruleNode.addChild(conclusion);
			}
		}

		return ruleNode;
	}

	public void addRule(VRule r)
	{
		addRuleAndGetNode(r);
	}

	private void addAsPotentialRootChild(INode n)
	{
		INode root = getRoot();
		// Reused premise nodes reach this for every rule that cites them, so the check stops
		// duplicate root edges.
		if (!root.getChilds().contains(n))
		{
			root.addChild(n);
			n.addParent(root);
		}
	}

	public List<VRule> getVRules()
	{
		return ruleBase.getVRules();
	}

	@Override
	public boolean isForDecisionTable()
	{
		return isForDecisionTable;
	}
}
