/*
 * Holds one rule as two lists of atoms, premises and consequences, plus a metaphor and a row
 * number used for its display name. Additions are checked before they are stored. Callers only get
 * read-only views of the lists.
 */
package com.zallador.rules.verification.ruleverification.model;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.verification.ruleverification.graph.IRuleGraphNode;
import com.zallador.rules.verification.ruleverification.model.issue.VMetaphor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VRule implements IRuleGraphNode {
	private final List<VAtom> premise = new LinkedList<VAtom>();
	private final List<VAtom> consequence = new LinkedList<VAtom>();
	private int ruleNr;
	private final VMetaphor metaphor;

	public VRule(VMetaphor metaphor) {
		this.metaphor = metaphor;
	}

	public void addPremise(VAtom c) {
		for (VAtom p : premise) {
			// Linear scan: a premise whose field identifier matches one already stored is
			// rejected, so each field appears at most once.
			if (p.equalsFieldIdentifier(c)) {
				throw new IllegalArgumentException("Premise must be unique");
			}
		}
		premise.add(c);
	}

	public void addConsequence(VAtom c) {
		// Checked before adding, so a rejected atom leaves the list unchanged.
		if(!c.isAssignment()){
			throw new IllegalArgumentException("Assignment needed.");
		}
		consequence.add(c);
	}

	@Override
	public String toString() {
		// ruleNr stays 0 until setRuleNr is called.
		return Messages.getString("VRule.Row") + " " + ruleNr;
	}

	public int getRuleNr() {
		return ruleNr;
	}

	public void setRuleNr(int ruleNr) {
		this.ruleNr = ruleNr;
	}
	
	public List<VAtom> getPremise(){
		return Collections.unmodifiableList(premise);
	}
	
	public List<VAtom> getConsequence(){
		return Collections.unmodifiableList(consequence);
	}

	public VMetaphor getMetaphor() {
		return this.metaphor;
	}
}
