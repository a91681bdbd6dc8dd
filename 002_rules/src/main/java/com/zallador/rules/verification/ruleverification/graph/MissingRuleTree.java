/*
 * Builds a layered tree from a rule base by grouping every non-dynamic premise atom by identifier
 * and turning each group into one level. Every node of a level becomes a child of every node of
 * the level above, so each root-to-leaf path picks one atom per identifier. The placeholder node
 * is created first, so Tree.createNode makes it the root.
 */
package com.zallador.rules.verification.ruleverification.graph;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MissingRuleTree extends Tree<IRuleGraphNode>
{
	public MissingRuleTree(final IRuleBase rb)
	{
		createTree(rb);
	}

	private void createTree(final IRuleBase rb)
	{
		Collection<Set<VAtom>> premiseValues = getPremiseByAtomIdentifier(rb); // retrieve premise
		// atoms grouped by identifier, what
		// are all possible values for a
		// given
		if (premiseValues.size() > 0)
		{
			List<INode> levelUpNodes = new LinkedList<INode>();
			levelUpNodes.add(createNode(new IRuleGraphNode()
			{
				public String toString()
				{
					return "Root-Node";
				}
			}));

			for (Set<VAtom> v : premiseValues) // build one level with one
			// decision element
			{
				List<INode> currentLevel = new LinkedList<INode>();

				for (VAtom a : v)
				{
					INode currentNode = createNode(a);
					currentLevel.add(currentNode);

					// Example: groups of 2 and 3 atoms give 2 nodes under the root, each with the
					// same 3 children, which makes 6 paths. Only child links are added here.
					for (INode c : levelUpNodes)
					{
						c.addChild(currentNode);
					}
				}

				levelUpNodes = currentLevel;
			}
		}
	}

	private Collection<Set<VAtom>> getPremiseByAtomIdentifier(final IRuleBase rb)
	{
		Collection<Set<VAtom>> premiseValues = VAtom.getAtomsGroupByIdentifier(new VAtom.AtomProvider()
		{
			public List<VAtom> getAtoms()
			{
				List<VAtom> result = new LinkedList<VAtom>();
				for (VRule r : rb.getVRules())
				{
					for (VAtom p : r.getPremise())
					{
						if (!p.isDynamic()) // we are only handling those
						// already the rulebase
						{
							result.add(p);
						}
					}
				}
				return result;
			}
		});
		return premiseValues;
	}
}
