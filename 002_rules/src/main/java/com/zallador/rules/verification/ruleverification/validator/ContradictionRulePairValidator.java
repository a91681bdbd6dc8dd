/*
 * Reports contradictions as ContradictionIssue objects, both inside one rule and between two
 * rules. RulePairValidator decides which single rules and pairs are passed in.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.Tuple;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.ContradictionIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

import java.util.Collection;

public class ContradictionRulePairValidator extends RulePairValidator {
	@Override
	public RuleValidationIssue checkSingleRule(VRule r) {
		for (VAtom pre : r.getPremise()) {
			for (VAtom con : r.getConsequence()) {
				if (pre.equalsFieldIdentifier(con)) {
					if (!pre.equals(con)) {
						RuleValidationIssue is = new ContradictionIssue(r.getPremise(), pre,
								con);
						is.addRule(r);
						return is;
					}
				}
			}
		}
		return null;
	}

	@Override
	public RuleValidationIssue checkRulePair(VRule r1, VRule r2) {
		RulePairContradiction pair = new RulePairContradiction(r1, r2);
		Tuple<Tuple<VAtom, VAtom>, Collection<VAtom>> t = pair
				.getContradiction();
		if (t != null) {
			Tuple<VAtom, VAtom> contradictAtoms = t.getLeft();
			Collection<VAtom> fireConfig = t.getRight();
			RuleValidationIssue is = new ContradictionIssue(fireConfig,
					contradictAtoms.getLeft(), contradictAtoms.getRight());
			is.addRule(r1);
			is.addRule(r2);
			return is;
		}
		return null;
	}

}
