package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;
import com.zallador.rules.verification.ruleverification.validator.IValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * filters the {@link CircleIssue}s by the assignments the consequences within
 * the circle make to the premise atoms.
 * 
 */
public class CircleForwardChainingVisitor extends CircleVisitor {

	public CircleForwardChainingVisitor(IValidator verifier) {
		super(verifier);
	}

	/**
	 * return the predecessor rule in this circle
	 * 
	 * @param index
	 *            the index of the rule
	 * @param rules
	 *            a list of rule, sorted forward in the circle
	 * @return the predecessor of the node with this index
	 */
	private VRule getParentRule(int index, List<VRule> rules) {
		// Negative indices wrap to the end: with 3 rules, index 0 gives 2, index -1 gives 1 and
		// index -2 gives 0. A remainder of 0 maps to 0 because size minus 0 is out of range.
		index--;
		if (index < 0) {
			int i = (Math.abs(index) % rules.size());
			if (i == 0) {
				index = 0;
			} else {
				index = rules.size() - i;
			}
		}
		return rules.get(index);
	}

	/**
	 * a list of the consequence atoms in the circle, which are asserting this
	 * premise atom.
	 * 
	 * @param premise
	 *            an atom but not within a rule. this is a concrete atom in the
	 *            premise of the beloging rule.
	 * @param index
	 *            the index of the belonging rule within the list <code>rules</code>
	 * @param rules
	 *            the Rules for the circle
	 * @return a list of {@link VAtom}s within consequences of the rule for the
	 *         index
	 */
	private List<VAtom> getConsequenceToPremiseInCircle(VAtom premise, int index, List<VRule> rules) {
		// Walks all rules backwards, nearest predecessor first and the rule itself last; e.g. with
		// 3 rules and index 1 it checks rules 0, 2, 1. The do-while runs exactly size times.
		int parentcount = rules.size();
		List<VAtom> result = new LinkedList<VAtom>();
		// find the preveous rule with the same condition
		do {
			VRule r = getParentRule(index--, rules);
			for (VAtom c : r.getConsequence()) {
				if (c.equalsFieldIdentifier(premise)) {
					result.add(c);
				}
			}
		} while (--parentcount > 0);
		return result;
	}

	/**
	 * return only an issue if for each Atom a consequence in its predecessor
	 * rule could assign.
	 */
	@Override
	protected RuleValidationIssue createCirlceIssue(INode node, VAtom Atom) {
		RuleValidationIssue issue = super.createCirlceIssue(node, Atom);
		if (issue != null) {
			// The issue is kept only if, for every premise that some circle consequence assigns,
			// the nearest such consequence satisfies it and another consequence assigns
			// differently. Premises that no consequence assigns are skipped.
			List<VRule> rules = new ArrayList<VRule>(issue.getRules());
			for (int i = 0; i < rules.size(); i++) {
				for (VAtom p : rules.get(i).getPremise()) {
					List<VAtom> consequences = getConsequenceToPremiseInCircle(p, i, rules);
					if (consequences.size() > 0) {
						VAtom consequence = consequences.get(0);
						if (p.evaluateWithAssignment(consequence)) {
							if (!makeDifferentAssignment(consequences, consequence)) {
								return null;
							}
						} else {
							return null;
						}
					}
				}
			}
		}
		return issue;
	}

	/**
	 * are there any assignment in the list consequences besides the atom
	 * consequence.
	 * 
	 * @param consequences
	 *            a list of consequences in the circle
	 * @param consequence
	 *            the consequence to be tested
	 * @return <code>true</code>, iff any assignment besides consequence could
	 *         be made
	 */
	private boolean makeDifferentAssignment(List<VAtom> consequences, VAtom consequence) {
		// Requires a non-empty list, which the caller ensures by checking size > 0. With only one
		// consequence the result is false.
		Iterator<VAtom> it = consequences.iterator();
		// skip the first consequence, it is the one to compare with
		it.next();
		while (it.hasNext()) {
			boolean found = it.next().equalsWithDynamic(consequence, false);
			if (!found) {
				return true;
			}
		}
		return false;
	}
}
