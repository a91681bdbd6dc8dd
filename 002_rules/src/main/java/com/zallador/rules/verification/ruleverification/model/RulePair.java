/*
 * Holds two VRules for pairwise comparison and lazily caches whether they share the same premise
 * or the same consequence. Equality and hashing ignore order, so (A,B) and (B,A) count as the same
 * pair.
 */
package com.zallador.rules.verification.ruleverification.model;

import java.util.List;
import java.util.Objects;

public class RulePair {

	private VRule r1;
	private VRule r2;
	
	private Boolean r1PremiseContainsR2;
	private Boolean r2PremiseContainsR1;
	
	private Boolean r1ConsequenceContainsR2;
	private Boolean r2ConsequenceContainsR1;
	
	private Boolean samePremise, sameConsequence;

	/**
	 * Directional containment flags are swapped along with the rules so they stay aligned. The
	 * samePremise and sameConsequence results are symmetric and need no swap.
	 */
	protected void swapRules(){
		VRule t = r1;
		r1 = r2;
		r2 = t;
		
		Boolean b = r1PremiseContainsR2;
		r1PremiseContainsR2 = r2PremiseContainsR1;
		r2PremiseContainsR1 = b;
		
		b = r1ConsequenceContainsR2;
		r1ConsequenceContainsR2 = r2ConsequenceContainsR1;
		r2ConsequenceContainsR1 = b;
	}
	
	public RulePair(VRule r1, VRule r2) {
		this.r1 = r1;
		this.r2 = r2;
	}

	public VRule getR1() {
		return r1;
	}

	public VRule getR2() {
		return r2;
	}

	/**
	 * The result is computed once and cached, so later changes to either premise list are not
	 * seen. The containment check on both sides ignores order and duplicates: [a,a,b] against
	 * [b,a] gives true.
	 */
	public boolean hasSamePremise() {
		if (samePremise == null) {
			List<VAtom> p1 = r1.getPremise();
			List<VAtom> p2 = r2.getPremise();
			samePremise = p1.containsAll(p2) && p2.containsAll(p1);
		}
		return samePremise;
	}

	public boolean hasSameConsequence() {
		if (sameConsequence == null) {
			List<VAtom> c1 = r1.getConsequence();
			List<VAtom> c2 = r2.getConsequence();
			sameConsequence = c1.containsAll(c2) && c2.containsAll(c1);
		}
		return sameConsequence;
	}

	@Override
	public int hashCode() {
		// The two rule hashes are added, not chained, so swapping r1 and r2 gives the same hash,
		// which matches the order-free equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((r1 == null) ? 0 : r1.hashCode())
				+ ((r2 == null) ? 0 : r2.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RulePair other = (RulePair) obj;
		return (Objects.equals(r1, other.r1) && Objects.equals(r2, other.r2))
				|| (Objects.equals(r1, other.r2) && Objects.equals(r2, other.r1));
	}
	
	@Override
	public String toString() {
		return r1.toString() + "\n" + r2.toString();
	}
}
