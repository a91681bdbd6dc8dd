/*
 * Classifies redundancy between two rules, or inside a single rule, into specific issue types.
 * RulePairRedundance performs the comparisons, and this class returns an issue for the first kind
 * that matches.
 */
package com.zallador.rules.verification.ruleverification.validator;

import com.zallador.rules.verification.ruleverification.model.Tuple;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;
import com.zallador.rules.verification.ruleverification.model.issue.RedundancUnnecessaryCondition;
import com.zallador.rules.verification.ruleverification.model.issue.RedundanceMergeCondition;
import com.zallador.rules.verification.ruleverification.model.issue.RedundancePairCompleteIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RedundancePairConsequenceSubsumationIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RedundancePairPremiseSubsumationIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RedundancePairSubsumationIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RedundanceSelfReferentIssue;
import com.zallador.rules.verification.ruleverification.model.issue.RedundanceTautologie;
import com.zallador.rules.verification.ruleverification.model.issue.RedundanceUnnecessaryConditionInOneRule;
import com.zallador.rules.verification.ruleverification.model.issue.RuleValidationIssue;

import java.util.HashSet;
import java.util.Set;

public class RedundanceRulePairValidator extends RulePairValidator {

	
	@Override
	public RuleValidationIssue checkRulePair(VRule r1, VRule r2){

		RulePairRedundance p = new RulePairRedundance(r1, r2);
		Tuple<Tuple<VAtom, Boolean>, Tuple<VAtom, Boolean>> tuple;
		VAtom mergeC;
		// The first matching check wins, in this order: unnecessary condition, mergeable
		// condition, identical rules, premise subsumption, consequence subsumption, then combined
		// subsumption. Null means none applies. The subsumption checks may swap p's rules, so
		// p.getR1() and p.getR2() are read only after the check that succeeded.
		if((tuple = p.getUnnecessaryCondition()) != null){
			return createunnecessaryConditionIssue(p, tuple);
		}else if((mergeC = p.getMergeCondition()) != null){
			return new RedundanceMergeCondition(p.getR1(), p.getR2(), mergeC);
		}else if(p.isRedundance()){
			return new RedundancePairCompleteIssue(p.getR1(),p.getR2());
		}else if(p.premiseR1SubsumedR2()){
			return new RedundancePairPremiseSubsumationIssue(p.getR1(),p.getR2());
		}else if(p.consequenceR1SubsumedR2()){
			return new RedundancePairConsequenceSubsumationIssue(p.getR1(), p.getR2());
		}else if(p.premiseAndConsequenceR1SubsumedR2()){
			return new RedundancePairSubsumationIssue(p.getR1(),p.getR2());
		}
		return null;
	}
	
	
	/**
	 * When both rules have exactly one premise atom, the two atoms that cover the field's domain
	 * form a tautology. When both atoms are flagged removable, the condition is unnecessary in
	 * both rules. Otherwise only one atom is removable.
	 */
	private RuleValidationIssue createunnecessaryConditionIssue(RulePairRedundance p,
			Tuple<Tuple<VAtom, Boolean>, Tuple<VAtom, Boolean>> tuple) {
		int r1PCount = p.getR1().getPremise().size();
		int r2PCount = p.getR2().getPremise().size();
		
		if(r1PCount == 1 && r2PCount == 1){
			return new RedundanceTautologie(p.getR1(), p.getR2(),tuple.getLeft().getLeft(), tuple.getRight().getLeft());
		}else if(tuple.getLeft().getRight() && tuple.getRight().getRight()){
			return new RedundancUnnecessaryCondition(p.getR1(), p.getR2(), tuple.getLeft().getLeft(), tuple.getRight().getLeft());
		}else{
			// Takes the atom whose flag is true, preferring the left one, then orders the rules so
			// r1 is the rule whose premise holds that atom.
			VAtom unnecessay = tuple.getLeft().getLeft();
			if(!tuple.getLeft().getRight()){
				unnecessay = tuple.getRight().getLeft();
			}
			VRule r1 = p.getR1();
			VRule r2 = p.getR2();
			if(!r1.getPremise().contains(unnecessay)){
				VRule t = r1;
				r1 = r2;
				r2 = t;
			}
			return new RedundanceUnnecessaryConditionInOneRule(r1, r2,unnecessay);
		}
	}

	
	@Override
	public RuleValidationIssue checkSingleRule(VRule r) {
		Set<VAtom> clauses = new HashSet<>();
		RuleValidationIssue issue = null;
		for (VAtom p : r.getPremise()) {
			for (VAtom c : r.getConsequence()) {
				if(p.equalsWithDynamic(c, true)){
					clauses.add(p);
					clauses.add(c);
				}

			}
		}
		if(!clauses.isEmpty()){
			return new RedundanceSelfReferentIssue(r, (clauses.toArray(new VAtom[0])));
		}
		return issue;
	}

}
