package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.NewOldRuleEnum;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.RuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Builds per-row change entries for a decision table by matching rows on their index only. Rows
 * present in both lists are compared; the surplus rows of the longer list are reported as added or
 * deleted.
 */
public class DTRuleComparator {

	private final ObjectFactory objectFactory;

	public DTRuleComparator() {
		this.objectFactory = new ObjectFactory();
	}

	/**
	 * Generates the change-model for the rows and returns them.
	 */
	public List<ChangesType.DecisionTable.Rule> getChange(List<RuleType> rulesDtOld, List<RuleType> rulesDtNew,
															List<Action> oldActions, List<Action> newActions, DecisionTable dtNew,
															HashMap<UUID, Integer> dataModelTypeIDForFieldId) {
		int rulesDtOldSize = rulesDtOld.size();
		int rulesDtNewSize = rulesDtNew.size();
		List<ChangesType.DecisionTable.Rule> rulesRet = new ArrayList<ChangesType.DecisionTable.Rule>();

		// Example: with 3 old rows and 5 new rows, rows 1 to 3 are compared and rows 4 and 5
		// become NEWRULE entries.
		int countMinRules = Math.min(rulesDtNewSize, rulesDtOldSize);
		DTConditionCellComparator conditionCellComparator = new DTConditionCellComparator();
		DTResultCellComparator resultCellComparator = new DTResultCellComparator();
		DTInEffectCellComparator inEffectCellComparator = new DTInEffectCellComparator();

		// compare the common part of the rule list

		for (int i = 0; i < countMinRules; i++) {
			ChangesType.DecisionTable.Rule decisionTableRule = objectFactory.createChangesTypeDecisionTableRule();
			decisionTableRule.setNewOldEnum(NewOldRuleEnum.CHANGEDRULE);
			// Row numbers in the change model are 1-based.
			decisionTableRule.setRow(i + 1);

			// display all condition cells which change under Conditions column
			decisionTableRule.getCell().addAll(
					conditionCellComparator.compare(rulesDtOld, rulesDtNew, oldActions, newActions, i, dtNew,
							dataModelTypeIDForFieldId));

			// display all action cells which change under Results column
			decisionTableRule.getCell()
					.addAll(resultCellComparator.compare(rulesDtOld, rulesDtNew, oldActions, newActions, i, dtNew,
							dataModelTypeIDForFieldId));

			// display cell which changes related to inEffect columns
			decisionTableRule.getCell().addAll(inEffectCellComparator.compare(rulesDtOld, rulesDtNew, i));

			// Common rows are kept only when at least one cell differs. Added and deleted rows
			// below are always emitted, even with no cells.
			if (decisionTableRule.getCell().size() > 0) {
				rulesRet.add(decisionTableRule);
			}
		}

		// compare the remaining rules

		// if new rules are added
		if (rulesDtNewSize > rulesDtOldSize) {
			// Index i in rulesAdded is table row i + countMinRules + 1.
			List<RuleType> rulesAdded = DiffFinderHelper.getListDiff(rulesDtNew, rulesDtOldSize, rulesDtNewSize);
			for (int i = 0; i < rulesAdded.size(); i++) {
				// The added-row compare overloads take no action lists.
				ChangesType.DecisionTable.Rule decisionTableRule = objectFactory.createChangesTypeDecisionTableRule();
				decisionTableRule.setNewOldEnum(NewOldRuleEnum.NEWRULE);
				decisionTableRule.setRow(i + countMinRules + 1);

				// display all condition cells which change under Conditions column
				decisionTableRule.getCell().addAll(
						conditionCellComparator.compare(null, rulesAdded, i, dtNew, dataModelTypeIDForFieldId));

				// display all action cells which change under Results column
				decisionTableRule.getCell().addAll(
						resultCellComparator.compare(null, rulesAdded, i, dtNew, dataModelTypeIDForFieldId));

				// display cell which changes related to inEffect columns
				decisionTableRule.getCell().addAll(inEffectCellComparator.compare(null, rulesAdded, i));

				rulesRet.add(decisionTableRule);
			}
		}

		// if some rules are deleted
		if (rulesDtOldSize > rulesDtNewSize) {
			// At most one of the added and deleted branches runs, because it depends on which list
			// is longer. dtNew is passed here as well.
			List<RuleType> rulesDeleted = DiffFinderHelper.getListDiff(rulesDtOld, rulesDtNewSize, rulesDtOldSize);
			for (int i = 0; i < rulesDeleted.size(); i++) {
				ChangesType.DecisionTable.Rule decisionTableRule = objectFactory.createChangesTypeDecisionTableRule();
				decisionTableRule.setNewOldEnum(NewOldRuleEnum.DELETEDRULE);
				// Example: with 5 old rows and 3 new rows, the deleted rows are numbered 4 and 5.
				decisionTableRule.setRow(i + countMinRules + 1);

				// display all condition cells which change under Conditions column
				decisionTableRule.getCell().addAll(
						conditionCellComparator.compare(rulesDeleted, null, i, dtNew, dataModelTypeIDForFieldId));

				// display all action cells which change under Results column
				decisionTableRule.getCell().addAll(
						resultCellComparator.compare(rulesDeleted, null, i, dtNew, dataModelTypeIDForFieldId));

				// display cell which changes related to inEffect columns
				decisionTableRule.getCell().addAll(inEffectCellComparator.compare(rulesDeleted, null, i));

				rulesRet.add(decisionTableRule);
			}
		}

		// Changed rows come first in row order, followed by the added or deleted rows.
		return rulesRet;
	}

}
