/*
 * Finds a contradiction between two rules that can fire together. It first merges both premises
 * into one configuration, and if that exists it tests r1's consequences against r2, then r2's
 * against r1. Each direction looks first for a field the two rules assign differently, then for a
 * consequence under which the other rule's premise atom on that field evaluates false. The result
 * pairs the conflicting atoms with the merged configuration.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.RulePair;
import com.zallador.rules.verification.ruleverification.model.Tuple;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RulePairContradiction extends RulePair {

	public RulePairContradiction(VRule r1, VRule r2) {
		super(r1, r2);
	}

	public Tuple<Tuple<VAtom, VAtom>, Collection<VAtom>> getContradiction() {
		Collection<VAtom> fireConfig = getPossibleConfigurationForBothRules();
		if (fireConfig != null) {
			// Tries r1 against r2 first, so when both directions conflict, the reported atoms come
			// from r1's consequences.
			Tuple<VAtom, VAtom> t = checkRulePair(getR1(), getR2());
			if (t == null) {
				t = checkRulePair(getR2(), getR1());
			}
			if (t != null) {
				return new Tuple<>(t, fireConfig);
			}
		}
		return null;
	}
	
	private Tuple<VAtom, VAtom> checkRulePair(VRule r1, VRule r2) {
		Tuple<VAtom, VAtom> result = makeDifferentAssignment(
				r1.getConsequence(), r2);
		// A differing assignment is reported in preference to a falsified premise atom.
		if (result == null) {
			result = disableOtherRule(r1.getConsequence(), r2);
		}
		return result;
	}

	/**
	 * Merges both premises by field identifier. A field in both premises gets its intersection;
	 * all other atoms are kept as they are. An empty intersection means no common configuration,
	 * so the result is null. Two empty premises yield an empty configuration.
	 */
	private Collection<VAtom> getPossibleConfigurationForBothRules() {
		Map<String, VAtom> result = new HashMap<>();
		for (VAtom c1 : getR1().getPremise()) {
			boolean shared = false;
			for (VAtom c2 : getR2().getPremise()) {
				if (c1.equalsFieldIdentifier(c2)) {
					shared = true;
					// The same atom instance in both premises is kept as is; two different atoms
					// on one field are replaced by their intersection.
					if (c1 == c2) {
						result.put(c1.getFieldIdentifier(), c1);
					} else {
						VAtom sharedValue = c1.getIntersection(c2);
						if (sharedValue == null) {
							return null;// there is no shared configuration;
						}
						result.put(c1.getFieldIdentifier(), sharedValue);
					}
				}
			}
			if (!shared) {
				result.put(c1.getFieldIdentifier(), c1);
			}
		}
		// Fields already in the map keep their merged value; only fields that appear solely in
		// r2's premise are added here.
		for (VAtom c : getR2().getPremise()) {
			if (!result.containsKey(c.getFieldIdentifier())) {
				result.put(c.getFieldIdentifier(), c);
			}
		}
		return result.values();
	}

	private Tuple<VAtom, VAtom> makeDifferentAssignment(
			List<VAtom> consequences, VRule otherRule) {

		for (VAtom c : consequences) {
			VAtom cCon = VAtom.getAtomByIdentifier(c,
					otherRule.getConsequence());
			// Only fields assigned by both rules' consequences can conflict here. cCon is the
			// other rule's atom on the same field.
			if (cCon != null && !c.equalsWithDynamic(cCon, false)) {
				return new Tuple<VAtom, VAtom>(c, cCon);
			}
		}
		return null;
	}

	private Tuple<VAtom, VAtom> disableOtherRule(List<VAtom> consequences, VRule otherRule) {
		for (VAtom consequence : consequences) {
			VAtom cPre = VAtom.getAtomByIdentifier(consequence, otherRule.getPremise());
			if (cPre != null) {
				// Conflict when the other rule's premise atom on this field evaluates false under
				// this consequence's assignment.
				if (!cPre.evaluateWithAssignment(consequence)) {
					return new Tuple<>(consequence, cPre);
				}
			}
		}

		return null;
	}

}
