/*
 * Pairs a top-level Jess object variable with its ConditionCollector and orders such pairs. Lists
 * made only of virtual conditions sort first. A list whose non-virtual conditions reference field
 * ids of another list's conditions sorts after that list. Pairs with no such link compare as
 * equal.
 */
package com.zallador.rules.decisiontable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class OrderedConditionList implements Comparable<OrderedConditionList> {

	String topLevelJessObjectVariable;
	DecisionTableJessMLConverter.ConditionCollector conditionCollector;

	OrderedConditionList(String jessVariable, DecisionTableJessMLConverter.ConditionCollector conditionCollector) {
		this.topLevelJessObjectVariable = jessVariable;
		this.conditionCollector = conditionCollector;
	}

	public DecisionTableJessMLConverter.ConditionCollector getConditionCollector() {
		return this.conditionCollector;
	}

	public String getTopLevelJessObjectVariable() {
		return this.topLevelJessObjectVariable;
	}

	@Override
	public int compareTo(OrderedConditionList other) {
		ArrayList<Condition> conditions = this.conditionCollector.conditions;
		ArrayList<Condition> oConditions = other.conditionCollector.conditions;
		boolean isVirtualList1 = isVirtual(conditions);
		boolean isVirtualList2 = isVirtual(oConditions);
		// An empty list counts as virtual, so it sorts with the virtual lists.
		if (isVirtualList1 && isVirtualList2)
			return 0;
		if (isVirtualList1)
			return -1;
		if (isVirtualList2)
			return 1;
		// E.g. if this list tests a field whose references include a field id in the other list,
		// this list sorts after it; if each references the other, this check wins and 1 is
		// returned.
		if (hasDependencies(conditions, oConditions))
			return 1;
		if (hasDependencies(oConditions, conditions))
			return -1;
		return 0;
	}

	/*
	 * n^2 cost !!!
	 */
	private static boolean hasDependencies(ArrayList<Condition> conditions, ArrayList<Condition> oConditions) {
		// Virtual conditions are skipped; the cost grows with both list sizes and the reference
		// counts.
		for (Condition condition : conditions) {
			if (!condition.isVirtualCondition) {

				if (hasReferences(condition, oConditions))
					return true;
			}
		}
		return false;
	}

	/*
	 * expressions in oConditions referenced within conditions?
	 */
	private static boolean hasReferences(Condition condition, ArrayList<Condition> oConditions) {
		List<UUID> allReferences = condition.getAllReferences();
		for (Condition oCondition : oConditions) {
			if (allReferences.contains(oCondition.fieldId))
				return true;
		}
		return false;
	}

	/**
	 * True for an empty list.
	 */
	private static boolean isVirtual(ArrayList<Condition> conditions) {
		for (Condition condition : conditions) {
			if (condition.isVirtualCondition == false) {
				return false;
			}
		}
		return true;
	}
}
