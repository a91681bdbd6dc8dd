/*
 * Compares two rules for redundancy: identical rules, one rule's premise or consequence subsuming
 * the other's, and pairs whose premises differ on exactly one field, where that field's condition
 * is unnecessary or can be merged. When a subsumption holds only in the reverse direction, the
 * check calls swapRules. After a true result getR1 is the subsuming rule, and later calls on the
 * same object see the swapped order.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.RulePair;
import com.zallador.rules.verification.ruleverification.model.Tuple;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RulePairRedundance extends RulePair {
	public RulePairRedundance(VRule r1, VRule r2) {
		super(r1, r2);
	}

	public boolean isRedundance() {
		return hasSameConsequence() && hasSamePremise();
	}
	
	/**
	 * Requires the same consequence and premises that differ on one field with one atom per rule.
	 * Passing true allows the premise sizes to differ. The pair is returned only when the first
	 * atom coversTheCompleteDomain with the second.
	 */
	public Tuple<Tuple<VAtom, Boolean>, Tuple<VAtom, Boolean>> getUnnecessaryCondition() {
		Tuple<Tuple<VAtom, Boolean>, Tuple<VAtom, Boolean>> t = getPossibleUselessAtomTuple(true);
		if (t != null) {
			if (t.getLeft().getLeft().coversTheCompleteDomain(t.getRight().getLeft())) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * The premises must differ on exactly one field, with one atom each and no extra atoms
	 * dropped. Adjacent or overlapping atoms yield their merge; any other case yields null.
	 */
	public VAtom getMergeCondition() {
		Tuple<Tuple<VAtom, Boolean>, Tuple<VAtom, Boolean>> tuple = getPossibleUselessAtomTuple(false);
		if (tuple != null && (tuple.getLeft().getLeft().isAdjacent(tuple.getRight().getLeft())
				|| tuple.getLeft().getLeft().isOverlapping(tuple.getRight().getLeft()))) {
			return tuple.getLeft().getLeft().getMerge(tuple.getRight().getLeft());
		}
		return null;
	}
	
	public boolean premiseR1SubsumedR2() {
		if (hasSameConsequence()) {
			return r1PremiseSubsumedR2();
		}
		return false;
	}

	public boolean consequenceR1SubsumedR2() {
		if (hasSamePremise()) {
			return r1ConsequenceSubsumedR2();
		}
		return false;
	}
	
	/**
	 * Unlike the two checks above, this needs neither the same premise nor the same consequence.
	 * r1PremiseSubsumedR2 may swap the rules, and the consequence test then runs on the swapped
	 * order.
	 */
	public boolean premiseAndConsequenceR1SubsumedR2() {
		return r1PremiseSubsumedR2() && consequence1Subsumed2(getR1(),getR2());
	}
	
	/**
	 * Groups atoms found in only one premise by field. When extra atoms are allowed and the
	 * premise sizes differ, single-atom groups belonging to r1 are dropped; if one group remains,
	 * r1 is the rule with the removable atom, otherwise r2's single-atom groups are dropped
	 * instead. Example: r1 premise {a1, x1} and r2 premise {x2}, with x1 and x2 on field x, give
	 * groups {a1} and {x1,x2}. Dropping {a1} leaves one group, with x1 flagged true and x2 flagged
	 * false.
	 */
	private Tuple<Tuple<VAtom, Boolean>, Tuple<VAtom, Boolean>> getPossibleUselessAtomTuple(boolean allowExtraAtomsInOneRule) {
		if (hasSameConsequence()) {
			List<Set<VAtom>> diffs = getDifferentPremiseAtomsGroupByIdentifier();
			if (diffs != null) {
				VRule ruleForSingleUselessAtom = null;
				if (allowExtraAtomsInOneRule && getR1().getPremise().size() != getR2().getPremise().size()) {
					List<Set<VAtom>> difWithoutOnlyR1Fields = dropDiffAtomIfFieldOnlyInOneRule(diffs , getR1());
					if(difWithoutOnlyR1Fields.size() == 1){
						diffs = difWithoutOnlyR1Fields;
						ruleForSingleUselessAtom = getR1();
					}else {
						// Reached when dropping r1's groups did not leave exactly one. The r2
						// result is taken whatever its size, and the size check below rejects it
						// if needed.
						List<Set<VAtom>> difWithoutOnlyR2Fields = dropDiffAtomIfFieldOnlyInOneRule(diffs , getR2());
						diffs = difWithoutOnlyR2Fields;
						ruleForSingleUselessAtom = getR2();
					}
				}
				if (diffs.size() == 1) {
					Set<VAtom> l1 = diffs.iterator().next();
					// Exactly two differing atoms on one field are needed, one from each rule.
					if (l1.size() == 2) {
						Iterator<VAtom> it = l1.iterator();
						VAtom c1 = it.next();
						VAtom c2 = it.next();
						boolean getRidOfC1 = true;
						boolean getRidOfC2 = true;
						if(ruleForSingleUselessAtom != null){
							getRidOfC1 = ruleForSingleUselessAtom.getPremise().contains(c1);
							getRidOfC2 = ruleForSingleUselessAtom.getPremise().contains(c2);
						}
						return new Tuple<>(new Tuple<>(c1,getRidOfC1),new Tuple<>(c2,getRidOfC2));
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * A group of one atom found in r1's premise means only that rule constrains the field, so the
	 * group is skipped.
	 */
	private List<Set<VAtom>> dropDiffAtomIfFieldOnlyInOneRule(List<Set<VAtom>> diffs, VRule r1) {
		List<Set<VAtom>> result = new LinkedList<>();
		Iterator<Set<VAtom>> it = diffs.iterator();
		while (it.hasNext()) {
			Set<VAtom> s = it.next();
			if(s.size() == 1 && r1.getPremise().contains(s.iterator().next())){
				continue; //skip field where r1 has assignment (and rule2 is any)
			}
			result.add(s);
		}
		return result;
	}

	/**
	 * Symmetric difference of the two premises, by list equality: r1's atoms missing from r2 plus
	 * r2's atoms missing from r1, grouped by field identifier.
	 */
	private List<Set<VAtom>> getDifferentPremiseAtomsGroupByIdentifier() {
		return VAtom.getAtomsGroupByIdentifier(new VAtom.AtomProvider() {
			@Override
			public List<VAtom> getAtoms() {
				List<VAtom> result = new LinkedList<>(getR1().getPremise());
				result.removeAll(getR2().getPremise());
				List<VAtom> p2WithoutP1 = new LinkedList<>(getR2().getPremise());
				p2WithoutP1.removeAll(getR1().getPremise());
				result.addAll(p2WithoutP1);
				return result;
			}
		});
	}
	
	/**
	 * Tries both directions. If only the reverse holds the rules are swapped, and if neither holds
	 * the order is unchanged.
	 */
	private boolean r1PremiseSubsumedR2() {
		List<VAtom> p1 = getR1().getPremise();
		List<VAtom> p2 = getR2().getPremise();

		if (premiseListSubsumedOther(p1, p2)) {
			return true;
		}
		if (premiseListSubsumedOther(p2, p1)) {
			swapRules();
			return true;
		}
		return false;
	}

	private boolean r1ConsequenceSubsumedR2() {
		if (consequence1Subsumed2(getR1(), getR2())) {
			return true;
		}
		if (consequence1Subsumed2(getR2(), getR1())) {
			swapRules();
			return true;
		}
		return false;
	}

	private boolean consequence1Subsumed2(VRule r1, VRule r2) {
		List<VAtom> con1 = r1.getConsequence();
		List<VAtom> con2 = r2.getConsequence();
		if (consequenceListSubsumedOther(con1, con2)) {
			return true;
		}
		return false;
	}

	/**
	 * Every field in other must appear in list with an atom that contains other's atom; list may
	 * have extra fields. An empty other gives true.
	 */
	private boolean consequenceListSubsumedOther(List<VAtom> list, List<VAtom> other) {
		for (VAtom c1 : other) {
			VAtom c2 = VAtom.getAtomByIdentifier(c1, list);
			if (c2 == null || !c2.contains(c1)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The roles are reversed from the consequence check: every atom of list needs an atom on the
	 * same field in other that it contains. So other may have more fields, and an empty list gives
	 * true.
	 */
	private boolean premiseListSubsumedOther(List<VAtom> list, List<VAtom> other) {
		for (VAtom c1 : list) {
			VAtom c2 = VAtom.getAtomByIdentifier(c1, other);
			if (c2 == null || !c1.contains(c2)) {
				return false;
			}
		}
		return true;
	}

}
