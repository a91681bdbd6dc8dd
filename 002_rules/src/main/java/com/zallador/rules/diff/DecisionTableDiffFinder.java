/*
 * Builds an audit change record for a pair of decision tables. It expands function calls in both
 * tables through MetaphorHelper, reads each table's rule list and, where present, its action list,
 * and passes these, the new table and the field-to-data-model-type map to
 * DTRuleComparator.getChange. The rule changes it returns go into a new ChangesType.DecisionTable
 * entry, which also gets the given name.
 */
package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RuleType;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DecisionTableDiffFinder {

	private final ObjectFactory objectFactory;

	public DecisionTableDiffFinder() {
		this.objectFactory = new ObjectFactory();
	}

	/**
	 * Generates the change-model for the decisionTables and returns them.
	 */
	public ChangesType findChangesForDecisionTables(DecisionTable dtOld, DecisionTable dtNew, String dtName
													, HashMap<UUID, Integer> dataModelTypeIDForFieldId) throws Exception {
		// blow up all function calls to calculate changes
		MetaphorHelper.updateFunctionCallsForDecisionTableLoad(dtNew);
		// Both tables are expanded before any rule list is read, so the two sides are compared in
		// the same expanded form.
		MetaphorHelper.updateFunctionCallsForDecisionTableLoad(dtOld);

		DTRuleComparator ruleComparator = new DTRuleComparator();

		ChangesType changesType = objectFactory.createChangesType();
		ChangesType.DecisionTable decisionTableChanges = objectFactory.createChangesTypeDecisionTable();
		changesType.setDecisionTable(decisionTableChanges);
		List<RuleType> rulesDtOld = dtOld.getRules().getRule();
		List<RuleType> rulesDtNew = dtNew.getRules().getRule();

		// An action list stays null when its table has no actions element, and the comparators
		// then get null for that side.
		List<Action> oldActions = null;
		List<Action> newActions = null;
		if (null != dtOld.getActions()) {
			oldActions = dtOld.getActions().getAction();
		}
		if (null != dtNew.getActions()) {
			newActions = dtNew.getActions().getAction();
		}

		// The rules keep getChange's order: changed common rows first, then the added or deleted
		// rows that follow them.
		changesType.getDecisionTable().getRule()
				.addAll(ruleComparator.getChange(rulesDtOld, rulesDtNew, oldActions, newActions, dtNew, dataModelTypeIDForFieldId));
		changesType.getDecisionTable().setName(dtName);
		return changesType;
	}
}
