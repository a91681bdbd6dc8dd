package com.zallador.rules.verification.ruleverification.graph.visitor;

import com.zallador.rules.verification.ruleverification.graph.INode;
import com.zallador.rules.verification.ruleverification.model.IRuleBase;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.MissingRuleIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;
import com.zallador.rules.verification.ruleverification.model.issue.VMetaphor;
import com.zallador.rules.verification.ruleverification.validator.IValidator;

import java.util.List;

/**
 * A visitor to identify missing rules within a {@link IRuleBase}
 * 
 * 
 */
public final class MissingRuleVisitor extends VerifierVisitor {

	/**
	 * the rulebase to work on
	 */
	private final IRuleBase rulebase;

	/**
	 * Private, so instances come only from createVisitor, which wraps them in a TreeLeaveVisitor.
	 */
	private MissingRuleVisitor(IValidator verifier, IRuleBase rb) {
		super(verifier);
		this.rulebase = rb;
	}

	/**
	 * creates a new {@link MissingRuleVisitor}
	 * 
	 * @param verifier
	 *            the validator the issues are reported to
	 * @param rb
	 *            the ruleBase to work on
	 */
	public static IVisitor createVisitor(IValidator verifier, IRuleBase rb) {
		return new TreeLeaveVisitor(new MissingRuleVisitor(verifier, rb));
	}

	/**
	 * this Method analyses all Atoms from their characteristics and values on
	 * the call stack. if all informations in this atoms describes a rule within
	 * the rulebase, nothing happen, otherwise a new
	 * {@link MissingRuleIssue} will be created.
	 * 
	 * {@inheritDoc onVisitNode}
	 */
	@Override
	public void onVisitNode(INode node) {
		super.onVisitNode(node);

		// Atoms from the nodes on the callstack; if no rule matches them they become the premises
		// of the reported rule.
		List<VAtom> csAtoms = filterCallStack(new Visitor.FilterCallStack<VAtom>(VAtom.class));
		boolean isMissing = isRuleMissing(csAtoms);
		VRule missingRule;
		if (isMissing) {
			// The reported rule is built here: its premises are exactly the callstack atoms, and
			// it is attached to the issue.
			missingRule = new VRule(VMetaphor.createFrom(null, null));
			for (VAtom c : csAtoms) {
				missingRule.addPremise(c);
			}
			RuleValidationIssue is;
			if (rulebase.isForDecisionTable()) {
				is = new MissingRuleIssue("MissingRuleIssue.MissingRuleInDT", csAtoms);
			} else {
				is = new MissingRuleIssue("MissingRuleIssue.MissingRuleInRS", csAtoms);
			}
			is.addRule(missingRule);
			addIssue(is);
		}
	}

	/**
	 * is there a rule in the rulebase that satify the atoms in this list
	 * 
	 * @param csAtoms
	 *            a list of atoms within the callstack
	 * @return <code>true</code> iff no Rule could satify this list
	 */
	private boolean isRuleMissing(List<VAtom> csAtoms) {
		// A rule matches when each premise atom finds a callstack atom with the same field
		// identifier and equalsWithDynamic accepts it; extra callstack atoms do not matter. A rule
		// with no premise matches anything, and an empty rulebase always reports missing.
		rulesToTest: for (VRule r : rulebase.getVRules()) {
			final List<VAtom> premise = r.getPremise();
			for (VAtom c : premise) {
				VAtom cAtom = MissingRuleVisitor.getAtomByIdentifier(c, csAtoms);
				if (cAtom == null || !cAtom.equalsWithDynamic(c, false)) {
					continue rulesToTest;
				}
			}

			return false;
		}
		return true;
	}

	/**
	 * find the first Atom in the atom list that has the same field identifier
	 * as the atomToTest
	 * 
	 * @param atomToTest
	 *            the atom that reserves the identifier to test
	 * @param l
	 *            a list of atoms
	 * @return the first Atom in the list with the same identifier, or
	 *         <code>null</code> if the atom does not lie in this list
	 */
	private static VAtom getAtomByIdentifier(VAtom atomToTest, List<VAtom> l) {
		// Only the first atom with that identifier is compared; later atoms with the same
		// identifier are never checked.
		for (VAtom c : l) {
			if (atomToTest.equalsFieldIdentifier(c)) {
				return c;
			}
		}
		return null;
	}

}
