/*
 * Builds an audit change record for a pair of event rules. Function calls in both versions are
 * expanded through MetaphorHelper. Their result lists then go to ERRuleComparator, and the
 * ResultChange entries it returns are attached under a new ChangesType.EventRule along with the
 * given name.
 */
package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ObjectFactory;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.MetaphorHelper;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class EventRuleDiffFinder {

    private final ObjectFactory objectFactory;

    public EventRuleDiffFinder() {
        this.objectFactory = new ObjectFactory();
    }

    /**
     * Generates the change-model for the event rules and returns it.
     */
	public ChangesType findChangesForEventRules(EventRule erOld, EventRule erNew, String dtName
												, HashMap<UUID, Integer> dataModelTypeIDForFieldId) throws Exception {
		// blow up all function calls to calculate changes
		MetaphorHelper.updateFunctionCallsForEventRuleLoad(erNew);
		// Both versions are expanded before their result lists are read.
		MetaphorHelper.updateFunctionCallsForEventRuleLoad(erOld);

		ERRuleComparator ruleComparator = new ERRuleComparator();

        ChangesType changesType = objectFactory.createChangesType();
        ChangesType.EventRule eventRuleChanges = objectFactory.createChangesTypeEventRule();
        changesType.setEventRule(eventRuleChanges);

        List<AssignmentExpressionType> resultsOld = erOld.getResults().getResult();
        List<AssignmentExpressionType> resultsNew = erNew.getResults().getResult();


		// The arguments are passed as erNew then erOld, matching the order that getChange expects.
		changesType.getEventRule().getResultChange().addAll(ruleComparator.getChange(resultsOld, resultsNew, erNew, erOld, dataModelTypeIDForFieldId));
		changesType.getEventRule().setName(dtName);

		return changesType;
	}
}
