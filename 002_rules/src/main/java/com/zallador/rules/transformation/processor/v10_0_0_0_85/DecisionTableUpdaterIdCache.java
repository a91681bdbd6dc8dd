/*
 * Hands out random UUIDs for decision table rules and for condition and result cells, keyed by
 * rule number and cell position; each is created on first request and the same one is returned on
 * every later request for that position.
 */
package com.zallador.rules.transformation.processor.v10_0_0_0_85;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DecisionTableUpdaterIdCache {
	
	private List<UUID> ruleIds;
	private List<List<UUID>> conditionCellIds;
	private List<List<UUID>> resultCellIds;
	public DecisionTableUpdaterIdCache() {
		ruleIds = new ArrayList<>();
		conditionCellIds = new ArrayList<>();
		resultCellIds = new ArrayList<>();
	}
	public UUID getRuleId(int ruleNumber) {
		return getOrAddIndexToList(ruleNumber,ruleIds);
	}
	/**
	 * Appends at most one UUID per call, so indices must be requested in order with no gaps, as in
	 * 0, 1, 2.
	 */
	private static UUID getOrAddIndexToList(int indx, List<UUID> list) {
		if (indx >=list.size()) {
			list.add(UUID.randomUUID());
		}
		return list.get(indx);
	}
	private static List<UUID> getListOrAddIndexToList(int indx, List<List<UUID>> listOfList) {
		if (indx >= listOfList.size()) {
			listOfList.add(new ArrayList<>());
		}
		return listOfList.get(indx);
	}
	public UUID getConditionCellId(int rowNumber, int conditionCellNumber) {
		List<UUID> listOfIds = getListOrAddIndexToList(rowNumber, conditionCellIds);
		return getOrAddIndexToList(conditionCellNumber, listOfIds);
	}
	public UUID getResultCellId(int rowNumber, int resultCellNumber) {
		List<UUID> listOfIds = getListOrAddIndexToList(rowNumber, resultCellIds);
		return getOrAddIndexToList(resultCellNumber, listOfIds);
	}
	

}
